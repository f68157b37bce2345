/*
 * Loads the record for the first selected main-table row when a selection event is not a check
 * toggle: it rebuilds keyValues from that row, stores its index in selectedRow and re-queries the
 * edit and detail tables.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener2 implements Listener {
	private RecordEditor host;

	TableSelectionListener2(RecordEditor editor) {
		this.host = editor;
	}

	public final void handleEvent(Event event) {
		if (event.detail != SWT.CHECK) {
			TableItem[] selection;
			if ((selection = this.host.mainTable.getSelection()).length > 0) {
				Vector keyColumns = DataUtil.getVisibleColumns(this.host.columnDefs);
				this.host.keyValues = new Vector();

				for (int i = 0; i < keyColumns.size(); ++i) {
					// Slot [4] of each visible column definition holds the table column index as
					// text, e.g. "3" reads the row's fourth cell; a non-number there throws.
					this.host.keyValues.add(selection[0]
							.getText(Integer.valueOf(((String[]) keyColumns.get(i))[4])));
				}

				this.host.selectedRow = this.host.mainTable.getSelectionIndex();
				this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
						this.host.columnDefs, this.host.keyValues);
				this.host.fillEditTable();
				this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
						this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
				this.host.fillDetailTable();
			}

		}
	}
}

/*
 * Reacts to a selection in the master table by reading the selected row's key values and reloading
 * the detail fields and the summary table for that key.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowSelectionListener implements Listener {

	private EntryWindow editor;

	RowSelectionListener(EntryWindow editor) {
		this.editor = editor;
	}

	public final void handleEvent(Event event) {
		// Toggling a check box also fires this event, so those events return early and checking a
		// row does not change the record shown.
		if (event.detail == SWT.CHECK) {
			return;
		}
		TableItem item[] = editor.masterTable.getSelection();
		if (item.length > 0) {
			Vector columnDefs = DataUtil.getVisibleColumns(editor.columnDefs);
			editor.selectedKeys = new Vector();
			// Element 4 of each visible column definition gives the table column to read, and only
			// the first selected item is used.
			for (int i = 0; i < columnDefs.size(); i++)
				editor.selectedKeys.add(item[0].getText(Integer.valueOf(((String[]) columnDefs.get(i))[4]).intValue()));

			editor.selectedRow = editor.masterTable.getSelectionIndex();
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		}
	}
}

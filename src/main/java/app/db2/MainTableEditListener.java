package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Selecting a master row (not ticking its check box) shows its record and reloads its detail rows.
 */
final class MainTableEditListener
implements Listener
{
	private RecordEditorThread form;

	MainTableEditListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		// A check-box click also fires Selection with detail CHECK and must not reload; with no
		// selection there is nothing to show.
		if (event.detail == SWT.CHECK || this.form.mainTable.getSelectionIndex() < 0)
		{
			return;
		}
		this.form.selectedRow = this.form.mainTable.getSelectionIndex();
		this.form.selectRow(this.form.selectedRow);
		// The detail query runs after selectRow and before refreshDetailTable, which shows the new
		// list.
		this.form.detailRows = TableDataAccess.loadChildRows(this.form.conn, this.form.detailTableName, this.form.detailDefs, this.form.fieldDefs, this.form.selectedKeys);
		this.form.refreshDetailTable();
	}
}

/*
 * Reloads the owner's table and field values using the column selection kept in the shared session
 * state after the range settings dialog.
 */
package app.dbview;

import app.export.AppContext;
import app.picker.RangeSettingsDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadSelectionListener extends SelectionAdapter {
	private TableEditorThread owner;

	ReloadSelectionListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		// The dialog is started on its own thread, and the session state is then read without
		// waiting for that thread.
		new Thread(new RangeSettingsDialog(this.owner.shell, this.owner.tableName, this.owner.mergedColumns)).start();
		if (AppContext.sessionState.isConfirmed()) {
			// Each step feeds the next: the selection builds the filter clause, the filter loads
			// the rows, row 0 supplies the keys, and the keys load the field values, so this order
			// must stay.
			this.owner.mergedColumns = AppContext.sessionState.getSelections();
			this.owner.keyColumn = TableDataHelper.buildFilterClause(this.owner.tableName, this.owner.mergedColumns);
			this.owner.rows = TableDataHelper.loadWithProgress(this.owner.conn, this.owner.tableName,
					this.owner.columnMeta, this.owner.keyColumn);
			this.owner.currentKeys = TableDataHelper.getRowValues(this.owner.columnMeta, this.owner.rows, 0);
			this.owner.fieldValues = TableDataHelper.loadRecordValues(this.owner.conn, this.owner.tableName,
					this.owner.columnMeta, this.owner.currentKeys);
			this.owner.refreshTable();
			this.owner.refreshFieldValues();
		}
	}
}

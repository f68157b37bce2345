package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 不存檔: drops the edits, shows the stored record again and leaves edit mode.
 */
final class SummonsExportListener extends SelectionAdapter {
	private TableEditorThread owner;

	SummonsExportListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.owner.mode = "";
		// Rereads the stored record by its current keys, so typed values are discarded before the
		// fields are refreshed.
		this.owner.fieldValues = TableDataHelper.loadRecordValues(this.owner.conn, this.owner.tableName, this.owner.columnMeta, this.owner.currentKeys);
		this.owner.refreshFieldValues();
		this.owner.setEditMode(false);
		this.owner.table.setFocus();
	}
}

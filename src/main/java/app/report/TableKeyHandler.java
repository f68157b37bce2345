/*
 * Handles check-box toggles while the editor is unlocked: if the record is not voided, required
 * fields validate and the main table has rows, it starts the row and cell editor builders with no
 * target cell (-1, -1) and calls setEditMode(false).
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableKeyHandler implements Listener {
	private RecordEditor host;

	TableKeyHandler(RecordEditor editor) {
		this.host = editor;
	}

	public final void handleEvent(Event event) {
		if (!this.host.locked) {
			// 32 is SWT.CHECK: the event came from a check box toggle
			if (event.detail == SWT.CHECK) {
				if (!this.host.checkNotVoided()) {
					return;
				}

				boolean valid;
				if ((valid = DataUtil.validateRequiredFields(this.host.window, this.host.tableName, this.host.columnDefs, this.host.editTable))
						&& this.host.mainTable.getItemCount() > 0) {
					(new Thread(new RowEditorBuilder(this.host, -1, -1))).start();
					(new Thread(new CellEditorBuilder(this.host, -1, -1))).start();
					this.host.setEditMode(false);
				}
			}

		}
	}
}

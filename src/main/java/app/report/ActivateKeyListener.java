/*
 * Starts the table and row editors when a check-type event arrives, provided nothing is being
 * modified, the required fields validate and the main table has rows; it then leaves edit mode.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ActivateKeyListener implements Listener {
	private DataEntryWindow owner;
	ActivateKeyListener(DataEntryWindow g) {
		this.owner = g;
	}

	public final void handleEvent(Event event) {
		if (owner.modified) {
			return;
		}
		// Only events whose detail is SWT.CHECK count; any other detail does nothing.
		boolean isActivate = event.detail == SWT.CHECK;
		if (isActivate) {
			boolean isValidate = FormDataAccess.validateRequiredFields(owner.shell, owner.tableName, owner.columnInfo, owner.fieldTable);
			if (isValidate && owner.mainTable.getItemCount() > 0) {
				Thread tableThread = new Thread(new TableEditorBuilder2(owner, -1, -1));
				tableThread.start();
				Thread thread = new Thread(new RowEditorBuilder2(owner, -1, -1));
				thread.start();
				owner.setEditMode(false);
			}
		}
	}
}

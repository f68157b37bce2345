/*
 * Appends the first-column text of every checked row to Bootstrap.queryResults.pendingRows in
 * table order, then closes the selection dialog. With nothing checked, the vector stays as the
 * dialog left it.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmSelectionAdapter extends SelectionAdapter {

	private ClassSelectDialog owner;

	ConfirmSelectionAdapter(ClassSelectDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < owner.table.getItemCount(); i++) {
			if (owner.table.getItems()[i].getChecked()) {
				String tableRow = owner.table.getItems()[i].getText(0);
				Bootstrap.queryResults.pendingRows.addElement(tableRow);
			}
		}
		owner.shell.close();
	}
}

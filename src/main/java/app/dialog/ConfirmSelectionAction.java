/*
 * Collects the first-column text of every checked row, in table order, into
 * MessageBox2.checkedItems, then closes the shared dialog shell so the caller can read them.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class ConfirmSelectionAction extends SelectionAdapter {
	private final Table table;

	ConfirmSelectionAction(Table table) {
		this.table = table;
	}

	@Override
	public final void widgetSelected(SelectionEvent _ae) {

		for (int i = 0; i < table.getItems().length; i++) {
			if (table.getItems()[i].getChecked()) {
				MessageBox2.checkedItems.addElement(table.getItems()[i].getText(0));
			}
		}

        MessageBox2.dialogShell.close();
	}
}

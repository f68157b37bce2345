/*
 * Sets the check mark on every row of the table when selected. Rows already checked stay checked,
 * and row selection is untouched.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class SelectAllAction extends SelectionAdapter {
	private final Table table;

	SelectAllAction(Table table) {
		this.table = table;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < table.getItems().length; i++) {
			table.getItems()[i].setChecked(true);
		}
	}
}

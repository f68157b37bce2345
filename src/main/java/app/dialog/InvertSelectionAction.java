/*
 * Flips the check mark of every row in the table, so checked rows become unchecked and unchecked
 * rows become checked. Row selection is untouched.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class InvertSelectionAction extends SelectionAdapter {
	private final Table table;

	InvertSelectionAction(Table table) {
		this.table = table;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < table.getItems().length; i++) {
			table.getItems()[i].setChecked(!table.getItems()[i].getChecked());
		}
	}
}

/*
 * Clears the check mark on every row of the table when selected. The table's row selection itself
 * is not touched.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class DeselectAllAction extends SelectionAdapter {
	private final Table table;

	DeselectAllAction(final Table table) {
		this.table = table;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < table.getItems().length; i++) {
			table.getItems()[i].setChecked(false);
		}
	}
}

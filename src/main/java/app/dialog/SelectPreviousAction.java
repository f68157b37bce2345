/*
 * Moves the table selection up one row and never goes past row 0. With no selection, index -1, row
 * 0 is chosen.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class SelectPreviousAction extends SelectionAdapter {
	private final Table table;

	SelectPreviousAction(final Table table) {
		this.table = table;
	}

	@Override
	public final void widgetSelected(SelectionEvent _ae) {
		int idx = table.getSelectionIndex();
		idx = (idx - 1) > 0 ? idx - 1 : 0;
		table.setSelection(idx);
	}
}

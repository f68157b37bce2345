/*
 * Moves the table selection down one row and stops at the last row; with no selection, index -1,
 * it moves to row 0. Example: five items with row 4 selected gives 5, which is clamped back to 4.
 */
package app.dialog;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

final class SelectNextAction extends SelectionAdapter {
	private final Table table;
	private final Vector items;

    SelectNextAction(final Table table, final Vector items) {
        this.table = table;
        this.items = items;
	}

	@Override
	public final void widgetSelected(SelectionEvent _ae) {
		int idx = table.getSelectionIndex() + 1;
		idx = idx >= items.size() ? items.size() -1 : idx;
		table.setSelection(idx);
	}
}

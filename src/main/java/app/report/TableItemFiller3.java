/*
 * Sets the text of up to rowsPerPage table items, starting at the event's index and taking each
 * row's values from owner.rows.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemFiller3 implements Listener {
	private SalesWindow2 owner;

	TableItemFiller3(SalesWindow2 x) {
		owner = x;
	}

	public final void handleEvent(Event e) {
		final Widget slave = e.item;
	    // A negative index is treated as 0.
	    final int master = Math.max(0, e.index);
		final int first = master;
		final int delta = owner.rowsPerPage;
		// With index 40, rowsPerPage 20 and 50 items, last is min(60, 50) = 50, so items 40 to 49
		// are filled.
		final int last = Math.min(first + delta, owner.table.getItemCount());
		// When no rows are loaded, no item text is touched.
		if (owner.rows.size() > 0) {
			for (int i = first; i < last; i++) {
				final TableItem item = owner.table.getItem(i);
				item.setText((String[])owner.rows.get(i));
			}
		}
	}

}

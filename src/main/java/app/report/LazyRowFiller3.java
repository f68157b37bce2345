/*
 * Fills table items from owner.rows one page at a time when a row is requested, starting at the
 * event index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class LazyRowFiller3 implements Listener {
	private ShiftTableWindow owner;

	LazyRowFiller3(ShiftTableWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		// For example, index 40 with 20 rows per page and 50 items fills rows 40 to 49; a negative
		// index starts at 0.
		int first = Math.max(0, event.index);
		int last = first;
		last += owner.rowsPerPage;
		int end = Math.min(last, owner.table.getItemCount());
		if (owner.rows.size() > 0) {
			int row;
			for (row = first; row < end; ++row) {
				owner.table.getItem(row).setText((String[]) owner.rows.get(row));
			}
		}
	}
}

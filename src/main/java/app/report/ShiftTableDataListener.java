/*
 * Fills virtual shift-table rows on demand, copying the window's shiftRows entries into at most
 * pageSize items starting at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class ShiftTableDataListener implements Listener {
	private ShiftWindow owner;

	ShiftTableDataListener(ShiftWindow window) {
		this.owner = window;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		int end = start + this.owner.pageSize;
		// With index 15, pageSize 20 and 30 items, limit is 30, so rows 15 to 29 are written; a
		// negative index is treated as 0.
		int limit = Math.min(end,
				this.owner.table.getItemCount());

		for (int i = start; i < limit; ++i) {
			TableItem row;
			(row = this.owner.table.getItem(i)).setText((String[]) this.owner.shiftRows.get(i));
		}

	}
}

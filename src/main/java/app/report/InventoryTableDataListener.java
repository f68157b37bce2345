/*
 * Fills virtual inventory-table rows on demand from the window's inventoryRows vector, writing at
 * most six rows from the requested index onward.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class InventoryTableDataListener implements Listener {
	private ShiftWindow owner;

	InventoryTableDataListener(ShiftWindow window) {
		this.owner = window;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		// Example: index 2 with 5 items gives rows 2 to 4, because limit caps the block of six at
		// the item count.
		int end = start + 6;
		int limit = Math.min(end,
				this.owner.inventoryTable.getItemCount());

		for (int i = start; i < limit; ++i) {
			TableItem row;
			(row = this.owner.inventoryTable
					.getItem(i)).setText((String[]) this.owner.inventoryRows
					.get(i));
		}

	}
}

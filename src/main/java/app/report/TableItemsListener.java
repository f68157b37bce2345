/*
 * Fills table rows with text from owner.cards, starting at the event's index and covering at most
 * owner.visibleRows rows.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemsListener implements Listener {
	private StoredCardWindow owner;

	TableItemsListener(StoredCardWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		// The end is clamped to the item count: with 100 items, index 95 and 20 visible rows,
		// items 95 to 99 are filled.
		int end = Math.min(start+owner.visibleRows, owner.table.getItemCount());
		for (int i = start; i < end; i++) {
			TableItem tableItem = owner.table.getItem(i);
			tableItem.setText((String[])(owner.cards.get(i)));
		}
	}
}

/*
 * Fills virtual table items from the window's rows vector whenever SWT asks for item data.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyItemListener2 implements Listener {

	private CustomerTableWindow owner;

	LazyItemListener2(CustomerTableWindow cookingOilWindow) {
		this.owner = cookingOilWindow;
	}

	public final void handleEvent(final Event event) {
		Widget item = event.item;
		// Fills one page starting at the requested index, capped by the item count: index 40,
		// pageSize 20 and 50 items set items 40 to 49. Nothing happens while rows is empty.
		int start = Math.max(0, event.index);
		int limit = start + owner.pageSize;
		int end = Math.min(limit, owner.table.getItemCount());
		if (owner.rows.size() > 0) {
			for (int i = start; i < end; i++) {
				TableItem rowItem = owner.table.getItem(i);
				rowItem.setText((String[]) owner.rows.get(i));
			}
		}
	}

}

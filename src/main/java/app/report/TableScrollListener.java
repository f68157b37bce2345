/*
 * SetData handler for ItemPickerDialog's virtual table: it writes the text of up to visibleRows
 * rows from owner.items, starting at the requested index, rather than only the single requested
 * item.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * 捲動事件
 */
final class TableScrollListener implements Listener {
	
	private ItemPickerDialog owner;
	
	TableScrollListener(ItemPickerDialog owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(final Event event) {
		Widget eventItem = event.item;
		int start = Math.max(0, event.index);
		// The end is capped at the item count. With 8 items, index 5 and visibleRows 10, only rows
		// 5 to 7 are filled. A negative index starts at 0.
		int end = Math.min(start + owner.visibleRows, owner.table.getItemCount());
		for (int i = start; i < end; i++) {
			TableItem item = owner.table.getItem(i);
			item.setText((String[]) owner.items.get(i));
		}
	}
}

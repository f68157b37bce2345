/*
 * Fills a virtual table on demand. For a requested row, it sets the text of that row and the
 * following pageSize rows, stopping at the item count.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class SetDataListener implements Listener {
	private MultiSelectDialog4 dialog;

	SetDataListener(MultiSelectDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int index;
		int end;
		// With pageSize 15, 40 items and index 30, rows 30 to 39 are filled. A negative index is
		// treated as 0.
		int min = Math.min(end = (index = Math.max(0, event.index)) + dialog.pageSize, dialog.table.getItemCount());
		for (int i = index; i < min; i++) {
			TableItem tableItem;
			(tableItem = dialog.table.getItem(i)).setText((String[]) dialog.items.get(i));
		}
	}
}

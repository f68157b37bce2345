/*
 * Fills virtual table items from the dialog's rows, setting a whole page from the requested index.
 * For index 10, pageSize 14 and 20 items, rows 10 to 19 are filled.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableSetDataListener implements Listener {

	private ClassSelectDialog owner;

	TableSetDataListener(ClassSelectDialog dialog) {
		owner = dialog;
	}

	public final void handleEvent(Event event) {
		Widget widget2 = event.item;
		int tableIndex = Math.max(0, event.index);
		// fill one page of the virtual table starting at the requested row
		int endOfPage = tableIndex + owner.pageSize;
		endOfPage = Math.min(endOfPage, owner.table.getItemCount());

		// The item count comes from rows.size(), so each index in the page reaches an existing
		// row.
		if (owner.rows.size() > 0) {

			for (int i = tableIndex; i < endOfPage; i++) {
				TableItem tableItem;
				(tableItem = owner.table.getItem(i)).setText((String[]) owner.rows.get(i));
			}
		}
	}
}

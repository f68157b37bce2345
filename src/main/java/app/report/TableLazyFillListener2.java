/*
 * Fills rows of the shift table with text from view.shiftRows, starting at the event index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableLazyFillListener2 implements Listener {

	private InventoryView view;

	TableLazyFillListener2(final InventoryView view) {
		this.view = view;
	}

	public final void handleEvent(final Event event) {

		Widget item = event.item;
		int from = Math.max(0, event.index);
		// At most visibleRowCount rows are filled, stopping at the item count. For example, index
		// 10 with 20 visible rows and 25 items fills rows 10 to 24. shiftRows must hold a String[]
		// at each of those indices.
		int to = Math.min(from + view.visibleRowCount, view.table.getItemCount());
		for (int i = from; i < to; ++i) {
			TableItem tableItem = view.table.getItem(i);
			String[] row = (String[]) view.shiftRows.get(i);
			tableItem.setText(row);
		}
	}
}

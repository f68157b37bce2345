/*
 * Fills table items with main-row text, starting at the event index and stopping after visibleRows
 * items or at the table's item count, whichever comes first.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

//將查詢結果填入表格紀錄
final class TableItemFillListener implements Listener {

	private CreditDetailWindow owner;

	TableItemFillListener(CreditDetailWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		TableItem tableItem;
    	Widget item = event.item;

		// A negative index is treated as 0.
		int startIndex = Math.max(0, event.index);
		// Example: index 40, visibleRows 20 and 50 items fills items 40 to 49.
		int finishIndex = Math.min(startIndex + owner.visibleRows, owner.table.getItemCount());
		for (int i = startIndex; i < finishIndex; i++) {
			tableItem = owner.table.getItem(i);
			tableItem.setText(owner.mainRows.get(i));
		}
	}
}

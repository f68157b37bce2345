/*
 * On a table selection, stores the item's index and its columns 0, 2 and 3 in the window, then
 * reloads the details and redraws the detail table. queryDetail is called only after those fields
 * are stored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/* 選取清單列時，重新讀取並顯示該筆的帳戶明細 */
final class TableSelectionHandler implements Listener {
	private BankDetailWindow owner;

	TableSelectionHandler(BankDetailWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		owner.selectedIndex = owner.table.indexOf(item);
		owner.selectedId = item.getText(0);
		owner.selectedDate = item.getText(2);
		owner.selectedSeq = item.getText(3);
		owner.details = owner.queryDetail();
		owner.refreshDetailTable();
	}
}

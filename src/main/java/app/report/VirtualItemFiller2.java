/*
 * Fills table items from the window's display rows in blocks of rowsPerPage, starting at the event
 * index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualItemFiller2 implements Listener {
/*
 * virtual item filler
 */
private TransactionReportWindow window=null;

VirtualItemFiller2(TransactionReportWindow transactionReportWindow) {
window=transactionReportWindow;
}

public void handleEvent(Event event) {
Widget item=event.item;
int index=Math.max(0, event.index);
int limit=index+window.rowsPerPage;
// The block stops at the item count: with index 95, 20 rows per page and 100 items, it fills rows
// 95 to 99. A negative index starts at 0.
int maxRow=Math.min(limit,window.table.getItemCount());
for (int i = index; i < maxRow; i++) {
TableItem tableItem=window.table.getItem(i);
tableItem.setText((String[])window.displayRows.get(i));
}
}
}

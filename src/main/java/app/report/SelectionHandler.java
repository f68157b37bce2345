/*
 * When a row is selected, copies the first selected row's first four columns into the window's
 * shift, island, gun number and time, then reloads and refills the detail table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionHandler implements Listener {
/*
 * selection handle
 */
private TransactionReportWindow window=null;

SelectionHandler(TransactionReportWindow transactionReportWindow) {
window=transactionReportWindow;
}

public void handleEvent(Event event) {
// Checkbox clicks are ignored, so ticking a row does not reload the details.
if (event.detail == SWT.CHECK) {
return;
}
TableItem[] items=window.table.getSelection();
if (items.length > 0) {
window.shift=items[0].getText(0);
window.island=items[0].getText(1);
window.gunNo=items[0].getText(2);
window.tranTime=items[0].getText(3);
window.detailRows=window.queryDetailRows();
window.fillDetailTable();
}
}
}

/*
 * Sets the height of every event it handles to 20 pixels, which gives measured items a fixed row
 * height.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ItemHeightListener2 implements Listener {
/*
 * item height listener
 */

ItemHeightListener2(TransactionReportWindow transactionReportWindow) {
}

public void handleEvent(Event event) {
event.height=20;
}
}

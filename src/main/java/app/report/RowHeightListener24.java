/*
 * Forces every measured table row to 20 pixels high by setting the event's height.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//表格欄高度
final class RowHeightListener24 implements Listener {

	RowHeightListener24(CreditDetailWindow owner) {
	}

	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

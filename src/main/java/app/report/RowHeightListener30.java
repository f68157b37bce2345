/*
 * Sets the height of each event it handles to 22, fixing measured item height.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener30 implements Listener {
	RowHeightListener30(OrderPanel form) {
	}

	public final void handleEvent(Event event) {
		event.height = 22;
	}
}

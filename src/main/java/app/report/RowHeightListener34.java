/*
 * Fixes the height of every measured row to 14 pixels; the OrderPanel argument is ignored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener34 implements Listener {
	RowHeightListener34(OrderPanel orderPanel) { }
    public final void handleEvent(Event event) {
        event.height = 14;
    }
}

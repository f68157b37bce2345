/*
 * Sets the height field of every event it receives to 14.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener18 implements Listener {
    RowHeightListener18(final SummonsWindow summonsWindow) {
    }
    
    public final void handleEvent(final Event event) {
        event.height = 14;
    }
}

/*
 * Sets a fixed height of 20 on every event it handles, whatever the event's content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener19 implements Listener {
    RowHeightListener19(ShiftReportWindow owner) {
    }

    public final void handleEvent(Event e) {
        e.height = 20;
    }
}

/*
 * Sets every handled event's height to 20; the window passed to the constructor is never kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailEventListener implements Listener {
    DetailEventListener(TranReportWindow window) {
    }

    public final void handleEvent(Event event) {
        event.height = 20;
    }
}

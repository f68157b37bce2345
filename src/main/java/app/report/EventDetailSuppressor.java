/*
 * Cancels any event whose detail equals 2 by resetting detail to 0 and setting doit to false;
 * events with any other detail pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDetailSuppressor implements Listener {
    EventDetailSuppressor(final ReportWindow3 owner) {
    }

    public final void handleEvent(final Event evt) {
        final int detail = evt.detail;
        switch (detail) {
            case 2: {
                evt.detail = 0;
                evt.doit = false;
            }
        }
    }
}

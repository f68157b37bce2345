/*
 * Cancels any event whose detail is 2 by resetting detail to 0 and clearing doit; an event with
 * any other detail passes through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDetailFilter2
implements Listener {
    EventDetailFilter2(StoredCardWindow storedCardWindow) {
    }

    public final void handleEvent(Event event) {
        switch (event.detail) {
            case 2: {
                event.detail = 0;
                event.doit = false;
            }
        }
    }
}

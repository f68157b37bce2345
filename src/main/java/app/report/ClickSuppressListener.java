/*
 * Cancels events whose detail is 2 by resetting detail to 0 and setting doit to false; every other
 * event passes through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClickSuppressListener
implements Listener {
    ClickSuppressListener(TankTableWindow tankTableWindow) {
    }

    public final void handleEvent(Event event) {
        switch(event.detail) {
            case 2: {
                event.detail = 0;
                event.doit = false;
            }
            default: {
                return;
            }
        }
    }
}

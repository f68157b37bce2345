/*
 * Cancels events whose detail is 2 by resetting detail to 0 and setting doit to false; the window
 * passed in is not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HeaderClickSuppressListener implements Listener {
    HeaderClickSuppressListener(SalesWindow2 salesWindow2) {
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

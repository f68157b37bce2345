/*
 * Rejects any event whose detail is 2 by resetting detail to 0 and clearing doit; events with any
 * other detail pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowDragGuard implements Listener {
    RowDragGuard(final SummonsWindow summonsWindow) {
    }
    
    public final void handleEvent(final Event event) {
        switch (event.detail) {
            case 2: {
                event.detail = 0;
                event.doit = false;
            }
        }
    }
}

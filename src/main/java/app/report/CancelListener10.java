/*
 * Cancels events whose detail is 2 by zeroing the detail and clearing doit; events with any other
 * detail value are left unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CancelListener10 implements Listener {
    CancelListener10(InvoiceRangeDialog3 dialog) {
    }

    public final void handleEvent(Event event) {
        // Suppresses the Escape traversal (detail 2)
        switch (event.detail) {
            case 2:
                event.detail = 0;
                event.doit = false;
                return;
            default:
        }
    }
}

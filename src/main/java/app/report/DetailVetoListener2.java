/*
 * Cancels escape traversal by turning a TRAVERSE_ESCAPE detail into TRAVERSE_NONE and clearing
 * doit. Events with any other detail pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailVetoListener2 implements Listener {

    DetailVetoListener2(GunTotalWindow win) {
    }

    public final void handleEvent(Event e) {
        switch (e.detail) {
            case SWT.TRAVERSE_ESCAPE:
                e.detail = SWT.TRAVERSE_NONE;
                e.doit = false;
                break;
            default:
                break;
        }
    }
}

package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Swallows the Escape traversal so the shell is not closed by it
final class SelectionVetoListener4 implements Listener {
    SelectionVetoListener4(TranReportWindow window) {
    }

    /**
     * Escape traversal (detail 2) is changed to none and cancelled; the switch falls through with
     * no other cases.
     */
    public final void handleEvent(Event event) {
        switch (event.detail) {
            case 2:
                // 0 is SWT.TRAVERSE_NONE. Setting doit to false stops the Escape traversal from
                // closing the shell.
                event.detail = 0;
                event.doit = false;
            default:
        }
    }
}

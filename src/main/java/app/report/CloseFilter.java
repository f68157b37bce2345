/*
 * Traverse listener installed on MultiSelectDialog3's shell; the owner passed in is not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CloseFilter implements Listener {
    CloseFilter(MultiSelectDialog3 owner) {
    }

    // Keeps the Escape traversal from closing the dialog.
    public final void handleEvent(Event event) {
        switch (event.detail) {
            case 2:
                // Clearing both detail and doit cancels the traversal; every other detail value
                // passes through unchanged.
                event.detail = 0;
                event.doit = false;
            default:
        }
    }
}

/*
 * Traverse listener on InvoiceTypeChooser's shell; clearing detail and setting doit to false stops
 * Escape from closing it, while other traversals pass unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionPaintListener2 implements Listener {

    SelectionPaintListener2(InvoiceTypeChooser chooser) {
    }

    public final void handleEvent(Event event) {
        switch(event.detail) {
        case 2: // Escape traversal: keep the window open
            event.detail = 0;
            event.doit = false;
            break;
        }
    }
}

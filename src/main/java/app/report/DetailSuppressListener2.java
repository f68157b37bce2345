/*
 * Cancels Escape traversal on the dialog shell so Escape cannot close it, while every other
 * traversal passes through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailSuppressListener2 implements Listener {
    DetailSuppressListener2(MultiSelectDialog2 pd) {}
    public final void handleEvent(Event event) {
        switch (event.detail) {
        case SWT.TRAVERSE_ESCAPE:
            event.detail = SWT.NONE;
            event.doit = false;
    		break;
        default:
        	break;
        }
	}
}

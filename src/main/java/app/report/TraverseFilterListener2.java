/*
 * Cancels Escape traversal on the report shell by setting detail to TRAVERSE_NONE and doit to
 * false, so Escape does not close it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TraverseFilterListener2 implements Listener {  
	TraverseFilterListener2(RecordWindow window) {}
	
    public final void handleEvent(Event evt) {
        switch (evt.detail) {
            case SWT.TRAVERSE_ESCAPE: { evt.detail = SWT.TRAVERSE_NONE; evt.doit = false; break; }
            default: {}
        }
    }
}

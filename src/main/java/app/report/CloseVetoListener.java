package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Cancels Escape traversal on the viewer window; other traversal keys pass through unchanged.
 */
final class CloseVetoListener implements Listener {
	CloseVetoListener(ReportViewer viewer){}
	// keeps the Escape key from closing the window
	public final void handleEvent(Event ev) {
		switch (ev.detail) {
			case SWT.TRAVERSE_ESCAPE:
				ev.doit = false;
				ev.detail = SWT.TRAVERSE_NONE;
				break;
		}
	}
}

/*
 * Vetoes Escape traversal events so that Escape does nothing on the control, and passes every
 * other traversal detail through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailCancelListener implements Listener {
	DetailCancelListener(CustomerTableWindow owner) {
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

/*
 * Traverse filter for the void-points window; the owner passed to the constructor is not stored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailFilterListener2 implements Listener {
	
	DetailFilterListener2(PointVoidDialog owner) {

	}

	// keeps the Escape key from closing the dialog
	public final void handleEvent(Event event) {

		switch (event.detail) {

		case SWT.TRAVERSE_ESCAPE:

			// Escape needs both fields changed to be cancelled; other traversal kinds pass through
			// untouched.
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;

			break;

		default:
			break;
		}
	}
}

/*
 * Cancels Escape traversal on the widget it listens to, so Escape neither moves focus nor closes
 * the window; all other traversal keys pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TraverseBlocker implements Listener {
	TraverseBlocker(OilTableWindow window) {}

	public final void handleEvent(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ESCAPE:
			event.doit = false;
			event.detail = SWT.TRAVERSE_NONE;
		}
	}
}

/*
 * Blocks Escape traversal: for a TRAVERSE_ESCAPE event it sets detail to TRAVERSE_NONE and doit to
 * false, and other traverse details pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventVetoListener implements Listener {
	EventVetoListener(PosForm owner) {
	}

	@Override
	public final void handleEvent(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ESCAPE: {
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;
			break;
		}
		}
	}
}

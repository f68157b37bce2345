/*
 * Cancels Escape key traversal by setting detail to none and doit to false, so Escape does
 * nothing; other traversal kinds are left untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CancelDetailListener implements Listener {
    CancelDetailListener(TransferGrid parent) {
	}

	@Override
	public final void handleEvent(Event event) {
		switch (event.detail) {
			case SWT.TRAVERSE_ESCAPE:
				event.detail = SWT.TRAVERSE_NONE;
				event.doit = false;
				break;
		}
	}
}

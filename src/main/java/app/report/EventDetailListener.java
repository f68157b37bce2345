/*
 * Swallows Escape traversal by clearing its detail and doit; every other traversal detail passes
 * through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDetailListener implements Listener {
	EventDetailListener(StoredValueWindow owner) {
	}

	public final void handleEvent(Event event) {
		switch (event.detail) {
			case SWT.TRAVERSE_ESCAPE :
				event.detail = SWT.TRAVERSE_NONE;
				event.doit = false;
				break;
			default :
				break;
		}
	}
}

/*
 * Cancels events whose detail is 2 by zeroing detail and clearing doit; events with any other
 * detail pass unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionVetoListener implements Listener {
	SelectionVetoListener(RecordEditor editor) {
	}

	public final void handleEvent(Event event) {
		switch (event.detail) {
			case 2:
				event.detail = 0;
				event.doit = false;
			default:
		}
	}
}

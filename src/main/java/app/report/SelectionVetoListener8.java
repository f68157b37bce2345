/*
 * Vetoes events whose detail is 2 and resets their detail to 0; events with any other detail pass
 * through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionVetoListener8 implements Listener {
	/**
	 * The window argument is accepted but not stored.
	 */
	SelectionVetoListener8(InvoiceEditWindow window) {
	}

	public final void handleEvent(Event event) {
		// cancels the event when its detail is 2
		switch (event.detail) {
			case 2:
				event.detail = 0;
				event.doit = false;
				break;
			default:
				break;
		}
	}
}

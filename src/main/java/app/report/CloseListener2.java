package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CloseListener2 implements Listener {
	CloseListener2(MultiSelectDialog4 dialog) {}

	/**
	 * Keeps the Escape key from closing the dialog. Traversal detail 2 is cancelled and the event
	 * is vetoed. Other traversals pass through unchanged.
	 */
	public final void handleEvent(Event event) {
		// Keep the Escape key from closing the dialog
		switch (event.detail) {
		case 2:
			event.detail = 0;
			event.doit = false;
			break;
		}
	}
}

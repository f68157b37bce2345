/*
 * Vetoes traversal events on the dialog shell whose detail code is 2. Traversals with any other
 * detail pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EscapeBlockListener implements Listener {

	EscapeBlockListener(MultiSelectDialog dialog) {

	}

	public final void handleEvent(final Event event) {
		switch (event.detail) {
		case 2:
			event.detail = 0;
			event.doit = false;
			break;
		}
	}
}

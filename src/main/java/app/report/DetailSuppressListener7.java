/*
 * Clears the selected state from a table item's drawing event and sets its doit flag to false, so
 * the default selection highlight is not drawn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Suppress default selection drawing of table items
 */
final class DetailSuppressListener7 implements Listener {

	DetailSuppressListener7(VoidWindow window) {

	}

	public final void handleEvent(Event event) {

		switch (event.detail) {
		case SWT.SELECTED:
			// Only a detail equal to SELECTED alone matches; events carrying other state bits
			// return untouched.
			event.detail = SWT.NONE;
			event.doit = false;
			break;
		default:
			return;
		}

	}
}

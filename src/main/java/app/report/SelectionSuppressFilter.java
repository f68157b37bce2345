/*
 * Blocks escape traversal by zeroing the event detail and setting doit to false, and lets every
 * other detail value pass through untouched.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionSuppressFilter implements Listener {

	SelectionSuppressFilter(EntryWindow editor) {
	}

	public final void handleEvent(Event event) {
		switch (event.detail) {
		case 2: // cancel the escape traversal
			event.detail = 0;
			event.doit = false;
			break;
		}
	}
}

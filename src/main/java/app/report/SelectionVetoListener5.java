/*
 * Blocks Escape-key traversal by clearing the event's detail and doit fields. Other traversal
 * kinds pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//攔截 Esc 鍵的視窗切換
final class SelectionVetoListener5 implements Listener {

	SelectionVetoListener5(CreditDetailWindow owner) {
	}

	public final void handleEvent(Event event) {

		switch (event.detail) {
		case SWT.TRAVERSE_ESCAPE:
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;
			break;
		}
	}
}

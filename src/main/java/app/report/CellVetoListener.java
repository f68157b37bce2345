/*
 * Cancels Escape traversal by clearing the event detail and setting doit to false; all other
 * events pass through unchanged. The view argument is ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CellVetoListener implements Listener {

	CellVetoListener(final InventoryView view) {
	}

	public final void handleEvent(final Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ESCAPE:
			event.detail = SWT.NONE;
			event.doit = false;
			break;
		default:
			break;
		}
	}
}

/*
 * Stops an SWT event whose detail is exactly SWT.SELECTED by zeroing that detail and cancelling
 * the event; any other detail value passes through untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailSuppressListener5 implements Listener {

	DetailSuppressListener5(DetailQueryWindow owner) {
	}

	public final void handleEvent(Event event) {
		// suppress the native selection highlight
		switch (event.detail) {
			case SWT.SELECTED:
				event.detail = 0;
				event.doit = false;
				break;
			default:
				break;
		}
	}
}

/*
 * Vetoes any event whose detail is SWT.SELECTED by clearing the detail and setting doit to false.
 * Events with any other detail pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ButtonEventFilter implements Listener {
	
	ButtonEventFilter(PriceScheduleWindow view) {
	}
	
	public final void handleEvent (final Event event) {
		switch (event.detail) {
			case SWT.SELECTED:
				event.detail = SWT.NONE;
				event.doit = false;
			default:
				break;
		}
	}
}

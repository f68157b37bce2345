/*
 * When an event's detail equals exactly SWT.SELECTED, resets detail to SWT.NONE and sets doit
 * false; any other detail is left unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionResetListener implements Listener {
	SelectionResetListener(ShiftReportView shiftReportView) {
	}

	public final void handleEvent(Event event) {
		switch (event.detail) {
		case SWT.SELECTED:
			event.detail = SWT.NONE;
			event.doit = false;
			break;
		}
	}
}

/*
 * Sets the event height to a fixed 20 pixels on every event it handles.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener15 implements Listener {
	RowHeightListener15(ShiftReportView shiftReportView) {
	}

	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

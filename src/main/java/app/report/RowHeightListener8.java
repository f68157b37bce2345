/*
 * Answers MeasureItem events by setting each measured row's height to 32 pixels; the owner
 * argument is not stored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener8 implements Listener {

	RowHeightListener8 (final EmployeeSelectionWindow owner) {
	}
	
	public final void handleEvent (final Event event) {
		event.height = 32;
	}

}

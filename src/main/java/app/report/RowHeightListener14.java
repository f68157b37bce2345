/*
 * Sets the height on each event it handles to 20; the view argument is not used.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener14 implements Listener {
	
	RowHeightListener14(PriceScheduleWindow view) {

	}
	
	public final void handleEvent(final Event event) {
		event.height = 20;
	}
}

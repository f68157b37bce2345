/*
 * Sets the height field of each event it handles to 20 pixels, whatever the event's type.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableEraseListener implements Listener {
	TableEraseListener(ReportForm form) {
	}

	@Override
	public final void handleEvent(Event e) {
		e.height = 20;
	}

}

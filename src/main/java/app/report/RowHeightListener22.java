/*
 * Reports every row's height as 20 pixels, whatever its content or font.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener22 implements Listener {
	RowHeightListener22(CustomerTableWindow owner) {
	}

	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

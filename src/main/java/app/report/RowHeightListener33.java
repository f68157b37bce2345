/*
 * Sets the height of every event it handles to 20 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener33 implements Listener {

	RowHeightListener33(SalesWindow salesWindow) {
	}

	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

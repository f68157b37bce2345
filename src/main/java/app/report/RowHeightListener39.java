/*
 * Sets the height of every event it receives to 20, whatever the item's content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener39 implements Listener {
	RowHeightListener39(OilTableWindow window) {
	}

	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

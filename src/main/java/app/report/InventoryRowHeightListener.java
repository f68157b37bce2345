/*
 * Answers each row-measure event of the inventory table with a fixed row height of 24 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class InventoryRowHeightListener implements Listener {
	InventoryRowHeightListener(ShiftWindow window) {
	}

	public final void handleEvent(Event event) {
		event.height = 24;
	}
}

/*
 * Sets the height of each handled event to 24 pixels; the view argument is ignored.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener35 implements Listener {
	
	RowHeightListener35(final InventoryView view) {
	}

	public final void handleEvent(final Event event) {
		event.height = 24;
	}
}

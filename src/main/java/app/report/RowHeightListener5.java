/*
 * Sets the height of each event it handles to a fixed 24 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener5 implements Listener {
	
	RowHeightListener5(StoredCardWindow view) {}
		
	public final void handleEvent(Event event) {
	    event.height = 24;
	}
}

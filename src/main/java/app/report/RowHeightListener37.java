/*
 * Sets the height field of every event it handles to 20; the window passed to the constructor is
 * not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener37
implements Listener {
	RowHeightListener37(SalesWindow2 salesWindow2) {
	}
	
	public final void handleEvent(Event event) {
		event.height = 20;
	}
}

/*
 * Sets a fixed height of 14 pixels on every event it handles.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener42 implements Listener {
	RowHeightListener42(WashRecordWindow owner) {
	}
	
	public final void handleEvent(Event e) {
		e.height = 14;
	}	//function handleEvent()
}

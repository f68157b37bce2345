/*
 * Sets the height of every event it receives to 20, giving table rows a uniform height.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener6 implements Listener {
	RowHeightListener6(OperatorTableWindow owner) {
	}

	public final void handleEvent(Event event) {
		// 使所有資料列高度相同
		event.height = 20;
	}
}

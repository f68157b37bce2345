/*
 * Answers every MeasureItem event with a fixed row height of 24 pixels; the window argument is not
 * kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener21 implements Listener {
	RowHeightListener21(ShiftWindow window) {
	}

	public final void handleEvent(Event event) {
		event.height = 24;
	}
}

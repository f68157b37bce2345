/*
 * Fixes every table row at 22 pixels by setting the height on each MeasureItem event.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener43 implements Listener {
	RowHeightListener43(InvoiceRangeDialog ref) {
	}

	@Override
	public final void handleEvent(Event e) {
		e.height = 22;
	}
}

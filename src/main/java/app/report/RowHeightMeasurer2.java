/*
 * Sets the event height to the larger of its current value and the pixel height of the cell's
 * text, so rows whose text is taller grow to fit.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightMeasurer2 implements Listener {
	RowHeightMeasurer2(DataEntryWindow g) {
	}
	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		String text = item.getText(e.index);
		Point size = e.gc.textExtent(text);
		e.height = Math.max(e.height, size.y);
	}
}

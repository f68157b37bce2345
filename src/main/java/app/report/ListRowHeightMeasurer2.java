/*
 * Raises a row's measured height to the height of the cell text in the event's graphics context,
 * never lowering it, so taller text fits.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ListRowHeightMeasurer2 implements Listener {
	ListRowHeightMeasurer2(DataEntryWindow g) {
	}
	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		String text = item.getText(e.index);
		Point size = e.gc.textExtent(text);
		e.height = Math.max(e.height, size.y);
	}
}

/*
 * Raises the event's row height to the height of the cell's text measured with the event's GC,
 * never lowering it: 18 with text 34 pixels tall becomes 34.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener11 implements Listener {
	RowHeightListener11(RecordEditor editor) {
	}

	public final void handleEvent(Event event) {
		TableItem item;
		String text = (item = (TableItem) event.item).getText(event.index);
		Point extent = event.gc.textExtent(text);
		event.height = Math.max(event.height, extent.y);
	}
}

/*
 * Handles a measure event for a table cell by raising the row height to the height of the cell's
 * text, and never lowers a height already set.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightAdjuster2 implements Listener {

	RowHeightAdjuster2(EntryWindow editor) {
	}

	public final void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		String text = item.getText(event.index);
		Point extent = event.gc.textExtent(text);
		event.height = Math.max(event.height, extent.y);
	}
}

/*
 * Grows a row's measured height to fit the cell text's extent in the event's graphics context, and
 * never lowers a height that is already larger.
 */
package app.dialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightMeasurer implements Listener {
	@Override
	public final void handleEvent(final Event event) {
		TableItem item = (TableItem) event.item;
		String text = item.getText(event.index);
		Point size = event.gc.textExtent(text);

		event.height = Math.max(event.height, size.y);
	}
}

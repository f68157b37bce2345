/*
 * Raises each table row's measured height to at least the height of its cell text in the current
 * font; it never lowers the default height.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class MeasureItemListener2 implements Listener {
	MeasureItemListener2(MultiSelectDialog4 dialog) {
	}

	public final void handleEvent(Event event) {
		TableItem item;
		String text = (item = (TableItem) event.item).getText(event.index);
		Point point = event.gc.textExtent(text);
		event.height = Math.max(event.height, point.y);
	}
}

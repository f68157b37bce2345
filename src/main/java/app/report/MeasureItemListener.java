/*
 * Raises each measured row's height to fit its cell text, as measured by the event's GC. Rows that
 * are already taller keep their height.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class MeasureItemListener implements Listener {
	MeasureItemListener(MultiSelectDialog dialog) {
	}

	public final void handleEvent(final Event event) {
		final TableItem item = (TableItem) event.item;
		final String text = item.getText(event.index);
		final Point size = event.gc.textExtent(text);
		event.height = Math.max(event.height, size.y);
	}
}

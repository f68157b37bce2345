/*
 * Raises each row's height to the height of a cell's text as measured by the event's GC, and never
 * lowers a height already set, so taller text is not clipped.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class DetailTableDrawListener
implements Listener {
    DetailTableDrawListener(TankTestFrame tankTestFrame) {
    }

    @Override
    public final void handleEvent(Event event) {
        TableItem tableItem = (TableItem)event.item;
        Point point = event.gc.textExtent(tableItem.getText(event.index));
        event.height = Math.max(event.height, point.y);
    }
}

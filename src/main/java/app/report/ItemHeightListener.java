/*
 * Handles MeasureItem for the dialog table, raising each row's height to at least the height of
 * its cell text in the current font, so larger fonts are not clipped.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHeightListener implements Listener {
    ItemHeightListener(MultiSelectDialog2 pd) {}
    public final void handleEvent(Event event) {
        TableItem item = (TableItem) (Object) event.item;
        String text = item.getText(event.index);
        Point size = event.gc.textExtent(text);
        event.height = Math.max(event.height, size.y);
    }
}

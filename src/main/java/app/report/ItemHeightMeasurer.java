/*
 * MeasureItem listener for the dialog's table that makes a row tall enough for its text.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHeightMeasurer implements Listener {
    ItemHeightMeasurer(MultiSelectDialog3 owner) {
    }

    public final void handleEvent(Event event) {
        TableItem item;
        item = (TableItem) event.item;
        String text;
        text = item.getText(event.index);
        Point size = event.gc.textExtent(text);
        // Math.max only enlarges the row: a default of 18 with text 22 pixels tall gives 22, while
        // text 14 pixels tall leaves it at 18.
        event.height = Math.max(event.height, size.y);
    }
}

/*
 * Grows a table row's measured height to fit the text of the cell being measured.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHeightListener3 implements Listener {
    ItemHeightListener3(TransactionReport2 owner) {
    }

    public final void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        String text = item.getText(event.index);
        Point textSize = event.gc.textExtent(text);
        // Math.max only raises the height: a 16-pixel row with 20-pixel-tall text becomes 20, but
        // the height never shrinks.
        event.height = Math.max(event.height, textSize.y);
    }
}

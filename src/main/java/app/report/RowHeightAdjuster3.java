/*
 * Grows a table row's measured height so the text in the event's column fits. The height becomes
 * the larger of the current height and the text extent's height, so it never shrinks.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightAdjuster3 implements Listener {

    RowHeightAdjuster3(InvoiceMainFrame inMainFrame) {
    }

    @Override
    public final void handleEvent(Event event) {
        String tableInfo = ((TableItem) event.item).getText(event.index);
        Point textSize = event.gc.textExtent(tableInfo);
        event.height = Math.max(event.height, textSize.y);
    }
}

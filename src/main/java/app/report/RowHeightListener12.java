/*
 * Measure listener that grows a table row to fit the text of the cell being measured, using the
 * event's GC. It keeps the larger height and never shrinks the row. The constructor's form is not
 * stored.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener12 implements Listener {

    RowHeightListener12(DataEntryWindow form) {
    }

    public final void handleEvent(Event event) {

        // 項目
        TableItem item = (TableItem) event.item;
        // 欄
        int column = event.index;
        // 文字
        String text = item.getText(column);
        // 文字範圍
        Point size = event.gc.textExtent(text);
        // 調整高度
        event.height = Math.max(event.height, size.y);
    }
}

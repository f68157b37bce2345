/*
 * Handles measure-item events for table cells, raising a row's height so the cell's text fits.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableRowHeightListener implements Listener {


    TableRowHeightListener(ShiftReportWindow2 owner) {
    }

    /**
     * 因為Cell 內的文字會因內容過多要折行的時候, 如果高度不夠會割掉. <br/>
     * 因此此處去計算他的高度, 並且設定給他 <br/>
     */
    public final void handleEvent(Event e) {
        TableItem item = (TableItem) e.item;
        String text = item.getText(e.index);
        Point size = e.gc.textExtent(text);
        // Math.max only ever raises the height: a text extent of 34 pixels against a default of 18
        // gives 34, while shorter text keeps the default.
        e.height = Math.max(e.height, size.y);

    }

}

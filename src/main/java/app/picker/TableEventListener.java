/*
 * On a click in the picker table, finds the row and column under the pointer by testing each
 * cell's bounds, starting at the first visible row. When a cell is hit, every column text of that
 * row is added to AppContext.sessionState in column order and the window closes. A click that
 * lands on no cell does nothing.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 點選一列: 該列每一欄的值依序傳回, 並關閉視窗
 */
final class TableEventListener implements Listener {

    private QuickViewWindow owner;

    TableEventListener(QuickViewWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        Rectangle clientArea = owner.table.getClientArea();
        Point pt = new Point(event.x, event.y);
        int index = owner.table.getTopIndex();
        while (index < owner.table.getItemCount()) {
            boolean visible = false;
            TableItem item = owner.table.getItem(index);
            for (int i = 0; i < owner.table.getColumnCount(); i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    for (int j = 0; j < owner.table.getColumnCount(); j++) {
                        AppContext.sessionState.addItem(item.getText(j));
                    }
                    owner.window.close();
                    return;
                }
                if (!visible && rect.intersects(clientArea)) {
                    visible = true;
                }
            }
            // A row with no column inside the client area lies below the visible part, so no later
            // row can be under the pointer either and the search stops.
            if (!visible) {
                return;
            }
            index++;
        }
    }
}

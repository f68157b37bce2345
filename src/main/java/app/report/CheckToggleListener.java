/*
 * Lets a click anywhere on a row's text flip its checkbox, not only a click on the box itself. On
 * mouse-down it walks rows from the top visible index and tests each cell's bounds against the
 * click point.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class CheckToggleListener implements Listener {
    private MultiSelectDialog2 dialog;
    CheckToggleListener(MultiSelectDialog2 pd) {this.dialog = pd;}
    public final void handleEvent(Event e) {
        Rectangle clientArea = dialog.table.getClientArea();
        Point pt = new Point(e.x, e.y);
        int index = dialog.table.getTopIndex();
        while (index < dialog.table.getItemCount()) {
            boolean visible = false;
            final TableItem item = dialog.table.getItem(index);
            for (int i = 0; i < dialog.table.getColumnCount(); i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    dialog.table.getItems()[index].setChecked(!dialog.table.getItems()[index].getChecked());
                    break;
                }
                if (!visible && rect.intersects(clientArea)) visible = true;
            }
            // A hit breaks out before visible is set, so with this single-column table the method
            // returns right after toggling; otherwise the first row lying wholly outside the
            // client area ends the scan.
            if (!visible) return;
            index++;
        }
    }
}

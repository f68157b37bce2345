/*
 * MouseDown listener for MultiSelectDialog3's table that finds the row under the pointer and flips
 * its check box.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ToggleClickListener implements Listener {
    ToggleClickListener(MultiSelectDialog3 owner) {
        this.owner = owner;
    }

    // Toggles the check state of the clicked row, scanning only the visible rows.
    public final void handleEvent(Event event) {
        Rectangle clientArea;
        clientArea = owner.table.getClientArea();
        Point pt;
        pt = new Point(event.x, event.y);

        // The scan starts at the top visible row. Within each row, every column's bounds are
        // tested against the click point.
        for (int i = owner.table.getTopIndex(); i < owner.table.getItemCount(); ++i) {
            boolean visible = false;
            TableItem item;
            item = owner.table.getItem(i);

            for (int j = 0; j < owner.table.getColumnCount(); ++j) {
                Rectangle rect;
                if ((rect = item.getBounds(j)).contains(pt)) {
                    // With the dialog's single column, a hit at column 0 breaks before the
                    // visibility test and leaves visible false, so the method returns right after
                    // toggling.
                    owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());

                    break;
                }

                if (visible == false && rect.intersects(clientArea)) {
                    visible = true;
                }
            }

            // A row whose columns miss the client area marks the end of the visible rows, so the
            // scan stops without toggling anything.
            if (visible == false) {
                return;
            }
        }

    }

    private MultiSelectDialog3 owner;
}

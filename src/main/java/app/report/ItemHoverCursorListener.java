/*
 * Switches the owner's table to the hand cursor when the pointer lies over a cell of a visible
 * row. The listener scans rows from the top index down and, within each row, column by column,
 * testing each cell's bounds against the event position.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHoverCursorListener implements Listener {
    private PosForm owner;

    ItemHoverCursorListener(PosForm posForm) {
        this.owner = posForm;
    }

    public final void handleEvent(Event event) {
        Rectangle clientArea = owner.table.getClientArea();
        Point point = new Point(event.x, event.y);
        // Walk the visible rows; stop at the first row with no cell inside the client area
        for (int topIndex = owner.table.getTopIndex(); topIndex < owner.table.getItemCount(); topIndex++) {
            // The flag becomes true once any cell of this row intersects the client area. A row
            // with no such cell lies outside the view, so the scan ends there and later rows are
            // not tested.
            boolean visible = false;
            TableItem item = owner.table.getItem(topIndex);
            for (int colIndex = 0; colIndex < owner.table.getColumnCount(); colIndex++) {
                Rectangle bounds;
                if ((bounds = item.getBounds(colIndex)).contains(point)) {
                    owner.table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
                    // Clearing the flag makes the check after the column loop return, ending the
                    // scan once the cursor is set.
                    visible = false;
                    break;
                } else if (!(visible || !bounds.intersects(clientArea))) {
                    visible = true;
                }
            }
            if (!visible) {
                return;
            }
        }
    }
}

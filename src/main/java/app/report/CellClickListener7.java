/*
 * Finds which detail-table cell a mouse event landed on and, when that row's first column holds a
 * two-character value, starts a SummaryPanel on a new thread with the owner's shell, the selected
 * shift and that value. Rows are scanned from the top visible one, and the scan stops at the first
 * row with no cell inside the client area.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class CellClickListener7 implements Listener {
    private ReportWindow3 owner;

    CellClickListener7(final ReportWindow3 owner) {
        this.owner = owner;
    }

    public final void handleEvent(final Event evt) {
        final Rectangle clientArea = this.owner.detailTable.getClientArea();
        final Point pt = new Point(evt.x, evt.y);
        // Scanning starts at the top index, because rows scrolled above the view can't be under
        // the pointer.
        int index = this.owner.detailTable.getTopIndex();
        while (index < this.owner.detailTable.getItemCount()) {
            boolean visible = false;
            final TableItem item = this.owner.detailTable.getItem(index);
            for (int i = 0; i < this.owner.detailTable.getColumnCount(); ++i) {
                final Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    final String gunId = item.getText(0);
                    // Only a two-character value in column 0 opens a panel; any other hit just
                    // ends the column scan for this row.
                    if (gunId.length() == 2) {
                        new Thread(new SummaryPanel(this.owner.shell, this.owner.selectedShift, 0, gunId)).start();
                    }
                    break;
                }
                // A row counts as visible once any of its cells overlaps the client area, so rows
                // below the view end the scan.
                if (!visible && rect.intersects(clientArea)) {
                    visible = true;
                }
            }
            if (!visible) {
                return;
            }
            ++index;
        }
    }
}

/*
 * Fills table items from owner.rows on demand, one page of rowsPerPage items at a time, starting
 * at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualItemListener3 implements Listener {
    private ShiftReportWindow owner;

    VirtualItemListener3(ShiftReportWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        Widget item = event.item;
        int start = Math.max(0, event.index);
        int end   = start + owner.rowsPerPage;
        // Capped at the item count: index 40 with 20 per page and 50 items fills items 40 to 49.
        // Each row must be a String[], and rows must hold at least as many entries as the table
        // has items.
        end = Math.min(end, owner.table.getItemCount());
        for (int i = start; i < end; i++) {
            TableItem tableItem = owner.table.getItem(i);
            tableItem.setText((String[]) owner.rows.get(i));
        }
    }
}

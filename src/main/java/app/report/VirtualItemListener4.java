/*
 * Fills table items on demand. Starting at the event's index, clamped to 0, it sets up to pageSize
 * items from the owner's rows, each a String[], and stops at the item count. For example, index
 * 40, pageSize 20 and 50 items fill items 40 through 49.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualItemListener4 implements Listener {
    private ReportWindow3 owner;

    VirtualItemListener4(final ReportWindow3 owner) {
        this.owner = owner;
    }

    public final void handleEvent(final Event evt) {
        final Widget widget = evt.item;
        final int start = Math.max(0, evt.index);
        // owner.rows must hold at least as many rows as the table has items.
        for (int end = Math.min(start + this.owner.pageSize, this.owner.table.getItemCount()), i = start; i < end; ++i) {
            final TableItem item = this.owner.table.getItem(i);
            item.setText((String[]) this.owner.rows.get(i));
        }
    }
}

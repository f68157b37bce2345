/*
 * Fills table items with text from the window's rows list. It starts at the event index and covers
 * at most pageSize items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemFillListener2 implements Listener {
    private GunTotalWindow owner;

    TableItemFillListener2(GunTotalWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        Widget item = event.item;
        // A negative index clamps to 0, and the end stops at the item count. For example, index 95
        // with pageSize 20 and 100 items fills items 95 to 99.
        int from = Math.max(0, event.index), to = Math.min(from + owner.pageSize, owner.table.getItemCount());
        // An empty rows list leaves the items untouched.
        if (owner.rows.size() > 0) {
            for (int i = from; i < to; i++) {
                TableItem row = owner.table.getItem(i);
                row.setText((String[]) owner.rows.get(i));
            }
        }
    }
}

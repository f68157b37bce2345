/*
 * Fills table items with row data, starting at the index the event asks for.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class VirtualItemListener2 implements Listener {
    private PriceScheduleWindow view;

    VirtualItemListener2(PriceScheduleWindow view) {
        this.view = view;
    }

    public final void handleEvent(Event event) {
        TableItem item;
        // A negative index becomes 0, and filling stops at visibleRows rows past start or at the
        // item count. With index 40, visibleRows 20 and 50 items, rows 40 to 49 are filled.
        int start = Math.max(0, event.index);
        int length = Math.min(start + view.visibleRows, view.table.getItemCount());

        // Nothing is filled while rows is empty, and each row must be a String array to be cast
        // here.
        if (view.rows.size() > 0) {
            for (int i = start; i < length; i++) {
                item = view.table.getItem(i);

                item.setText((String[]) view.rows.get(i));

            }

        }
    }
}

/*
 * SetData listener for MultiSelectDialog3's virtual table. It copies String[] rows from the
 * dialog's items vector into table items on demand.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class ItemLazyFiller implements Listener {
    ItemLazyFiller(MultiSelectDialog3 owner) {
        this.owner = owner;
    }

    // Fills the requested item and the following visible rows with their text.
    public final void handleEvent(Event event) {
        TableItem item;
        Widget widget;
        widget = event.item;
        int itemIndex;
        int endi;
        int i;
        int lastIndex;
        // A negative index is clamped to 0. The range ends visibleRows later but not past the item
        // count: index 5, visibleRows 19 and 12 items fill rows 5 to 11.
        i = itemIndex = Math.max(0, event.index);
        lastIndex = endi = itemIndex + owner.visibleRows;
        endi = Math.min(lastIndex, owner.table.getItemCount());

        for (int idx = i; idx < endi; ++idx) {
            (item = owner.table.getItem(idx)).setText((String[]) owner.items.get(idx));
        }

    }

    private MultiSelectDialog3 owner;
}

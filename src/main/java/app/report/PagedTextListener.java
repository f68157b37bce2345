/*
 * Fills the record table's items with text on demand. Starting at event.index, it copies up to
 * pageSize entries from the owner's row list into the items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class PagedTextListener implements Listener {

    private RecordWindowThread owner;

    PagedTextListener(RecordWindowThread gui) {
        owner=gui;
    }

    public final void handleEvent(Event event) {
        Widget dataItem=event.item;
        int start=Math.max(0, event.index);
        // Clamped to the item count; for example, index 0, pageSize 100 and 30 items fill items 0
        // to 29.
        int end=Math.min(start+owner.pageSize,owner.table.getItemCount());
        int size=owner.rows.size();
        // While the row list is empty, the items are left without text.
        if (size>0) {
            for (int i=start;i<end;i++) {
                TableItem item=owner.table.getItem(i);
                String[] currentItem=owner.rows.get(i);
                item.setText(currentItem);
            }
        }
    }
}

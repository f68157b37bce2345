/*
 * Fills the window's table items with text on demand. Starting at event.index, it copies up to
 * visibleRows consecutive entries from the rows list into the items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyTextListener implements Listener {

    private StoredValueWindow model;

    LazyTextListener(StoredValueWindow model) {
        this.model=model;
    }

    public final void handleEvent(Event event) {
        Widget dataItem=event.item;
        int start=Math.max(0, event.index);
        // The end is clamped to the item count; for example, index 45, visibleRows 10 and 50 items
        // fill items 45 to 49.
        int end=Math.min(start+model.visibleRows,model.table.getItemCount());
        for (int i=start;i<end;i++) {
            TableItem item=model.table.getItem(i);
            String[] currentItem=(String[])model.rows.get(i);
            item.setText(currentItem);
        }
    }
}

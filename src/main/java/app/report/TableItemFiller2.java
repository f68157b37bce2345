/*
 * Fills table items with text from window.rows when the table asks for item data. It fills a block
 * of up to rowsPerPage items starting at the requested index, not just the one item requested.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemFiller2 implements Listener
{
    private CustomerStrdWindow window;
    
    @Override
    public final void handleEvent(final Event event) {
        final Widget tableItem = event.item;
        final int start = Math.max(0, event.index);
        // The end is clamped to the item count. With 100 items, rowsPerPage 20 and index 95, items
        // 95 to 99 are filled.
        final int end = Math.min(start + this.window.rowsPerPage, this.window.table.getItemCount());
        // While the row list is empty nothing is filled, and the items stay blank.
        if (this.window.rows.size() > 0) {
            for (int i = start; i < end; ++i) {
                final TableItem itemAtRow = this.window.table.getItem(i);
                itemAtRow.setText(this.window.rows.get(i));
            }
        }
    }
    
    TableItemFiller2(final CustomerStrdWindow customerStrdWindow) {
        this.window = customerStrdWindow;
    }
}

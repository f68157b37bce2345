/*
 * Fills table items on demand from a supplied vector of String arrays, one array per row, starting
 * at the index the event requests.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class VectorRowFiller implements Listener {
    private final Vector rows;
    private final Table table;

    VectorRowFiller(Vector rows, Table table) {
        this.table = table;
        this.rows = rows;
    }

    public final void handleEvent(Event event) {
        int start = event.index;
        // The end is capped by the item count: index 3 with 10 rows and 10 items fills rows 3 to
        // 9.
        int end = Math.min(start + this.rows.size(), this.table.getItemCount());

        for (int i = start; i < end; i++) {
            TableItem item = this.table.getItem(i);
            item.setText((String[])this.rows.get(i));
        } 
    }
}

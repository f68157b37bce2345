package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

// Fills up to 20 virtual table rows starting at the requested index
final class ChunkedTableFillListener implements Listener {
    private final Table table;
    private final Vector rows;

    ChunkedTableFillListener(Table table, Vector rows) {
        this.table = table;
        this.rows = rows;
    }

    public final void handleEvent(Event event) {
        int end = Math.min(event.index + 20, this.table.getItemCount());

        // removeAll on GTK asks again for items it is dropping, with index -1: nothing to fill
        if (event.index < 0) return;
        for (int row = event.index; row < end; ++row) {
            TableItem tableItem = this.table.getItem(row);
            // Each row entry must be a String[] and rows must be at least as long as the table.
            tableItem.setText((String[]) this.rows.get(row));
        }

    }
}

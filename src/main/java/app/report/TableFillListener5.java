/*
 * Fills virtual table items on demand from the picker dialog's row list. On each SetData event it
 * writes one page of rows, rowsPerPage long, starting at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableFillListener5 implements Listener {
    private RecordPickerDialog panel;

    TableFillListener5(RecordPickerDialog panel) {
        this.panel = panel;
    }

    public final void handleEvent(Event event) {
        Widget item = event.item;
        // A negative event index is treated as 0, and the end is capped at the item count. For
        // example, index 95 with rowsPerPage 20 and 100 items fills rows 95 to 99.
        int start = Math.max(0, event.index);
        int end = start + this.panel.rowsPerPage;
        end = Math.min(end, this.panel.table.getItemCount());
        if (this.panel.rows.size() > 0) {

            for (int row = start; row < end; ++row) {
                TableItem tableItem = this.panel.table.getItem(row);
                tableItem.setText((String[]) this.panel.rows.get(row));
            }

        }
    }
}

package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

// Fills a page of virtual table rows starting at the requested index
final class TableEventListener implements Listener {
    private TranReportWindow window;

    TableEventListener(TranReportWindow window) {
        this.window = window;
    }

    /**
     * Writes up to pageRows rows, stopping at the item count so the loop never reads past the
     * table.
     */
    public final void handleEvent(Event event) {
        Widget item = event.item;
        int end = Math.min(event.index + this.window.pageRows, this.window.table.getItemCount());

        for (int row = Math.max(0, event.index); row < end; ++row) {
            TableItem tableItem = this.window.table.getItem(row);
            // Assumes summaryRows holds String[] entries with at least as many rows as the table.
            tableItem.setText((String[]) this.window.summaryRows.get(row));
        }

    }
}

/*
 * Completes a column sort on the handler's window. It picks the sort column and direction from the
 * clicked column, sorts the summary rows while the bar shows progress, applies the direction to
 * the table, then disposes the bar and closes the sort shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortFinisher implements Runnable {
    private SortThread8 thread;
    private final ProgressBar progressBar;
    private final Shell sortShell;
    private final Event event;
    private final int columnIndex;

    SortFinisher(final SortThread8 thread, ProgressBar progressBar, Shell sortShell, Event event, int columnIndex) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.sortShell = sortShell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        // If the bar is already disposed, the sort is skipped and only the shell closes.
        if (this.progressBar.isDisposed()) {
            this.sortShell.close();
        } else {
            this.progressBar.setSelection(0);
            TableColumn currentColumn = this.thread.handler.window.table.getSortColumn();
            // The triggering event's widget must be a TableColumn, or this cast fails.
            TableColumn clickedColumn = (TableColumn) this.event.widget;
            this.thread.handler.window.dir = this.thread.handler.window.table.getSortDirection();
            // Same column clicked again flips the direction, a new column starts ascending
            if (currentColumn == clickedColumn) {
                // Only 128 flips to 1024; any other current value, including 0 when no sort is
                // set, becomes 128.
                this.thread.handler.window.dir = this.thread.handler.window.dir == 128 ? 1024 : 128;
            } else {
                this.thread.handler.window.table.setSortColumn(clickedColumn);
                this.thread.handler.window.dir = 128;
            }

            this.thread.handler.window.summaryRows = DbUtil.sortRows(this.thread.handler.window.summaryRows, this.columnIndex, this.thread.handler.window.dir, this.progressBar);
            // The table's direction is set only after the rows are re-sorted, so the shown arrow
            // matches the stored order.
            this.thread.handler.window.table.setSortDirection(this.thread.handler.window.dir);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.sortShell.close();
        }
    }
}

/*
 * Runs on the UI thread for a SortThread10. It picks the sort direction from the clicked column
 * and the table's current sort state, then sorts the view's rows with DbUtil.sortRows while
 * advancing the bar. It records the direction on the table, disposes the bar and closes the
 * progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable2 implements Runnable {
    private SortThread10 thread;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortRunnable2(SortThread10 thread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        // A bar already disposed means the progress shell is gone, so the sort is skipped and only
        // the shell is closed.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
        } else {
            this.progressBar.setSelection(0);
            TableColumn sortColumn = this.thread.owner.owner.table.getSortColumn();
            TableColumn clickedColumn = (TableColumn)this.event.widget;
            // 128 and 1024 are SWT.UP and SWT.DOWN. With the table sorted UP on column A, clicking
            // A gives DOWN; clicking B makes B the sort column and sets UP.
            this.thread.owner.owner.dir = this.thread.owner.owner.table.getSortDirection();
            // Clicking the current sort column flips the direction
            if (sortColumn == clickedColumn) {
                this.thread.owner.owner.dir = this.thread.owner.owner.dir == 128 ? 1024 : 128;
            } else {
                this.thread.owner.owner.table.setSortColumn(clickedColumn);
                this.thread.owner.owner.dir = 128;
            }

            // The sorted rows replace owner.rows before the table's direction is set, so both
            // match when the listener refreshes the view.
            this.thread.owner.owner.rows = DbUtil.sortRows(this.thread.owner.owner.rows, this.columnIndex, this.thread.owner.owner.dir, this.progressBar);
            this.thread.owner.owner.table.setSortDirection(this.thread.owner.owner.dir);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.shell.close();
        }
    }
}

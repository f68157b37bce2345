/*
 * Runs on the UI thread to sort the owner's summary rows by a clicked column header while a
 * progress bar is shown. It then records the new direction on the table and closes the progress
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnUpdater implements Runnable {
    private SortThread5 thread;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    /**
     * Passed unchanged to DbUtil.sortRows.
     */
    private final int mode;

    SortColumnUpdater(SortThread5 thread, ProgressBar progressBar, Shell shell, Event event, int mode) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.mode = mode;
    }

    public final void run() {
        // If the bar is disposed, nothing is sorted and only the shell is closed.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        TableColumn column = this.thread.host.owner.table.getSortColumn();
        TableColumn newColumn = (TableColumn)this.event.widget;

        // Clicking the current sort column flips the direction; a new column starts at 128
        this.thread.host.owner.dir = this.thread.host.owner.table.getSortDirection();
        // For example, a second click on a column sorted at 128 gives 1024, and a third click
        // gives 128 again.
        if (column == newColumn) {
            this.thread.host.owner.dir = (this.thread.host.owner.dir == 128) ? 1024 : 128;
        } else {
            this.thread.host.owner.table.setSortColumn(newColumn);
            this.thread.host.owner.dir = 128;
        }
        this.thread.host.owner.summaryRows = DbUtil.sortRows(this.thread.host.owner.summaryRows, this.mode, this.thread.host.owner.dir, this.progressBar);
        // The table's sort direction is set only after sortRows returns, so the header's direction
        // matches the sorted rows.
        this.thread.host.owner.table.setSortDirection(this.thread.host.owner.dir);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

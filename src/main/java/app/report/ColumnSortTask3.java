/*
 * Applies a header click to the OrderPanel table on the UI thread. It picks the new sort column
 * and direction, re-sorts the panel's rows through DbUtil.sortRows with the progress bar, then
 * disposes the bar and closes the progress shell. It reaches the panel through the
 * HeaderSortThread, that thread's SortActionListener, and the listener's owner.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnSortTask3 implements Runnable {
    private HeaderSortThread thread;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int index;

    ColumnSortTask3(HeaderSortThread thread, ProgressBar bar, Shell shell, Event event, int index) {
        this.thread = thread;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.index = index;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, the shell is closed and no sort runs.
        if (this.bar.isDisposed()) {
            this.shell.close();
        } else {
            this.bar.setSelection(0);
            TableColumn sortColumn = this.thread.owner.owner.table.getSortColumn();
            TableColumn clickedColumn = (TableColumn) this.event.widget;
            this.thread.owner.owner.dir = this.thread.owner.owner.table.getSortDirection();
            // Clicking the current sort column flips between 128 and 1024 (SWT.UP and SWT.DOWN),
            // and any other stored value, including no direction, becomes 128. A newly clicked
            // column always starts at 128.
            if (sortColumn == clickedColumn) {
                this.thread.owner.owner.dir = this.thread.owner.owner.dir == 128 ? 1024 : 128;
            } else {
                this.thread.owner.owner.table.setSortColumn(clickedColumn);
                this.thread.owner.owner.dir = 128;
            }

            this.thread.owner.owner.rows = DbUtil.sortRows(this.thread.owner.owner.rows, this.index,
                    this.thread.owner.owner.dir, this.bar);
            this.thread.owner.owner.table.setSortDirection(this.thread.owner.owner.dir);
            this.bar.setSelection(100);
            this.bar.dispose();
            // Closing the shell ends the wait loop in SortActionListener, which then re-enables
            // and refreshes the main window.
            this.shell.close();
        }
    }
}

/*
 * On the display thread, picks the sort direction for the clicked column and sorts the view's rows
 * through DbUtil.sortRows, with progress shown on the bar. It then records the column and
 * direction on the table, disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable7 implements Runnable {
    private SortThread27 owner;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortRunnable7(final SortThread27 owner, final ProgressBar bar, final Shell shell, final Event event,
            final int columnIndex) {
        this.owner = owner;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, only the shell is closed and no sort happens.
        if (this.bar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.bar.setSelection(0);
        final TableColumn column = this.owner.owner.view.table.getSortColumn();
        // The event's widget must be the clicked TableColumn, or the cast fails.
        final TableColumn currentColumn = (TableColumn) this.event.widget;
        this.owner.owner.view.dir = this.owner.owner.view.table.getSortDirection();
        // Clicking the current sort column flips dir between 128 and 1024, while a new column
        // becomes the sort column with dir 128. For example, column A sorted at 128 and clicked
        // again gives 1024.
        if (column == currentColumn) {
            this.owner.owner.view.dir = ((this.owner.owner.view.dir == 128) ? 1024 : 128);
        } else {
            this.owner.owner.view.table.setSortColumn(currentColumn);
            this.owner.owner.view.dir = 128;
        }
        // Only the rows list is replaced here; SortProgressListener6 refills the table after the
        // shell closes.
        this.owner.owner.view.rows = DbUtil.sortRows(this.owner.owner.view.rows, this.columnIndex, this.owner.owner.view.dir,
                this.bar);
        this.owner.owner.view.table.setSortDirection(this.owner.owner.view.dir);
        this.bar.setSelection(100);
        this.bar.dispose();
        this.shell.close();
    }
}

/*
 * Sorts the owner's card rows by the clicked column on the UI thread, taking the direction from
 * the table's current sort state. It closes the progress shell when the sort finishes, or at once
 * if the progress bar is already disposed.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask2
implements Runnable {
    private SortThread2 aThread;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortColumnTask2(SortThread2 aThread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.aThread = aThread;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        TableColumn tableColumn = this.aThread.host.owner.table.getSortColumn();
        TableColumn tableColumn2 = (TableColumn)this.event.widget;
        // Clicking the column that is already sorted flips between SWT.UP (128) and SWT.DOWN
        // (1024); clicking a new column makes it the sort column and starts at SWT.UP.
        this.aThread.host.owner.dir = this.aThread.host.owner.table.getSortDirection();
        if (tableColumn == tableColumn2) {
            this.aThread.host.owner.dir = this.aThread.host.owner.dir == 128 ? 1024 : 128;
        } else {
            this.aThread.host.owner.table.setSortColumn(tableColumn2);
            this.aThread.host.owner.dir = 128;
        }
        // The progress bar is passed to sortRows, and the table's direction indicator is set only
        // after the rows are replaced.
        this.aThread.host.owner.cards = DbUtil.sortRows(this.aThread.host.owner.cards, this.columnIndex, this.aThread.host.owner.dir, this.progressBar);
        this.aThread.host.owner.table.setSortDirection(this.aThread.host.owner.dir);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

/*
 * Runs on the UI thread to sort the window's rows by the clicked column. DbUtil.sortRows receives
 * the rows, the column index, the direction and the bar. Afterwards the table's sort direction is
 * set, the bar is disposed and the shell is closed, which ends the listener's nested loop.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable6 implements Runnable {
    private SortThread26 thread;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortRunnable6(SortThread26 thread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        // If the bar is already gone, only the shell is closed, so the waiting loop still ends.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        TableColumn pre = thread.owner.owner.table.getSortColumn();
        TableColumn current = (TableColumn) event.widget;
        thread.owner.owner.dir = thread.owner.owner.table.getSortDirection();
        if (pre == current) {
            // Clicking the current sort column again flips the direction: UP becomes DOWN, and any
            // other value, including none, becomes UP.
            thread.owner.owner.dir = thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            thread.owner.owner.table.setSortColumn(current);
            // A newly chosen column always starts ascending.
            thread.owner.owner.dir = SWT.UP;
        }
        thread.owner.owner.rows = DbUtil.sortRows(thread.owner.owner.rows, this.columnIndex, thread.owner.owner.dir, this.progressBar);
        thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

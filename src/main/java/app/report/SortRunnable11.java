/*
 * Performs the column sort on the UI thread for SortThread32. It picks the new sort direction and
 * reorders owner.loadedRows through DbUtil.sortRows with the progress bar. It then records the
 * direction on the table, disposes the bar and closes the dialog so the waiting event loop in
 * SortProgressListener7 returns.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable11
implements Runnable {
    private SortThread32 parent;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int column;

    SortRunnable11(SortThread32 sortThread32, ProgressBar progressBar, Shell shell, Event event, int n) {
        this.parent = sortThread32;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.column = n;
    }

    @Override
    public final void run() {
        // If the dialog is already gone, only the shell is closed so the waiting loop still ends.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        TableColumn tableColumn = this.parent.parent.owner.table.getSortColumn();
        TableColumn tableColumn2 = (TableColumn)this.event.widget;
        this.parent.parent.owner.dir = this.parent.parent.owner.table.getSortDirection();
        // Clicking the current sort column flips the direction: SWT.UP (128) becomes SWT.DOWN
        // (1024), and any other value becomes 128. A newly clicked column always starts at 128.
        if (tableColumn == tableColumn2) {
            this.parent.parent.owner.dir = this.parent.parent.owner.dir == 128 ? 1024 : 128;
        } else {
            this.parent.parent.owner.table.setSortColumn(tableColumn2);
            this.parent.parent.owner.dir = 128;
        }
        this.parent.parent.owner.loadedRows = DbUtil.sortRows(this.parent.parent.owner.loadedRows, this.column, this.parent.parent.owner.dir, this.progressBar);
        this.parent.parent.owner.table.setSortDirection(this.parent.parent.owner.dir);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

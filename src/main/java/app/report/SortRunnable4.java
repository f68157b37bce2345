/*
 * Re-sorts the shared row list on the UI thread after a column header click, choosing the
 * direction from the table's current sort state. It resets the bar, decides the direction, sorts
 * the rows and updates the header indicator. It then fills the bar, disposes it and closes the
 * popup.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable4 implements Runnable {

    private SortThread17 thread;
    private final ProgressBar progressBar;
    private final Shell popupShell;
    private final Event event;
    private final int column;

    SortRunnable4(SortThread17 thread, ProgressBar bar,
                                 Shell popupShell, Event event, int column) {
        this.thread = thread;
        this.progressBar = bar;
        this.popupShell = popupShell;
        this.event = event;
        this.column = column;
    }

    @Override
    public final void run() {
        // A disposed bar leaves nothing to report progress on, so the popup is closed without
        // sorting.
        if (this.progressBar.isDisposed()) {
            this.popupShell.close();
            return;
        }
        this.progressBar.setSelection(0);
        TableColumn tableColumn = this.thread.owner.thread.table.getSortColumn();
        TableColumn selectedColumn = (TableColumn) this.event.widget;
        this.thread.owner.thread.dir = this.thread.owner.thread.table.getSortDirection();
        // Clicking the column already sorted toggles direction: UP becomes DOWN and anything else
        // becomes UP. A newly clicked column becomes the sort column and starts at SWT.UP.
        if (tableColumn == selectedColumn) {
            this.thread.owner.thread.dir = this.thread.owner.thread.dir == SWT.UP ? SWT.DOWN
                                                            : SWT.UP;
        } else {
            this.thread.owner.thread.table.setSortColumn(selectedColumn);
            this.thread.owner.thread.dir = SWT.UP;
        }
        // dir is stored before sortRows runs, where SortProgressPainter8 reads it for its caption,
        // and the table's indicator is changed only after the sort returns.
        this.thread.owner.thread.shiftRows = DbUtil.sortRows(this.thread.owner.thread.shiftRows,
                this.column, this.thread.owner.thread.dir, this.progressBar);
        this.thread.owner.thread.table.setSortDirection(this.thread.owner.thread.dir);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.popupShell.close();
    }
}

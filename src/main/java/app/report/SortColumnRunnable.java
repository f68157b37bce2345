/*
 * Sorts the rows of the window reached through thread.owner.owner by the clicked column, on the UI
 * thread via SortColumnThread's syncExec. Clicking the current sort column flips the direction,
 * and clicking a new column sorts ascending. DbUtil.sortRows reports progress on the bar;
 * afterwards the header indicator is updated, the bar disposed and its shell closed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnRunnable implements Runnable {
    private SortColumnThread thread;

    private final ProgressBar progressBar;

    private final Shell shell;

    private final Event event;

    private final int columnIndex;

    SortColumnRunnable(SortColumnThread thread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.thread=thread;
        this.progressBar=progressBar;
        this.shell=shell;
        this.event=event;
        this.columnIndex=columnIndex;
    }

    @Override
    public final void run() {
        // Skips the sort if the bar is already gone.
        if (progressBar.isDisposed()) {
            shell.close();
            return;
        }
        progressBar.setSelection(0);
        TableColumn sortColumn=thread.owner.owner.table.getSortColumn();
        TableColumn currentColumn=(TableColumn)event.widget;
        thread.owner.owner.dir=thread.owner.owner.table.getSortDirection();
        // For example, a second click on a column sorted UP makes it DOWN, while any other current
        // direction becomes UP.
        if (sortColumn==currentColumn)
            thread.owner.owner.dir=
                thread.owner.owner.dir==SWT.UP
                    ?SWT.DOWN
                    :SWT.UP;
        else {
            thread.owner.owner.table.setSortColumn(currentColumn);
            thread.owner.owner.dir=SWT.UP;
        }
        // The sort key is the columnIndex given at construction, not one derived from the event.
        thread.owner.owner.rows=
            DbUtil.sortRows(thread.owner.owner.rows,columnIndex,thread.owner.owner.dir,progressBar);
        // Set after sorting so the header arrow matches the new row order.
        thread.owner.owner.table.setSortDirection(thread.owner.owner.dir);
        progressBar.setSelection(100);
        progressBar.dispose();
        shell.close();
    }
}

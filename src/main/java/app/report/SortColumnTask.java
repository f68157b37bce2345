/*
 * Sorts the rows of the window reached through owner.owner.owner by the clicked column, on the UI
 * thread. Reclicking the sort column reverses the direction, and a new column starts ascending.
 * Rows are re-sorted by DbUtil.sortRows with progress; then the header direction is set, the bar
 * disposed and its shell closed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask implements Runnable {
    private SortThread owner;

    private final ProgressBar progressBar;

    private final Shell shell;

    private final Event event;

    private final int columnIndex;

    SortColumnTask(SortThread thread, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        owner=thread;
        this.progressBar=progressBar;
        this.shell=shell;
        this.event=event;
        this.columnIndex=columnIndex;
    }

    @Override
    public final void run() {
        // With the bar already disposed, no sort happens and only the shell closes.
        if (progressBar.isDisposed()) {
            shell.close();
            return;
        }
        progressBar.setSelection(0);
        TableColumn sortColumn=owner.owner.owner.table.getSortColumn();
        TableColumn currentColumn=(TableColumn)event.widget;
        owner.owner.owner.dir=owner.owner.owner.table.getSortDirection();
        // Same column: UP becomes DOWN, and any other direction becomes UP; a new column always
        // sorts UP.
        if (sortColumn==currentColumn) {
            owner.owner.owner.dir=owner.owner.owner.dir==SWT.UP?SWT.DOWN:SWT.UP;
        } else {
            owner.owner.owner.table.setSortColumn(currentColumn);
            owner.owner.owner.dir=SWT.UP;
        }
        // The sorted list replaces the rows; the header direction is set only afterwards, so it
        // matches them.
        owner.owner.owner.rows=DbUtil.sortRows(owner.owner.owner.rows,columnIndex,owner.owner.owner.dir,progressBar);
        owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
        progressBar.setSelection(100);
        progressBar.dispose();
        shell.close();
    }
}

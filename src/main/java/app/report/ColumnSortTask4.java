/*
 * Performs one column sort on the UI thread, where SortWorker2 runs it through syncExec. It picks
 * the new sort column and direction, then sorts the grid's rows with DbUtil.sortRows, which
 * receives the progress bar. It then shows the direction in the header, disposes the bar and
 * closes the progress shell. Closing that shell ends the event loop that SortClickListener2 is
 * waiting in.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnSortTask4 implements Runnable {
    private SortWorker2 worker;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int column;
    
    ColumnSortTask4(SortWorker2 worker, ProgressBar bar, Shell shell, Event event, int column) {
        this.worker = worker;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.column = column;
    }
    
    public final void run()
    {
        // Even with the bar already gone, the shell is closed so the waiting event loop can end.
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);

        // determine new sort column and direction
        TableColumn sortColumn = worker.owner.view.table.getSortColumn();
        TableColumn currentColumn = (TableColumn) event.widget;
        worker.owner.view.dir = worker.owner.view.table.getSortDirection();

        // Clicking the current sort column flips the direction, so UP becomes DOWN and anything
        // else becomes UP. A different column becomes the sort column and starts at UP.
        if (sortColumn == currentColumn) {
            worker.owner.view.dir = worker.owner.view.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            worker.owner.view.table.setSortColumn(currentColumn);
            worker.owner.view.dir = SWT.UP;
        }

        // sort the data based on column and direction
        worker.owner.view.rows = DbUtil.sortRows(worker.owner.view.rows,
            column, worker.owner.view.dir, bar
        );

        // show the sort direction in the table header
        worker.owner.view.table.setSortDirection(worker.owner.view.dir);

        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}

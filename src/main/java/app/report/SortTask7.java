/*
 * Runs on the UI thread. It chooses the new sort direction from the table's current sort column
 * and direction, then sorts the window's rows by the clicked column with DbUtil.sortRows. It
 * records the direction on the table and closes the popup, which lets SortListener refresh the
 * table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask7 implements Runnable {
    private SortThread21 owner;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortTask7(final SortThread21 thread, final ProgressBar bar, final Shell shell, final Event event, final int columnIndex) {
        owner = thread;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        // If the popup is already torn down, only close it.
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        final TableColumn sortColumn = owner.owner.owner.table.getSortColumn();
        final TableColumn currentColumn = (TableColumn) event.widget;
        owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
        // Clicking the already sorted column flips the direction, while any other column starts
        // ascending. From the initial state (column 0, up), clicking column 0 gives down and
        // clicking column 5 gives up.
        if (sortColumn == currentColumn) {
            owner.owner.owner.dir = owner.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            owner.owner.owner.table.setSortColumn(currentColumn);
            owner.owner.owner.dir = SWT.UP;
        }
        // The window's rows are replaced by the sorted result; sortRows also receives the bar.
        owner.owner.owner.rows = DbUtil.sortRows(
                owner.owner.owner.rows, columnIndex, owner.owner.owner.dir, bar);
        owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}

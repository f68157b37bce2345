/*
 * Sorts the window's rows by the clicked column on the UI thread, drives the given progress bar,
 * then closes the progress shell. The window is reached through owner.owner.owner, and its table,
 * dir and rows are read and replaced here.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask6 implements Runnable {
    private SortProgressThread2 owner;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int index;

    SortColumnTask6(SortProgressThread2 owner, ProgressBar bar, Shell shell, Event event, int index) {
        this.owner = owner;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.index = index;
    }

    @Override
    public final void run() {
        // 進度條已釋放時直接關閉進度視窗
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        TableColumn column = owner.owner.owner.table.getSortColumn();
        final TableColumn clickedColumn = (TableColumn)event.widget;
        owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
        // Clicking the current sort column flips the direction: UP becomes DOWN, and any other
        // value becomes UP. A different column always starts at UP.
        if (column == clickedColumn) {
            owner.owner.owner.dir = owner.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            owner.owner.owner.table.setSortColumn(clickedColumn);
            owner.owner.owner.dir = SWT.UP;
        }
        // index is the column position given to DbUtil.sortRows. The sorted vector replaces rows
        // before the table's direction indicator is set.
        owner.owner.owner.rows = DbUtil.sortRows(owner.owner.owner.rows, index, owner.owner.owner.dir, bar);
        owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
        bar.setSelection(100);
        // Disposing the bar and closing the shell mark the sort as finished.
        bar.dispose();
        shell.close();
    }
}

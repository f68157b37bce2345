/*
 * Performs the column sort on the UI thread. It picks the new direction from the table's current
 * sort column and sorts the window's summonRows with DbUtil.sortRows while driving the progress
 * bar. It then records the direction on the table and closes the progress shell, which ends
 * SortColumnListener4's wait loop.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortCompletionTask implements Runnable {
    private SortThread14 owner;

    private final ProgressBar progressBar;

    private final Shell shell;

    private final Event event;

    private final int sortKey;

    SortCompletionTask(final SortThread14 owner, final ProgressBar progressBar, final Shell shell, final Event event, final int sortKey) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.sortKey = sortKey;
    }

    @Override
    public final void run() {
        if (this.progressBar.isDisposed()) {
            this.shell.close();
        }
        else {
            this.progressBar.setSelection(0);
            final TableColumn sortColumn = this.owner.owner.window.table.getSortColumn();
            // event.widget must be the clicked TableColumn, so this only works for events raised
            // by table columns.
            final TableColumn tableColumn = (TableColumn)(Object)this.event.widget;
            // dir is written to the window before sorting, so SortDirectionTextPainter shows the
            // new direction while the sort runs.
            this.owner.owner.window.dir = this.owner.owner.window.table.getSortDirection();
            // Clicking the current sort column flips the direction; another column starts ascending
            if (sortColumn == tableColumn) {
                // 128 and 1024 are SWT.UP and SWT.DOWN. A column already sorted up (128) becomes
                // 1024 when clicked again, and 1024 switches back to 128.
                this.owner.owner.window.dir = ((this.owner.owner.window.dir == 128) ? 1024 : 128);
            }
            else {
                this.owner.owner.window.table.setSortColumn(tableColumn);
                this.owner.owner.window.dir = 128;
            }
            this.owner.owner.window.summonRows = DbUtil.sortRows(this.owner.owner.window.summonRows, this.sortKey, this.owner.owner.window.dir, this.progressBar);
            // The table's direction is set after summonRows is replaced; the rows themselves are
            // redrawn later, when SortColumnListener4 calls loadSummons.
            this.owner.owner.window.table.setSortDirection(this.owner.owner.window.dir);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.shell.close();
        }
    }
}

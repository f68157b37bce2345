/*
 * Performs a column sort on the UI thread. It picks the new direction, sorts the report's rows
 * through DbUtil.sortRows with the bar, records the direction on the table, then closes the
 * progress shell, which ends SortListener2's wait.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask8 implements Runnable {

  private SortThread22 owner;

  private final ProgressBar bar;

  private final Shell shell;

  private final Event event;

  private final int columnIndex;

  SortTask8(SortThread22 sortThread, ProgressBar bar, Shell window,
            Event event, int columnIndex) {
    owner = sortThread;
    this.bar = bar;
    shell = window;
    this.event = event;
    this.columnIndex = columnIndex;
  }

  @Override
  public final void run() {
    // If the bar is already gone, only the shell is closed, so the waiting listener still returns.
    if (bar.isDisposed()) {
      shell.close();
      return;
    }
    bar.setSelection(0);
    TableColumn sortColumn = owner.owner.owner.table.getSortColumn();
    TableColumn newSortColumn = (TableColumn) event.widget;
    owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
    // Clicking the current sort column flips between SWT.UP (128) and SWT.DOWN (1024); a different
    // column becomes the sort column and starts upward.
    if (sortColumn == newSortColumn)
      owner.owner.owner.dir = owner.owner.owner.dir == 128 ? 1024 : 128;
    else {
      owner.owner.owner.table.setSortColumn(newSortColumn);
      owner.owner.owner.dir = 128;
    }
    owner.owner.owner.rows = DbUtil.sortRows(owner.owner.owner.rows,
            columnIndex, owner.owner.owner.dir, bar);
    owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
    bar.setSelection(100);
    bar.dispose();
    shell.close();
  }

}

/*
 * Sorts the shared table rows by the clicked column on the UI thread, reporting progress on a bar
 * inside a small shell, and closes that shell when it is done. The table, its sort direction and
 * its row list all belong to the object reached through owner.owner.owner, and this task rewrites
 * all three of them.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnSortTask implements Runnable {
   private ColumnSortThread owner;
   private final ProgressBar bar;
   private final Shell shell;
   private final Event event;
   private final int columnIndex;

   ColumnSortTask(ColumnSortThread owner, ProgressBar bar, Shell shell, Event event, int columnIndex) {
      this.owner= owner;
      this.bar= bar;
      this.shell= shell;
      this.event= event;
      this.columnIndex= columnIndex;
   }

   public void run() {
      // If the progress bar is already disposed, the shell is closed and no sort takes place.
      if (bar.isDisposed()) {
         shell.close();
         return;
      }
      bar.setSelection(0);
      TableColumn column = owner.owner.owner.table.getSortColumn();
      TableColumn currentColumn = (TableColumn) event.widget;
      owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
      // Clicking the current sort column again flips the direction, so UP becomes DOWN. Clicking a
      // different column makes it the sort column and starts it at UP.
      if (column == currentColumn) {
         owner.owner.owner.dir = owner.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
      } else {
         owner.owner.owner.table.setSortColumn(currentColumn);
         owner.owner.owner.dir = SWT.UP;
      }
      owner.owner.owner.rows = DbUtil.sortRows(owner.owner.owner.rows, columnIndex, owner.owner.owner.dir, bar);
      // The table's direction is set only once the rows are sorted, and DbUtil.sortRows receives
      // the new direction as an argument.
      owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
      bar.setSelection(100);
      bar.dispose();
      shell.close();
   }
}

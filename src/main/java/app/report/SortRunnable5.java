/*
 * Runs on the UI thread to sort the window's summaryRows by a clicked column. It flips the
 * direction when the same column is clicked again, and otherwise starts the new column ascending.
 * Progress is reported on a bar, and the progress shell is closed at the end.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable5 implements Runnable {
   private SortThread25    sortThread;
   private final ProgressBar progressBar;
   private final Shell     shell;
   private final Event     event;
   private final int       columnIndex;
   
   SortRunnable5(SortThread25 sortThread, ProgressBar progressBar,
         Shell shell, Event event, int columnIndex) {
      this.sortThread = sortThread;
      this.progressBar = progressBar;
      this.shell = shell;
      this.event = event;
      this.columnIndex = columnIndex;
   }
   
   public final void run() {
      // A bar that is already disposed means nothing is sorted, and the shell is only closed.
      if (this.progressBar.isDisposed()) {
         this.shell.close();
         return;
      }
      
      this.progressBar.setSelection(0);
      
      TableColumn inComingSortColumn = sortThread.owner.owner.table.getSortColumn();
      TableColumn uiColumn = (TableColumn) this.event.widget;
      // The direction is read from the table first so that a repeated click on the same column can
      // toggle it. For example, UP becomes DOWN.
      sortThread.owner.owner.dir = sortThread.owner.owner.table.getSortDirection();
      
      if (inComingSortColumn == uiColumn) {
         sortThread.owner.owner.dir = sortThread.owner.owner.dir == SWT.UP
               ? SWT.DOWN
               : SWT.UP;
      } else {
         // A new column becomes the table's sort column and always starts with SWT.UP.
         sortThread.owner.owner.table.setSortColumn(uiColumn);
         sortThread.owner.owner.dir = SWT.UP;
      }
      
      // The sorted list replaces summaryRows; the bar is passed through so sortRows can report its
      // progress.
      sortThread.owner.owner.summaryRows = DbUtil.sortRows(
            sortThread.owner.owner.summaryRows, this.columnIndex, sortThread.owner.owner.dir, this.progressBar);
      
      // The header's direction arrow is set only after the rows are sorted, so it matches the new
      // order.
      sortThread.owner.owner.table.setSortDirection(sortThread.owner.owner.dir);
      
      this.progressBar.setSelection(100);
      this.progressBar.dispose();
      this.shell.close();
   }
}

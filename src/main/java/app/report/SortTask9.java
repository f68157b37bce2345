/*
 * Runs on the UI thread through SortWorkerThread's syncExec. It works out the sort direction and
 * sorts the report window's rows with DbUtil.sortRows. It then disposes the progress bar and
 * closes the popup, which ends SortHandler2's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask9 implements Runnable {
   private SortWorkerThread worker;
   private final ProgressBar progressBar;
   private final Shell shell;
   private final Event event;
   private final int column;

   SortTask9(SortWorkerThread workerThread, ProgressBar progressBar, Shell shell, Event event, int column) {
      this.worker = workerThread;
      this.progressBar = progressBar;
      this.shell = shell;
      this.event = event;
      this.column = column;
   }

   public final void run() {
      if (this.progressBar.isDisposed()) {
         this.shell.close();
      } else {
         this.progressBar.setSelection(0);
         TableColumn sortColumn = this.worker.owner.window.table.getSortColumn();
         TableColumn currentColumn = (TableColumn)this.event.widget;
         // The direction starts from the table's current sort direction, where 128 is SWT.UP and
         // 1024 is SWT.DOWN.
         this.worker.owner.window.dir = this.worker.owner.window.table.getSortDirection();
         // Clicking the column that is already sorted flips UP to DOWN, and any other value,
         // including no direction, becomes UP. A different column becomes the sort column and
         // starts at UP.
         if (sortColumn == currentColumn) {
            this.worker.owner.window.dir = this.worker.owner.window.dir == 128 ? 1024 : 128;
         } else {
            this.worker.owner.window.table.setSortColumn(currentColumn);
            this.worker.owner.window.dir = 128;
         }

         // The sorted list replaces the window's rows, and only then is the table's direction
         // indicator set to match. The bar is passed in so sortRows can report progress.
         this.worker.owner.window.rows = DbUtil.sortRows(this.worker.owner.window.rows, this.column, this.worker.owner.window.dir, this.progressBar);
         this.worker.owner.window.table.setSortDirection(this.worker.owner.window.dir);
         this.progressBar.setSelection(100);
         this.progressBar.dispose();
         this.shell.close();
      }
   }
}

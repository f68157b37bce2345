/*
 * Background thread started by a ColumnSortListener5. It hands the click event, column index,
 * progress bar and shell to a SortRunnable5 through display.syncExec, so the sort runs on the UI
 * thread while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread25 extends Thread {
   
   /**
    * Package-visible so SortRunnable5 can reach the window's table and rows through this
    * listener's owner.
    */
   ColumnSortListener5     owner;
   private final Display   display;
   private final ProgressBar progressBar;
   private final Shell     shell;
   private final Event     event;
   private final int       columnIndex;
   
   SortThread25(ColumnSortListener5 listener, Display display,
         ProgressBar progressBar, Shell shell, Event event,
         int columnIndex) {
      this.owner = listener;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
      this.event = event;
      this.columnIndex = columnIndex;
   }
   
   public final void run() {
      this.display.syncExec(new SortRunnable5(this, this.progressBar, this.shell, this.event, this.columnIndex));
   }
}

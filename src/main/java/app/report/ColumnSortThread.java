/*
 * Worker thread that hands a ColumnSortTask to display.syncExec. The sort itself therefore runs on
 * the UI thread, and this thread blocks until the sort finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ColumnSortThread extends Thread {
   /**
    * Package-visible so the task can reach the listener and, through it, the holder of the table
    * and rows.
    */
   SortProgressListener3 owner;
   private final Display display;
   private final ProgressBar bar;
   private final Shell shell;
   private final Event event;
   private final int columnIndex;

   ColumnSortThread(SortProgressListener3 owner, Display d, ProgressBar bar, Shell shell, Event event, int columnIndex) {
      this.owner= owner;
      this.display= d;
      this.bar= bar;
      this.shell= shell;
      this.event= event;
      this.columnIndex= columnIndex;
   }

   public void run() {
      display.syncExec(new ColumnSortTask(this, bar, shell, event, columnIndex));
   }
}

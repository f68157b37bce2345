/*
 * A background thread started by SortHandler2. Its run only passes a SortTask9, built from the
 * stored bar, popup shell, triggering event and column, to syncExec. The sort therefore happens on
 * the UI thread, where SortHandler2's nested event loop dispatches it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortWorkerThread extends Thread {
   /**
    * SortTask9 reaches the report window through this handler's window field.
    */
   SortHandler2 owner;
   private final Display display;
   private final ProgressBar progressBar;
   private final Shell shell;
   private final Event event;
   private final int column;

   SortWorkerThread(SortHandler2 handler, Display display, ProgressBar progressBar, Shell shell, Event event, int column) {
      this.owner = handler;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
      this.event = event;
      this.column = column;
   }

   public final void run() {
      // syncExec blocks this thread until the sort task has closed the popup.
      this.display.syncExec(new SortTask9(this, this.progressBar, this.shell, this.event, this.column));
   }
}

/*
 * A background thread whose run only hands a RefreshTask2 to the display's syncExec. The reload
 * itself therefore runs on the UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshThread extends Thread {
   /**
    * RefreshTask2 reaches the report window through this field to replace its rows.
    */
   ReportView owner;
   private final Display display;
   private final ProgressBar progressBar;
   private final Shell shell;

   RefreshThread(ReportView window, Display display, ProgressBar progressBar, Shell shell) {
      this.owner = window;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
   }

   public final void run() {
      // syncExec blocks this thread until the task has finished, which includes closing the shell.
      this.display.syncExec(new RefreshTask2(this, this.progressBar, this.shell));
   }
}

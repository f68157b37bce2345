/*
 * Background thread whose only job is to hand a ProgressLoadRunnable2 to display.syncExec. That
 * runs the summary load on the UI thread and blocks this thread until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressLoadThread3 extends Thread {
   
   /**
    * Package-visible so the runnable can reach the window whose summaryRows it refreshes.
    */
   ReportWindow2           owner;
   private final Display   display;
   private final ProgressBar progressBar;
   private final Shell     shell;
   
   ProgressLoadThread3(ReportWindow2 listener, Display display,
         ProgressBar progressBar, Shell shell) {
      this.owner = listener;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
   }
   
   public final void run() {
      this.display.syncExec(new ProgressLoadRunnable2(this, this.progressBar,
            this.shell));
   }
}

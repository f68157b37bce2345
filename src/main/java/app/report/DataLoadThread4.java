/*
 * A background thread whose only work is to hand a DataLoadRunnable2 to Display.syncExec, so the
 * query runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadThread4 extends Thread {
   OilChangeWindow owner;
   private final Shell shell;
   private final ProgressBar progressBar;
   private final Display display;

   DataLoadThread4(OilChangeWindow owner, Display display, ProgressBar progressBar, Shell shell) {
      this.owner = owner;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
   }

   @Override
   public final void run() {
      this.display.syncExec(new DataLoadRunnable2(this, this.progressBar, this.shell));
   }
}

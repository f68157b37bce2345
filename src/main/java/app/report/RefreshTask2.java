/*
 * Runs on the UI thread through RefreshThread's syncExec. It reloads the owner's rows with
 * queryRows, which is given the progress bar, and then disposes the bar and closes the progress
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshTask2 implements Runnable {
   private RefreshThread worker;
   private final ProgressBar progressBar;
   private final Shell shell;

   RefreshTask2(RefreshThread workerThread, ProgressBar progressBar, Shell shell) {
      this.worker = workerThread;
      this.progressBar = progressBar;
      this.shell = shell;
   }

   public final void run() {
      // If the bar is already disposed, the query is skipped and only the shell is closed.
      if (this.progressBar.isDisposed()) {
         this.shell.close();
      } else {
         this.progressBar.setSelection(0);
         this.worker.owner.rows = this.worker.owner.queryRows(this.progressBar);
         this.progressBar.setSelection(100);
         this.progressBar.dispose();
         this.shell.close();
      }
   }
}

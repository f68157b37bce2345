/*
 * Runs on the UI thread and loads the owner's summary rows while driving a progress bar. It then
 * disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressLoadRunnable2 implements Runnable {
   private ProgressLoadThread3 loadThread;
   private final ProgressBar progressBar;
   private final Shell     shell;
   
   ProgressLoadRunnable2(ProgressLoadThread3 loadThread,
         ProgressBar progressBar, Shell shell) {
      this.loadThread = loadThread;
      this.progressBar = progressBar;
      this.shell = shell;
   }
   
   public final void run() {
      // If the bar has already been disposed, the shell is simply closed and no query is run.
      if (this.progressBar.isDisposed()) {
         this.shell.close();
         return;
      }
      
      this.progressBar.setSelection(0);
      
      // The bar is passed in so the query can report its progress on it between 0 and 100.
      loadThread.owner.summaryRows = loadThread.owner
            .querySummaryRows(this.progressBar);
      
      this.progressBar.setSelection(100);
      this.progressBar.dispose();
      this.shell.close();
   }
}

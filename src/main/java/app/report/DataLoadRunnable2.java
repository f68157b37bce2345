/*
 * Runs the row query on the UI thread while it drives a progress bar, stores the rows in the
 * owner, then closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadRunnable2 implements Runnable {
   private final Shell shell;
   private final ProgressBar progressBar;
   private DataLoadThread4 loader;

   DataLoadRunnable2(DataLoadThread4 loader, ProgressBar progressBar, Shell shell) {
      this.loader = loader;
      this.progressBar = progressBar;
      this.shell = shell;
   }

   @Override
   public final void run() {
      // If the bar is already disposed, no query runs and only the shell is closed.
      if(this.progressBar.isDisposed()) {
         this.shell.close();
      } else {
         this.progressBar.setSelection(0);
         this.loader.owner.loadedRows = this.loader.owner.queryRows(this.progressBar);
         this.progressBar.setSelection(100);
         this.progressBar.dispose();
         this.shell.close();
      }
   }
}

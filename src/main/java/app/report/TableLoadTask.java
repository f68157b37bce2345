/*
 * Runs on the UI thread to fill the editor's rows through queryRows, which reports progress on the
 * bar. When the rows are loaded, the bar is disposed and its shell is closed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class TableLoadTask implements Runnable {
   private TableLoadThread owner;
   private final ProgressBar bar;
   private final Shell shell;

   TableLoadTask(TableLoadThread owner, ProgressBar bar, Shell shell) {
      this.owner= owner;
      this.bar= bar;
      this.shell= shell;
   }

   public void run() {
      // A disposed bar means the progress shell is gone, so the load is skipped and the shell is
      // only closed.
      if (bar.isDisposed()) {
         shell.close();
         return;
      }
      bar.setSelection(0);
      owner.owner.rows= owner.owner.queryRows(bar);
      bar.setSelection(100);
      bar.dispose();
      shell.close();
   }
}

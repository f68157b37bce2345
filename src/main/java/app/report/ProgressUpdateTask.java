/*
 * Runs the report query behind a progress shell: the bar goes to 0, the owner's form receives the
 * queried rows, then the bar goes to 100, is disposed, and the shell closes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

// ProgressUpdateTask
final class ProgressUpdateTask implements Runnable {
  private ProgressUpdateThread owner;
  private final ProgressBar progressBar;
  private final Shell shell;

  ProgressUpdateTask(ProgressUpdateThread owner, ProgressBar progressBar, Shell shell) {
    this.owner = owner;
    this.progressBar = progressBar;
    this.shell = shell;
  }

  @Override
  public final void run() {
    // A disposed bar skips the query and only closes the shell.
    if (!progressBar.isDisposed()) {
      progressBar.setSelection(0);

      // run query
      owner.form.rows = owner.form.queryReportRows(progressBar);

      progressBar.setSelection(100);
      progressBar.dispose();

      // dispose progress shell
      shell.close();
    } else shell.close();
  }
};

/*
 * Runs on the display thread through syncExec. It reloads form.rows with queryRows, passing the
 * bar for progress, then disposes the bar and closes its shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 進度條更新工作
 * 在 UI 執行緒中查詢資料並更新進度條，完成後關閉視窗
 */
final class ProgressUpdateRunnable implements Runnable {
  private ProgressUpdateThread4 thread;
  private final ProgressBar progressBar;
  private final Shell shell;

  ProgressUpdateRunnable(ProgressUpdateThread4 owner, ProgressBar bar, Shell parentShell) {
    this.thread = owner;
    this.progressBar = bar;
    this.shell = parentShell;
  }

  @Override
  public final void run() {
    // If the bar is already disposed, the shell is closed without running the query.
    if (this.progressBar.isDisposed()) {
      this.shell.close();
      return;
    }
    this.progressBar.setSelection(0);
    this.thread.form.rows = this.thread.form.queryRows(progressBar);
    // Set to 100 only after queryRows returns, just before the bar is disposed.
    this.progressBar.setSelection(100);
    this.progressBar.dispose();
    this.shell.close();
  }
}

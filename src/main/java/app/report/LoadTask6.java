/*
 * Runs on the UI thread. It lets queryRows fill the owner's rows while reporting to the progress
 * bar, then sets the bar to 100, disposes it and closes the progress shell. If the bar is already
 * disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask6 implements Runnable {
  private LoadThread6 thread;
  private final ProgressBar bar;
  private final Shell shell;

  // 記錄傳入的所有參數
  LoadTask6(LoadThread6 thread, ProgressBar bar, Shell shell) {
    this.thread = thread;
    this.bar = bar;
    this.shell = shell;
  }

  public final void run() {
    // 若進度列已被釋放的話，直接離開
    if (bar.isDisposed()) {
      shell.close();

      return;
    }

    // 設定進度列初值為0，並且開始執行資料查詢
    bar.setSelection(0);

    thread.owner.rows = thread.owner.queryRows(bar);

    // 設定進度列數值為100，並且將其退出執行
    bar.setSelection(100);

    bar.dispose();

    shell.close();
  }
}

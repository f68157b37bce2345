/*
 * A background thread whose only work is to hand a ProgressUpdateRunnable to the display.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 進度條更新執行緒
 * 執行資料查詢並更新進度條
 */
final class ProgressUpdateThread4 extends Thread {
  /**
   * Package-visible so that ProgressUpdateRunnable can store the queried rows on this form.
   */
  OrderPanel form;
  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;

  ProgressUpdateThread4(OrderPanel form2, Display display2, ProgressBar targetBar,
      Shell targetShell) {
    this.form = form2;
    this.display = display2;
    this.progressBar = targetBar;
    this.shell = targetShell;
  }

  @Override
  public final void run() {
    // syncExec blocks this thread until the runnable finishes; the query itself therefore runs on
    // the UI thread.
    this.display.syncExec(new ProgressUpdateRunnable(this, progressBar, shell));
  }
}

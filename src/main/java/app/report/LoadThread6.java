/*
 * The thread's only work is to pass a LoadTask6 to display.syncExec. The query therefore runs on
 * the UI thread, and this thread waits until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

// 於使用者介面執行緒中執行LoadTask6
final class LoadThread6 extends Thread {
  BankAccountWindow owner;
  private final Display display;
  private final ProgressBar bar;
  private final Shell shell;

  LoadThread6(BankAccountWindow owner, Display display, ProgressBar bar,
      Shell shell) {
    this.owner = owner;

    this.display = display;
    this.bar = bar;
    this.shell = shell;
  }

  public final void run() {
    display.syncExec(new LoadTask6(this, bar, shell));
  }
}

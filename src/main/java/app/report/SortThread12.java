/*
 * A thread started by SortHeaderListener2 that passes a SortTask3 to display.syncExec. The sort
 * therefore runs on the UI thread inside that listener's event loop, and this thread waits for it
 * to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread12 extends Thread {
  SortHeaderListener2 owner;
  private final Display display;
  private final ProgressBar bar;
  private final Shell shell;
  private final Event event;
  private final int column;

  // 記錄傳入的所有參數
  SortThread12(SortHeaderListener2 owner, Display display, ProgressBar bar,
      Shell shell, Event event, int column) {
    this.owner = owner;

    this.display = display;

    this.bar = bar;
    this.shell = shell;
    this.event = event;

    this.column = column;
  }

  public final void run() {
    display.syncExec(new SortTask3(this, bar, shell, event, column));
  }
}

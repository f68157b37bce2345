/*
 * A background thread that hands the sort to the UI thread: run posts one SortTask8 through
 * display.syncExec and waits for it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread22 extends Thread {

  SortListener2 owner;

  private final Display display;

  private final ProgressBar bar;

  private final Shell shell;

  private final Event event;

  private final int columnIndex;

  SortThread22(SortListener2 sortListener, Display display,
               ProgressBar bar, Shell shell, Event event, int columnIndex) {
    owner = sortListener;
    this.display = display;
    this.bar = bar;
    this.shell = shell;
    this.event = event;
    this.columnIndex = columnIndex;
  }

  @Override
  public final void run() {
    // syncExec is needed because the task touches widgets, which SWT allows only on the UI thread.
    display.syncExec(new SortTask8(this, bar, shell, event, columnIndex));
  }

}

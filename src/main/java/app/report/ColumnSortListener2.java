/*
 * Handles a click on a report column header by disabling the report window and showing a small
 * progress popup centred on the first monitor. It hands the popup, its bar, the event and this
 * column's index to SortThread4, then waits in a nested event loop. Once the popup is gone, the
 * report window is enabled again and its table is rebuilt through refreshTable.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ColumnSortListener2
  implements Listener
{
  TransactionReport owner;
  private final int columnIndex;

  ColumnSortListener2(TransactionReport owner, int columnIndex)
  {
    this.owner = owner;
    this.columnIndex = columnIndex;
  }

  public final void handleEvent(Event event) {
    this.owner.shell.setEnabled(false);
    Display display = Display.getDefault();
    Shell progressShell = new Shell(this.owner.shell, SWT.BORDER);
    Monitor[] monitors = display.getMonitors();
    progressShell.setSize(500, 60);
    // Centres the 500x60 popup on the first monitor: a 1920x1080 monitor at 0,0 puts it at
    // 710,510, and Math.max pins it to the monitor's top-left corner when the monitor is smaller.
    progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
    progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
    progressShell.addPaintListener(new BorderPainter7(this, progressShell, display));

    ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
    progressBar.setMinimum(0);
    progressBar.setMaximum(100);
    progressBar.setSelection(0);
    progressBar.setBounds(6, 6, 488, 48);
    progressBar.addPaintListener(new SortProgressPainter3(this, progressBar, display));

    new SortThread4(this, display, progressBar, progressShell, event, this.columnIndex).start();

    progressShell.setActive();
    progressShell.open();
    // The loop keeps the UI responsive but returns only once something disposes progressShell, so
    // the re-enable and refresh below run after that.
    while (!progressShell.isDisposed())
      if (!display.readAndDispatch())
        display.sleep();
    this.owner.shell.setEnabled(true);
    this.owner.refreshTable();
  }
}

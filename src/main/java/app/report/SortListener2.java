/*
 * Handles a click on a report column header. It disables the report window, opens a small centred
 * progress shell and starts a SortThread22 that sorts rows on the UI thread. A nested event loop
 * keeps events flowing until the sort closes that shell; then the report window is re-enabled and
 * its table is refilled from the sorted rows.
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

final class SortListener2 implements Listener {

  ReportWindow owner;

  private final int columnIndex;

  SortListener2(ReportWindow owner, int columnIndex) {
    this.owner = owner;
    this.columnIndex = columnIndex;
  }
  @Override
  public final void handleEvent(Event event) {
    // Disabled during the sort, so header clicks and buttons cannot act on rows meanwhile.
    owner.shell.setEnabled(false);

    Display display = Display.getDefault();
    Shell shell = new Shell(owner.shell, SWT.BORDER);
    Monitor[] monitors = display.getMonitors();
    shell.setSize(500, 60);
    shell.setBounds(monitors[0].getBounds().x
                     + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
             monitors[0].getBounds().y
                     + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
    shell.setBackground(new Color(display, new RGB(64, 128, 128)));
    shell.addPaintListener(new BorderPainter27(this, shell, display));
    ProgressBar progressBar;
    (progressBar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
    progressBar.setMaximum(100);
    progressBar.setSelection(0);
    progressBar.setBounds(6, 6, 488, 48);
    progressBar
            .addPaintListener(new SortStatusPainter2(this, progressBar, display));
    new SortThread22(this, display, progressBar, shell, event, columnIndex).start();
    shell.setActive();
    shell.open();
    // Blocks here until SortTask8 closes the progress shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    owner.shell.setEnabled(true);
    owner.fillTable();
  }
}

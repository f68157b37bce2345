/*
 * Handles a column-header event. It disables the report window, opens a small bordered popup with
 * a progress bar, and starts a SortWorkerThread whose task sorts on the UI thread. handleEvent
 * then runs its own event loop until the popup is disposed, and after that it re-enables and
 * refreshes the window. The window field is how SortTask9 and ProgressTextPainter32 reach the
 * report window.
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

final class SortHandler2 implements Listener {
   ReportView window;
   private final int column;

   SortHandler2(ReportView window, int column) {
      this.window = window;
      this.column = column;
   }

   public final void handleEvent(Event event) {
      window.shell.setEnabled(false);
      Display display = Display.getDefault();
      Shell shell = new Shell(window.shell, SWT.BORDER);
      Monitor[] monitors = display.getMonitors();
      shell.setSize(500, 60);
      // The 500x60 popup is centred on the first monitor. For example, a 1920x1080 monitor at the
      // origin gives x=710 and y=510. Math.max pins the popup to the monitor's corner when the
      // monitor is smaller than the popup.
      shell.setBounds(
         monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
         monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2),
         500,
         60
      );
      shell.setBackground(new Color(display, new RGB(64, 128, 128)));
      shell.addPaintListener(new BorderPainter28(this, shell, display));
      ProgressBar progressBar;
      (progressBar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6, 6, 488, 48);
      progressBar.addPaintListener(new ProgressTextPainter32(this, progressBar, display));
      // The worker must start before the loop below, because its syncExec task only runs when that
      // loop's readAndDispatch processes it.
      new SortWorkerThread(this, display, progressBar, shell, event, column).start();
      shell.setActive();
      shell.open();

      // This nested loop keeps events flowing and holds handleEvent here until SortTask9 closes
      // the popup shell.
      while (!shell.isDisposed()) {
         if (!display.readAndDispatch()) {
            display.sleep();
         }
      }

      // The window is re-enabled only after the popup has gone, and then it is redrawn with the
      // newly sorted rows.
      window.shell.setEnabled(true);
      window.refresh();
   }
}

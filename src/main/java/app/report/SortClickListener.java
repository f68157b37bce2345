/*
 * Handles a click on a ShiftReportView column header by opening a small progress shell and
 * starting a SortThread10 that sorts the view's rows on the UI thread. It spins the event loop
 * until that shell is disposed. Afterward it re-enables the view, resets topIndex to 0 and
 * refreshes the table.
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

final class SortClickListener implements Listener {
    ShiftReportView owner;
    private final int columnIndex;

    SortClickListener(ShiftReportView owner, int columnIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(Event event) {
        // The view stays disabled during the sort so it takes no further input until the progress
        // shell closes.
        this.owner.shell.setEnabled(false);
        Display display = Display.getDefault();
        Shell shell = new Shell(this.owner.shell, SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        shell.setSize(500, 60);
        // Centers the 500x60 shell on the first monitor; Math.max pins it to the monitor's left or
        // top edge when the monitor is smaller than the shell.
        shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new SortShellBorderPainter2(this, shell, display));
        ProgressBar bar;
        (bar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        bar.setBounds(6, 6, 488, 48);
        bar.addPaintListener(new SortProgressPainter4(this, bar, display));
        (new SortThread10(this, display, bar, shell, event, this.columnIndex)).start();
        shell.setActive();
        shell.open();

        // This nested loop keeps events flowing and holds handleEvent here until SortRunnable2
        // closes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        this.owner.shell.setEnabled(true);
        // The row order has changed, so the view scrolls back to the first row.
        this.owner.topIndex = 0;
        this.owner.refreshTable();
    }
}

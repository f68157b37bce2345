/*
 * Handles a click on a table column header by showing a modal progress dialog while the rows are
 * resorted. It disables the owner shell, then builds a 500x60 shell with a progress bar and two
 * paint listeners and starts SortThread32. A nested event loop runs until SortRunnable11 closes
 * the dialog. Afterwards it re-enables the shell and refills the table through owner.fillTable.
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

final class SortProgressListener7
implements Listener {
    /**
     * Read by the painters and by SortRunnable11 through parent.owner to reach the table, the rows
     * and dir.
     */
    OilChangeWindow owner;
    private final int sortColumn;

    SortProgressListener7(OilChangeWindow oilChangeWindow, int n) {
        this.owner = oilChangeWindow;
        this.sortColumn = n;
    }

    public final void handleEvent(Event event) {
        this.owner.shell.setEnabled(false);
        Display display = Display.getDefault();
        Shell shell = new Shell(this.owner.shell, SWT.BORDER);
        Monitor[] monitorArray = display.getMonitors();
        int n = 500;
        int n2 = 60;
        shell.setSize(n, n2);
        // Centres the dialog on the first monitor: a width of 1920 gives x = origin + 710.
        // Math.max pins the dialog to the monitor's origin when the monitor is smaller than the
        // dialog.
        shell.setBounds(monitorArray[0].getBounds().x + Math.max(0, (monitorArray[0].getBounds().width - 500) / 2), monitorArray[0].getBounds().y + Math.max(0, (monitorArray[0].getBounds().height - 60) / 2), 500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new ShellBorderPainter20(this, shell, display));
        ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        // Leaves a 6-pixel margin where ShellBorderPainter20's frame shows (500 - 12 = 488, 60 -
        // 12 = 48).
        progressBar.setBounds(6, 6, 488, 48);
        progressBar.addPaintListener(new ProgressTextPainter47(this, progressBar, display));
        new SortThread32(this, display, progressBar, shell, event, this.sortColumn).start();
        shell.setActive();
        shell.open();
        // The loop keeps dispatching events, including the syncExec runnable posted by
        // SortThread32, and ends once that runnable closes the shell.
        while (!shell.isDisposed()) {
            if (display.readAndDispatch()) continue;
            display.sleep();
        }
        this.owner.shell.setEnabled(true);
        this.owner.fillTable();
    }
}

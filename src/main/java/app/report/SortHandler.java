/*
 * Runs a column sort behind a modal progress popup. It disables the window, opens a small shell
 * with a progress bar, and starts a sort thread with the click event. It then dispatches events
 * until that shell is disposed, and finally re-enables the window and calls fillSummary.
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

final class SortHandler implements Listener {
    TranReportWindow window;

    SortHandler(TranReportWindow window, int sortColumn) {
        this.window = window;
        this.sortColumn = sortColumn;
    }

    public final void handleEvent(Event event) {
        this.window.shell.setEnabled(false);
        Display display = Display.getDefault();
        Shell shell = new Shell(this.window.shell, SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        shell.setSize(500, 60);
        // Centres the 500x60 popup on the first monitor. For a 1920x1080 monitor at the origin
        // this gives x 710 and y 510; a monitor narrower than 500 clamps x to its left edge.
        shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new SortBorderPainter(this, shell, display));
        ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        // Six-pixel margins leave room for the painted border: 6+488+6 is 500 and 6+48+6 is 60.
        progressBar.setBounds(6, 6, 488, 48);
        progressBar.addPaintListener(new SortProgressPainter7(this, progressBar, display));
        SortThread8 sortThread = new SortThread8(this, display, progressBar, shell, event, this.sortColumn);
        sortThread.start();
        shell.setActive();
        shell.open();

        // This loop ends only once other code disposes the popup; until then the window stays
        // disabled.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        this.window.shell.setEnabled(true);
        this.window.fillSummary();
    }

    private final int sortColumn;
}

/*
 * Sorts the window's rows by one column behind a progress shell. The main shell is disabled, and a
 * bordered 500x60 shell holding a 0..100 bar is centred on the first monitor. SortThread26 is
 * started, and a nested event loop runs until that shell is disposed. After that the main shell is
 * re-enabled and the table refreshed.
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

final class SortProgressListener5 implements Listener {
    /**
     * Package-visible so ProgressTextPainter35 and SortRunnable6 can reach the window through this
     * listener.
     */
    GunTotalWindow owner;

    private final int columnIndex;

    SortProgressListener5(GunTotalWindow owner, int columnIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(Event event) {
        owner.shell.setEnabled(false);

        Display display = Display.getDefault();

        Shell shell = new Shell(owner.shell, SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        shell.setSize(500, 60);
        // Example: on a 1920x1080 monitor at (0,0), x = (1920-500)/2 = 710 and y = (1080-60)/2 =
        // 510. Math.max pins the shell to the monitor origin when the monitor is smaller than
        // 500x60.
        shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));

        shell.addPaintListener(new ProgressShellBorderPainter2(this, shell, display));

        ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        progressBar.setBounds(6, 6, 500 - 12, 60 - 12);

        progressBar.addPaintListener(new ProgressTextPainter35(this, progressBar, display));

        new SortThread26(this, display, progressBar, shell, event, columnIndex).start();

        shell.setActive();
        shell.open();

        // This loop dispatches events, including the syncExec'd sort, until the runnable closes
        // the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        owner.shell.setEnabled(true);

        owner.refreshTable();
    }
}

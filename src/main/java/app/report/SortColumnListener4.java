/*
 * Sorts the summons table by one column when a column fires this listener. It disables the main
 * shell and opens a small progress shell. It then starts SortThread14 to run the sort on the UI
 * thread and pumps events until SortCompletionTask closes the shell. Finally it re-enables the
 * main shell and reloads the summons.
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

final class SortColumnListener4 implements Listener {
    SummonsWindow window;

    /**
     * The key passed on to DbUtil.sortRows.
     */
    private final int sortKey;

    SortColumnListener4(final SummonsWindow summonsWindow, final int sortKey) {
        this.window = summonsWindow;
        this.sortKey = sortKey;
    }

    public final void handleEvent(final Event event) {
        this.window.shell.setEnabled(false);
        final Display display = Display.getDefault();
        final Shell shell = new Shell(this.window.shell, SWT.BORDER);
        final Monitor[] monitors = display.getMonitors();
        shell.setSize(500, 60);
        // The shell is centred on the first monitor, and Math.max keeps it at the monitor's origin
        // when the monitor is smaller than the shell. A 1920x1080 monitor at 0,0 gives x = 710 and
        // y = 510.
        shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new SortDialogBorderPainter(this, shell, display));
        final ProgressBar progressBar;
        (progressBar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        // This leaves 6-pixel margins: 6 + 488 + 6 = 500 and 6 + 48 + 6 = 60.
        progressBar.setBounds(6, 6, 488, 48);
        progressBar.addPaintListener(new SortDirectionTextPainter(this, progressBar, display));
        new SortThread14(this, display, progressBar, shell, event, this.sortKey).start();
        shell.setActive();
        shell.open();
        // The loop returns only once the shell is disposed, which closing it does. The main shell
        // stays disabled until then.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        this.window.shell.setEnabled(true);
        this.window.loadSummons();
    }
}

/*
 * On a column-header event, disables the report window, shows a small progress shell and starts a
 * SortThread27, whose sort runs on the display thread through syncExec. A nested event loop keeps
 * the display responsive, and lets that sort run, until the progress shell is disposed. The window
 * is then re-enabled and its table refilled with the sorted rows.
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

final class SortProgressListener6 implements Listener {
    ReportWindow3 view;
    private final int columnIndex;

    SortProgressListener6(final ReportWindow3 view, final int columnIndex) {
        this.view = view;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(final Event evt) {
        this.view.shell.setEnabled(false);

        final Display curDisp = Display.getDefault();
        final Shell dialog = new Shell(this.view.shell, SWT.BORDER);
        final Monitor[] monitors = curDisp.getMonitors();

        dialog.setSize(500, 60);
        // Centers the 500 by 60 shell on the first monitor; Math.max pins it to the monitor's
        // origin when the monitor is smaller. For example, a 1920-wide monitor gives an x offset
        // of 710.
        dialog.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        dialog.setBackground(new Color(curDisp, new RGB(64, 128, 128)));
        dialog.addPaintListener(new ShellBorderPainter13(this, dialog, curDisp));

        final ProgressBar bar = new ProgressBar(dialog, SWT.HORIZONTAL);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        // The bar is inset 6 pixels on each side, making it 488 by 48, so the blue border stays
        // visible.
        bar.setBounds(6, 6, 500 - 12, 60 - 12);
        bar.addPaintListener(new SortProgressTextPainter2(this, bar, curDisp));

        final SortThread27 sortThread = new SortThread27(this, curDisp, bar, dialog, evt, this.columnIndex);
        sortThread.start();

        dialog.setActive();
        dialog.open();
        // readAndDispatch runs the sort thread's syncExec request here, and the loop ends when
        // SortRunnable7 closes the shell.
        while (!dialog.isDisposed()) {
            if (!curDisp.readAndDispatch()) {
                curDisp.sleep();
            }
        }
        this.view.shell.setEnabled(true);
        this.view.fillTable();
    }
}

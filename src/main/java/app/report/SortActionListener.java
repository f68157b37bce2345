/*
 * Handles a column-header event by disabling the main window, showing a small bordered progress
 * shell centred on the first monitor, and starting a HeaderSortThread that runs the sort on the UI
 * thread. A nested event loop keeps events flowing until the sort task disposes the shell. The
 * main window is then re-enabled and its table refreshed.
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

/**
 * 表格欄位排序的事件監聽器，排序時顯示進度條。
 */
final class SortActionListener implements Listener {
    OrderPanel owner;
    private final int index;

    SortActionListener(OrderPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final void handleEvent(Event event) {
        this.owner.shell.setEnabled(false);
        Display display = Display.getDefault();
        Shell progressShell = new Shell(this.owner.shell, SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        progressShell.setSize(500, 60);
        // Centres on monitors[0] and clamps the offset at 0, so a 1920 by 1080 monitor at the
        // origin gives x = 710, y = 510.
        progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        Color background = new Color(display, new RGB(64, 128, 128));
        progressShell.setBackground(background);
        progressShell.addPaintListener(new ShellBorderPainter16(this, progressShell, display));
        ProgressBar bar = new ProgressBar(progressShell, SWT.HORIZONTAL);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        // The bar sits 6 pixels in from the top-left and is 12 pixels narrower and shorter than
        // the shell.
        bar.setBounds(6, 6, 488, 48);
        bar.addPaintListener(new SortProgressPainter14(this, bar, display));
        (new HeaderSortThread(this, display, bar, progressShell, event, this.index)).start();
        progressShell.setActive();
        progressShell.open();

        // The queued syncExec task can run while this loop dispatches events, and the loop exits
        // once that task closes the shell.
        while (!progressShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        this.owner.shell.setEnabled(true);
        this.owner.refreshMainTable();
    }
}

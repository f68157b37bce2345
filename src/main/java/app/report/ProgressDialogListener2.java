/*
 * Shows a progress shell while SortThread17 works, then refreshes the shift table. The main shell
 * is disabled, and a bordered 500x60 shell holding a painted progress bar is centred on the first
 * monitor. SortThread17 is then started with the triggering event and column index. A nested event
 * loop keeps the UI responsive until the progress shell is disposed; after that the main shell is
 * re-enabled and refreshShiftTable runs.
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

final class ProgressDialogListener2 implements Listener {
    ShiftReportWindow2 thread;
    private final int index;

    ProgressDialogListener2(ShiftReportWindow2 owner, int index) {
        this.thread = owner;
        this.index = index;
    }

    public final void handleEvent(Event event) {
        thread.mainShell.setEnabled(false);
        Display display = Display.getDefault();
        Shell progressShell = new Shell(thread.mainShell, SWT.BORDER);
        Monitor monitor[] = display.getMonitors();
        progressShell.setSize(500, 60);
        // Centres on monitor 0 and clamps the offset to 0 when the monitor is smaller than the
        // shell: width 1920 gives x + 710, height 1080 gives y + 510.
        progressShell.setBounds(monitor[0].getBounds().x + (monitor[0].getBounds().width - 500 < 0 ? 0 : (monitor[0].getBounds().width - 500) / 2), monitor[0].getBounds().y + (monitor[0].getBounds().height - 60 < 0 ? 0 : (monitor[0].getBounds().height - 60) / 2), 500, 60);
        progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
        progressShell.addPaintListener(new ShellBorderPainter7(this, progressShell, display));
        ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        progressBar.setBounds(6, 6, 488, 48);
        progressBar.addPaintListener(new SortProgressPainter8(this, progressBar, display));
        new SortThread17(this, display, progressBar, progressShell, event, index).start();
        progressShell.setActive();
        progressShell.open();
        // This loop holds handleEvent until the progress shell is disposed, so re-enabling and
        // refreshing happen only after that.
        while (!progressShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
                continue;
            }
        }
        thread.mainShell.setEnabled(true);
        thread.refreshShiftTable();
    }
}

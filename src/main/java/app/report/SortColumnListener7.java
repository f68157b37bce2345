/*
 * Handles a click on a column header: it disables the main window and opens a 500x60 progress
 * popup centred on the first monitor. It then starts a SortThread24 with the event and this
 * column's index, and waits in a nested event loop until the popup is disposed. Finally it
 * re-enables the window and rebuilds the table from the owner's rows.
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

final class SortColumnListener7 implements Listener {
    DetailQueryWindow owner;
    /**
     * Index of the header this listener was attached to, fixed at construction.
     */
    private final int columnIndex;

    SortColumnListener7(DetailQueryWindow owner, int columnIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(Event event) {
        // Blocks input to the main window while the popup is open.
        owner.shell.setEnabled(false);
        final Display d = Display.getDefault();
        final Shell w = new Shell(owner.shell, SWT.BORDER);
        Monitor[] monitors = d.getMonitors();
        w.setSize(500, 60);
        w.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        w.setBackground(new Color(d, new RGB(64, 128, 128)));
        w.addPaintListener(new ProgressBorderPainter6(this, w, d));

        final ProgressBar bar = new ProgressBar(w, SWT.HORIZONTAL);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        bar.setBounds(6, 6, 488, 48);
        bar.addPaintListener(new SortProgressPainter11(this, bar, d));

        (new SortThread24(this, d, bar, w, event, columnIndex)).start();
        w.setActive();
        w.open();
        while (!w.isDisposed()) {
            if (!d.readAndDispatch()) d.sleep();
        }
        owner.shell.setEnabled(true);
        // Runs only after the popup closes, so the table shows whatever rows the sort thread left.
        owner.refreshTable();
    }
}

/*
 * Handles a click on a table column header. It disables the main window, opens a 500 by 60
 * progress popup centred on the first monitor, and starts SortThread21, which sorts through
 * SortTask7 on the UI thread. A nested event loop keeps this handler waiting until the task closes
 * the popup. The window is then re-enabled and redrawn from the sorted rows.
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

final class SortListener implements Listener {
    /**
     * Package-private so SortProgressPainter10 and SortTask7 reach the window through it.
     */
    CustomerStrdWindow owner;
    private final int columnIndex;

    SortListener(final CustomerStrdWindow parent, final int columnIndex) {
        owner = parent;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void handleEvent(final Event event) {
        // Keeps the user from acting on the main window while its rows are being replaced.
        owner.shell.setEnabled(false);
        final Display display = Display.getDefault();
        final Shell shell = new Shell(owner.shell, SWT.BORDER);
        final Monitor[] monitor = display.getMonitors();
        final int shellWidth = 500;
        final int shellHeight = 60;
        final int x = monitor[0].getBounds().x
                + Math.max(0, (monitor[0].getBounds().width - shellWidth) / 2);
        final int y = monitor[0].getBounds().y
                + Math.max(0, (monitor[0].getBounds().height - shellHeight) / 2);
        shell.setSize(shellWidth, shellHeight);
        shell.setBounds(x, y, shellWidth, shellHeight);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new BorderPainter24(this, shell, display));
        final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        bar.setBounds(6, 6, 488, 48);
        bar.addPaintListener(new SortProgressPainter10(this, bar, display));
        // The click event goes along so SortTask7 can tell which column header was clicked.
        final Thread thread = new SortThread21(this, display, bar, shell, event, columnIndex);
        thread.start();
        shell.setActive();
        shell.open();
        while (shell.isDisposed() == false) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        owner.shell.setEnabled(true);
        // Rebuilds the table items from the newly sorted rows.
        owner.refreshTable();
    }
}

/*
 * Handles an event by blocking the parent window behind a small progress popup while
 * SortColumnTask4 does its work, then refreshes the parent. The popup holds a progress bar with a
 * painted border and a text overlay. ProgressWorker3 starts the task, and a nested event loop here
 * waits until the popup shell is disposed.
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

final class ProgressListener2 implements Listener {
    /**
     * ProgressTextPainter12 reads this through parent.parent.dir to pick its label.
     */
    DataEntryWindow parent;
    private final int mode;

    ProgressListener2(final DataEntryWindow parent, final int mode) {
        super();
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    public final void handleEvent(final Event event) {
        parent.shell.setEnabled(false);
        final Display display = Display.getDefault();
        final Shell shell = new Shell(parent.shell, SWT.BORDER);
        final Monitor[] monitors = display.getMonitors();
        shell.setSize(500, 60);
        // The popup is centred on the first monitor, and Math.max keeps the offset at 0 when the
        // monitor is smaller than 500x60; for example, width 1920 at x 0 gives x 710.
        shell.setBounds(monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-500)/2),
                        monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-60)/2),
                        500, 60);
        shell.setBackground(new Color(display, new RGB(64, 128, 128)));
        shell.addPaintListener(new BorderPainter14(this, shell, display));
        final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        progressBar.setBounds(6, 6, 500 - 12, 48);
        progressBar.addPaintListener(new ProgressTextPainter12(this, progressBar, display));
        final ProgressWorker3 worker = new ProgressWorker3(this, display, progressBar, shell, event, mode);
        worker.start();
        shell.setActive();
        shell.open();
        while(!shell.isDisposed()) {
            if(!display.readAndDispatch()) display.sleep();
        }
        // This runs only after the popup is disposed, and the row selection is reset before the
        // table is refilled.
        parent.shell.setEnabled(true);
        parent.selectedRow = 0;
        parent.fillMainTable();
    }
}

/*
 * Handles a click on one results-table column header by showing a progress dialog while a
 * SortThread does the sort, then refilling the table. The owner's shell is disabled, a bordered
 * loading shell with a progress bar is centred on the first monitor, the thread is started, and a
 * local event loop keeps dispatching until the loading shell is disposed; only then is the owner
 * re-enabled and fillTable called.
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

final class SortColumnListener implements Listener {

    StoredValueWindow owner;
    private final int columnIndex;

    SortColumnListener(StoredValueWindow owner, int columnIndex) {
        this.owner = owner;
        this.columnIndex = columnIndex;
    }

    public final void handleEvent(Event event) {

        /** Sort Table */
        {
            this.owner.shell.setEnabled(false);

            Display display = Display.getDefault();

            Shell loadingShell = new Shell(this.owner.shell, SWT.BORDER);

            Monitor[] monitors = display.getMonitors();
            loadingShell.setSize(500, 60);
            // Centres the 500 by 60 shell on the first monitor, clamping the offset at zero when
            // the monitor is smaller than the shell.
            loadingShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                                   monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);

            loadingShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            loadingShell.addPaintListener(new BorderPaintListener(this, loadingShell, display));

            ProgressBar progressBar = new ProgressBar(loadingShell, SWT.HORIZONTAL);

            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, 488, 48);

            progressBar.addPaintListener(new ProgressTextPainter4(this, progressBar, display));

            new SortThread(this, display, progressBar, loadingShell, event, this.columnIndex).start();

            loadingShell.setActive();
            loadingShell.open();

            // Returns only once the loading shell is disposed, so the owner window stays disabled
            // until then.
            while (!loadingShell.isDisposed()) {

                if (!display.readAndDispatch()) display.sleep();

            }

            this.owner.shell.setEnabled(true);

            this.owner.fillTable();
        }
    }
}

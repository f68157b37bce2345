/*
 * Starts a thread only to hand the sort back: run calls display.syncExec with a SortColumnTask2,
 * so the sort itself runs on the UI thread while this thread waits for it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread2
extends Thread {
    /**
     * Package-visible so SortColumnTask2 can reach the owner's table and rows through host.owner.
     */
    ColumnSortListener host;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread2(ColumnSortListener host, Display display, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.host = host;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        this.display.syncExec(new SortColumnTask2(this, this.progressBar, this.shell, this.event, this.columnIndex));
    }
}

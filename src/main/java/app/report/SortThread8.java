/*
 * Worker thread for SortHandler's column sort. run wraps the progress bar, sort shell, header
 * event and column index in a SortFinisher and passes it to display.syncExec, so the sort runs on
 * the UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread8 extends Thread {
    SortThread8(SortHandler handler, Display display, ProgressBar progressBar, Shell sortShell, Event event, int columnIndex) {
        this.handler = handler;
        this.display = display;
        this.progressBar = progressBar;
        this.sortShell = sortShell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        this.display.syncExec(new SortFinisher(this, this.progressBar, this.sortShell, this.event, this.columnIndex));
    }

    /**
     * Package-visible; SortFinisher receives this thread, not the handler.
     */
    SortHandler handler;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell sortShell;
    private final Event event;
    private final int columnIndex;
}

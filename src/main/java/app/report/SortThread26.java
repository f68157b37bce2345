/*
 * Background thread that only passes a SortRunnable6 to display.syncExec, so the sort runs on the
 * UI thread while this thread blocks. It carries the widgets, the header event and the column
 * index through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread26 extends Thread {
    SortProgressListener5 owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread26(SortProgressListener5 owner, Display display, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        display.syncExec(new SortRunnable6(this, progressBar, shell, event, columnIndex));
    }
}

/*
 * Background thread started by SortClickListener that passes a SortRunnable2 to Display.syncExec,
 * so the sort runs on the UI thread and this thread only waits for it to return.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread10 extends Thread {
    SortClickListener owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread10(SortClickListener owner, Display display, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    public final void run() {
        this.display.syncExec(new SortRunnable2(this, this.progressBar, this.shell, this.event, this.columnIndex));
    }
}

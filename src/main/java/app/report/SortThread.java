/*
 * Thread started by the column-sort listener that hands the sort work over to the UI thread,
 * carrying the clicked column index, the triggering event, the progress bar and the loading shell
 * through to SortColumnTask.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread extends Thread {

    SortColumnListener owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread(SortColumnListener owner, Display display, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
        super();
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {

        // syncExec runs the task on the display's thread and blocks this thread until it returns.
        this.display.syncExec(new SortColumnTask(this, this.progressBar, this.shell, this.event, this.columnIndex));
    }
}

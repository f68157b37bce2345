/*
 * A background thread that only hands the sort to the UI thread. run blocks in Display.syncExec
 * until SortRunnable11 has finished, and that runnable is dispatched by the nested event loop in
 * SortProgressListener7, so all widget access happens on the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread32
extends Thread {
    SortProgressListener7 parent;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int sortColumn;

    SortThread32(SortProgressListener7 sortProgressListener7, Display display, ProgressBar progressBar, Shell shell, Event event, int column) {
        this.parent = sortProgressListener7;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.sortColumn = column;
    }

    @Override
    public final void run() {
        this.display.syncExec(new SortRunnable11(this, this.progressBar, this.shell, this.event, this.sortColumn));
    }
}

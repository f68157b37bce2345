/*
 * Background thread that carries a header click to the UI thread. run posts a SortColumnUpdater
 * through syncExec, so the sort and widget updates happen on the UI thread while this thread
 * blocks until they finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread5 extends Thread {
    /**
     * Read by SortColumnUpdater to reach the owner's table, direction and rows.
     */
    SortHeaderListener host;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int mode;

    SortThread5(SortHeaderListener host, Display display, ProgressBar progressBar, Shell shell, Event event, int mode) {
        this.host = host;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.mode = mode;
    }

    public final void run() { this.display.syncExec(new SortColumnUpdater(this, progressBar, shell, event, mode)); }
}

/*
 * Background thread started by SortClickListener2. It passes one ColumnSortTask4 to the display
 * with syncExec, so the sort runs on the UI thread while the click handler's event loop dispatches
 * it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortWorker2 extends Thread
{
    /**
     * The sort task reaches the grid through owner.view.
     */
    SortClickListener2 owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Event event;
    private final int column;

    SortWorker2(SortClickListener2 owner, Display display, ProgressBar progressBar, Shell shell, Event event, int column) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.column = column;
    }

    public final void run() {
        display.syncExec(new ColumnSortTask4(this, progressBar, shell, event, column));
    }
}

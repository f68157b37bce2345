/*
 * Thread that passes a column-click event and its column index to a SortRunnable4 and runs it with
 * the display's syncExec. The sort executes on the UI thread while this thread blocks until it
 * finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread17 extends Thread {

    /**
     * Package-visible because SortRunnable4 reaches the sort state through owner.thread.
     */
    ProgressDialogListener2 owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell popupShell;
    private final Event event;
    private final int column;

    SortThread17(ProgressDialogListener2 owner, Display display,
                               ProgressBar progressBar, Shell popupShell,
                               Event event, int column) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.popupShell = popupShell;
        this.event = event;
        this.column = column;
    }

    @Override
    public final void run() {
        this.display.syncExec(new SortRunnable4(this, this.progressBar,
                this.popupShell, this.event, this.column));
    }
}

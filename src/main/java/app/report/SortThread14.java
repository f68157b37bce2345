/*
 * Background thread that passes a SortCompletionTask to the display with syncExec. The sort and
 * every widget change run on the UI thread, and this thread blocks until the task returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread14 extends Thread {
    /**
     * Package-visible so SortCompletionTask can reach the window as owner.owner.window.
     */
    SortColumnListener4 owner;

    private final Display display;

    private final ProgressBar progressBar;

    private final Shell shell;

    private final Event event;

    /**
     * Carried through unchanged to DbUtil.sortRows.
     */
    private final int sortKey;

    SortThread14(final SortColumnListener4 owner, final Display display, final ProgressBar progressBar, final Shell shell, final Event event, final int sortKey) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.sortKey = sortKey;
    }

    @Override
    public final void run() {
        this.display.syncExec(new SortCompletionTask(this, this.progressBar, this.shell, this.event, this.sortKey));
    }
}

/*
 * Background thread whose only job is to hand a RefreshSortTask to the display with syncExec. The
 * query and widget updates therefore run on the UI thread while this thread blocks until they
 * finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshSortThread extends Thread {
    /**
     * Package-visible so RefreshSortTask can reach the window through it.
     */
    SummonsWindow window;

    private final Display display;

    private final ProgressBar progressBar;

    private final Shell shell;

    RefreshSortThread(final SummonsWindow window, final Display display, final ProgressBar progressBar, final Shell shell) {
        this.window = window;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    @Override
    public final void run() {
        this.display.syncExec(new RefreshSortTask(this, this.progressBar, this.shell));
    }
}

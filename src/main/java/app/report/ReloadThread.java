/*
 * Background thread that passes a ReloadTask to display.syncExec. The reload runs on the UI thread
 * while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReloadThread extends Thread {
    /**
     * Read by ReloadTask to reach the window whose rows are replaced.
     */
    RecordWindowThread owner;

    private final Display display;

    private final ProgressBar progressBar;

    private final Shell shell;

    ReloadThread(RecordWindowThread thread, Display display, ProgressBar progressBar, Shell shell) {
        owner=thread;
        this.display=display;
        this.progressBar=progressBar;
        this.shell=shell;
    }

    @Override
    public final void run() {
        display.syncExec(new ReloadTask(this,progressBar,shell));
    }
}

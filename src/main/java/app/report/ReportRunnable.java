/*
 * Runs on the UI thread for a ProgressLoaderThread. It sets the bar to 0 and lets the owner's
 * queryRows fill owner.rows while it advances the bar. Then it shows 100, disposes the bar and
 * closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReportRunnable implements Runnable {
    private ProgressLoaderThread thread;
    private final ProgressBar progressBar;
    private final Shell shell;

    ReportRunnable(ProgressLoaderThread thread, ProgressBar progressBar, Shell shell) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() {
        // A bar already disposed means the dialog is gone, so the query is skipped and only the
        // shell is closed.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
        } else {
            this.progressBar.setSelection(0);
            this.thread.owner.rows = this.thread.owner.queryRows(this.progressBar);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.shell.close();
        }
    }
}

/*
 * Runs on the UI thread to load the owner's rows through queryRows, passing in the progress bar.
 * It then sets the bar to 100, disposes it and closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressRunnable implements Runnable {
    private ProgressThread8 thread;
    private final ProgressBar progressBar;
    private final Shell shell;

    ProgressRunnable(ProgressThread8 thread, ProgressBar progressBar, Shell shell) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() {
        // If the bar is already disposed, only the shell is closed, so anyone waiting for that
        // shell still sees it go away.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        thread.owner.rows = thread.owner.queryRows(this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

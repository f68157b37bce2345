/*
 * Runs on the UI thread through LoadThread5's syncExec and loads the view's rows with queryRows,
 * which receives the progress bar. It resets the bar to 0, sets it to 100 afterwards, disposes it
 * and closes the progress shell. If the bar is already disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadRunnable implements Runnable {
    private LoadThread5 owner;
    private final ProgressBar progressBar;
    private final Shell shell;

    LoadRunnable(LoadThread5 owner, ProgressBar progressBar, Shell shell) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() {
        if (progressBar.isDisposed()) {
            shell.close();
        } else {
            progressBar.setSelection(0);
            owner.view.rows = owner.view.queryRows(progressBar);

            progressBar.setSelection(100);
            progressBar.dispose();
            shell.close();

        }
    }
}

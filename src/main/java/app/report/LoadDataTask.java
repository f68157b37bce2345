/*
 * Runs on the UI thread through LoadDataThread's syncExec. It queries the StoredValueWindow's rows
 * while driving the progress bar, stores them in owner.rows, then disposes the bar and closes its
 * shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadDataTask implements Runnable {
    private LoadDataThread thread;

    private final ProgressBar progressBar;

    private final Shell shell;

    LoadDataTask(LoadDataThread thread, ProgressBar progressBar, Shell shell) {
        this.thread=thread;
        this.progressBar=progressBar;
        this.shell=shell;
    }

    @Override
    public final void run() {
        // If the bar is already gone, only the shell is closed and no query runs.
        if (progressBar.isDisposed()) {
            shell.close();
            return;
        }
        progressBar.setSelection(0);
        // The bar is passed in so queryRows can advance it while it works.
        thread.owner.rows=thread.owner.queryRows(progressBar);
        progressBar.setSelection(100);
        progressBar.dispose();
        shell.close();
    }
}

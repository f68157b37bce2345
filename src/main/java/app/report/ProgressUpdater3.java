/*
 * Runs on the UI thread, scheduled by ProgressThread7. It loads the window's rows through
 * queryRows, passing the progress bar to it, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdater3 implements Runnable
{
    private ProgressThread7 progressThread;
    private final ProgressBar progressBar;
    private final Shell shell;
    
    @Override
    public final void run() {
        // If the bar is already disposed, only the shell is closed and no query runs.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        this.progressThread.window.rows=this.progressThread.window.queryRows(this.progressBar);
        // The bar is set to 100 after the query, whatever queryRows left it at, just before it is
        // disposed.
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
    
    ProgressUpdater3(final ProgressThread7 progressThread, final ProgressBar progressBar, final Shell shell) {
        this.progressThread = progressThread;
        this.progressBar = progressBar;
        this.shell = shell;
    }
}

/*
 * Runs on the UI thread, where RefreshWorker runs it through syncExec. It replaces the grid's rows
 * with the result of queryRows, passing the progress bar in, then disposes the bar and closes the
 * progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshTask4 implements Runnable {
    private RefreshWorker worker;
    private final ProgressBar bar;
    private final Shell shell;

    RefreshTask4(RefreshWorker worker, ProgressBar bar, Shell shell) {
        this.worker = worker;
        this.bar = bar;
        this.shell = shell;
    }
    
    public final void run()
    {
        // With a disposed bar there is nothing to update, but the shell is still closed.
        if (bar.isDisposed()) {
            shell.close();
            return;
        }
        bar.setSelection(0);
        
		worker.owner.rows = worker.owner.queryRows(bar);

        bar.setSelection(100);
        bar.dispose();
        shell.close();
    }
}

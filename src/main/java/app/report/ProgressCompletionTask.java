/*
 * Runs on the UI thread through syncExec from ProgressWorkerThread. It loads the window's rows
 * with queryRows while the bar shows progress, then sets the bar to 100, disposes it and closes
 * the progress shell. If the bar is already disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressCompletionTask
implements Runnable {
    private ProgressWorkerThread worker;
    private final ProgressBar progressBar;
    private final Shell shell;
    
    ProgressCompletionTask(ProgressWorkerThread progressWorkerThread, ProgressBar progressBar, Shell shell) {
        this.worker = progressWorkerThread;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    @Override
    public final void run() {
        if(this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        }
        // Reset so that progress from an earlier load does not show while queryRows advances the
        // bar.
        this.progressBar.setSelection(0);
        TankTableWindow tankTableWindow = this.worker.window;
        TankTableWindow tankTableWindow2 = this.worker.window;
        tankTableWindow.rows = TankTableWindow.queryRows(this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

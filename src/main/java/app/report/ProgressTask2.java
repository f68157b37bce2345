/*
 * Runs a named report batch on the calling thread while a progress bar is shown. It then waits
 * three seconds, fills the bar, disposes it and closes the shell. When the bar is already
 * disposed, it only closes the shell and does not run the batch.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressTask2 implements Runnable {
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String queryName;

    ProgressTask2(ProgressThread4 thread, ProgressBar bar, Shell shell, String queryName) {
        this.progressBar = bar; this.shell = shell; this.queryName = queryName;
    }

    public final void run() {
        if (progressBar.isDisposed()) {
            shell.close();
            return;
        }
        progressBar.setSelection(0);
        RecordStore.runReportBatch("d_cmn_create", new String[] {queryName}, progressBar);
        // The pause keeps the bar visible after the batch returns. An interruption is swallowed,
        // and the closing steps still run.
        try { Thread.sleep(3000L); } catch (Exception e) { }
        progressBar.setSelection(100);
        progressBar.dispose();
        shell.close();
    }
}

/*
 * Runs on the UI thread via syncExec: sets the bar to 1, runs generateReport synchronously, sets
 * 100, disposes the bar and closes the dialog shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressCompletion2
    implements Runnable {

    private ProgressSyncThread syncThread;
    private final ProgressBar progressBar;
    private final String reportPath;
    private final int id;
    private final String params[];

    ProgressCompletion2(ProgressSyncThread owner,
                        ProgressBar bar,
                        String path, int reportId, String values[]) {
        syncThread = owner;
        progressBar = bar;
        reportPath = path;
        id = reportId;
        params = values;
    }

    public final void run() {
        // A bar disposed before this runs means the dialog is gone, so only the shell is closed.
        if (progressBar.isDisposed()) {
            syncThread.dialog.dialogShell.close();
            return;
        }
        progressBar.setSelection(1);
        ProgressDialog4.generateReport(reportPath,
                                       id, params, progressBar);
        progressBar.setSelection(100);
        progressBar.dispose();
        syncThread.dialog.dialogShell.close();
    }
}

package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressCompletion2
    implements Runnable {

    private ProgressSyncThread syncThread;
    private final ProgressBar progressBar;
    private final String reportPath;
    private final int id;
    private final String paramValues[];

    ProgressCompletion2(ProgressSyncThread progresssyncthread,
                        ProgressBar progressbar,
                        String s, int i, String as[]) {
        syncThread = progresssyncthread;
        progressBar = progressbar;
        reportPath = s;
        id = i;
        paramValues = as;
    }

    /**
     * If the bar was already disposed, only closes the dialog so its event loop ends.
     */
    public final void run() {
        if (progressBar.isDisposed()) {
            syncThread.dialog.dialogShell.close();
            return;
        }
        progressBar.setSelection(1);
        ProgressDialog4.generateReport(reportPath,
                                       id, paramValues, progressBar);
        progressBar.setSelection(100);
        // Disposing the bar, then closing the shell, ends the dialog loop in ProgressDialog4's
        // constructor.
        progressBar.dispose();
        syncThread.dialog.dialogShell.close();
    }
}

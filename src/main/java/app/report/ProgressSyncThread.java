package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressSyncThread
    extends Thread {

    ProgressDialog4 dialog;
    private final ProgressBar progressBar;
    private final String reportPath;
    private final int id;
    private final String paramValues[];

    ProgressSyncThread(ProgressDialog4 progressdialog,
                       ProgressBar progressbar, String s, int i,
                       String as[]) {
        dialog = progressdialog;
        progressBar = progressbar;
        reportPath = s;
        id = i;
        paramValues = as;
    }

    /**
     * Runs report generation on the UI thread; this thread only waits until it finishes.
     */
    public final void run() {
        dialog.display.syncExec(new ProgressCompletion2(this,
            progressBar, reportPath, id, paramValues));
    }
}

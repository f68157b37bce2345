/*
 * Background thread whose only job is to hand the report work back to the UI thread: run wraps the
 * stored bar, path, id and params in a ProgressCompletion2 and blocks in syncExec until it
 * finishes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressSyncThread
    extends Thread {

    ProgressDialog4 dialog;
    private final ProgressBar progressBar;
    private final String reportPath;
    private final int id;
    private final String params[];

    ProgressSyncThread(ProgressDialog4 owner,
                       ProgressBar bar, String path, int reportId,
                       String values[]) {
        dialog = owner;
        progressBar = bar;
        reportPath = path;
        id = reportId;
        params = values;
    }

    public final void run() {
        dialog.display.syncExec(new ProgressCompletion2(this,
            progressBar, reportPath, id, params));
    }
}

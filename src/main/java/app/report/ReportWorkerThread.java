/*
 * Background thread that hands a ReportWorkerRunnable to the owner's display with syncExec, so the
 * report work runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportWorkerThread extends Thread {
    ReportProgressDialog3 owner;
    private final ProgressBar progressBar;
    private final String text;
    private final int id;
    private final String[] items;

    ReportWorkerThread(ReportProgressDialog3 owner, ProgressBar progressBar, String text, int id, String[] items) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.text = text;
        this.id = id;
        this.items = items;
    }

    public final void run() {
        this.owner.display.syncExec(new ReportWorkerRunnable(this, this.progressBar, this.text, this.id, this.items));
    }
}

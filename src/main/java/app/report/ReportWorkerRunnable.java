/*
 * Runs on the UI thread for a ReportWorkerThread and produces the report through
 * ReportProgressDialog3.generateReport with the text, id and items captured at construction. It
 * drives the progress bar and closes the owner's shell when done.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportWorkerRunnable implements Runnable {
    private ReportWorkerThread thread;
    private final ProgressBar progressBar;
    private final String text;
    private final int id;
    private final String[] items;

    ReportWorkerRunnable(ReportWorkerThread thread, ProgressBar progressBar, String text, int id, String[] items) {
        this.thread = thread;
        this.progressBar = progressBar;
        this.text = text;
        this.id = id;
        this.items = items;
    }

    public final void run() {
        // A bar already disposed means the dialog is gone, so generation is skipped and only the
        // shell is closed.
        if (this.progressBar.isDisposed()) {
            this.thread.owner.shell.close();
        } else {
            this.progressBar.setSelection(1);
            ReportProgressDialog3.generateReport(this.text, this.id, this.items, this.progressBar);
            this.progressBar.setSelection(100);
            this.progressBar.dispose();
            this.thread.owner.shell.close();
        }
    }
}

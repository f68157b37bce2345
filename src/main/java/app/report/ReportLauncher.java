package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Background thread that posts ReportWorker to the UI thread so the progress constructor's loop
 * can run it.
 */
final class ReportLauncher extends Thread {

    ReportProgress rp;
    private final ProgressBar bar;
    private final String path;
    private final int reportType;
    private final String[] items;

    ReportLauncher(final ReportProgress rp, final ProgressBar bar, final String path, final int reportType, final String[] items) {
        this.rp = rp;
        this.bar = bar;
        this.path = path;
        this.reportType = reportType;
        this.items = items;
    }

    @Override
    public final void run() {
        // Blocks until the worker finishes on the UI thread.
        this.rp.display.syncExec(new ReportWorker(this, this.bar, this.path, this.reportType, this.items));
    }
}

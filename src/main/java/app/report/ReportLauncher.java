package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Background thread that runs ReportWorker, so the database polling stays off the UI thread.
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
        // The worker runs on this thread; only its widget calls go to the UI thread.
        new ReportWorker(this, this.bar, this.path, this.reportType, this.items).run();
    }
}

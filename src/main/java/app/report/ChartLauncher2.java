package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Background thread that runs ChartWorker, so the database polling stays off the UI thread.
 */
final class ChartLauncher2 extends Thread {

    ChartProgress cp;
    private final ProgressBar bar;
    private final int chartNo;
    private final String[] items;

    ChartLauncher2(final ChartProgress cp, final ProgressBar bar, final int chartNo, final String[] items) {
        this.cp = cp;
        this.bar = bar;
        this.chartNo = chartNo;
        this.items = items;
    }

    @Override
    public final void run() {
        // The worker runs on this thread; only its widget calls go to the UI thread.
        new ChartWorker(this, this.bar, this.chartNo, this.items).run();
    }
}

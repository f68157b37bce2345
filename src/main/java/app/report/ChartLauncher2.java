package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Background thread whose only job is to hand ChartWorker to the UI thread.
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
        // syncExec runs the worker on the UI thread and blocks this thread until it finishes.
        this.cp.display.syncExec(new ChartWorker(this, this.bar, this.chartNo, this.items));
    }
}

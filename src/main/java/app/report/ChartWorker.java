/*
 * Drives one chart job from ChartLauncher2's thread. It sets the bar to 1 and runs the blocking
 * fetch. Then, on the UI thread, it sets 100, disposes the bar and closes the shell, which ends
 * ChartProgress's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs on ChartLauncher2's thread; the bar and shell are reached through syncExec, so the event
 * loop keeps running.
 */
final class ChartWorker implements Runnable {

    private ChartLauncher2 launcher;
    private final ProgressBar bar;
    private final int chartNo;
    private final String[] items;

    ChartWorker(final ChartLauncher2 launcher, final ProgressBar bar, final int chartNo, final String[] items) {
        this.launcher = launcher;
        this.bar = bar;
        this.chartNo = chartNo;
        this.items = items;
    }

    @Override
    public final void run() {
        // If the bar is already gone, only the shell is closed, so the constructor's loop still
        // ends.
        if (this.bar.isDisposed()) {
            this.launcher.cp.display.syncExec(() -> this.launcher.cp.shell.close());
            return;
        }
        this.launcher.cp.display.syncExec(() -> this.bar.setSelection(1));
        ChartProgress.storeChartData(this.chartNo, this.items, this.bar);
        this.launcher.cp.display.syncExec(() -> {
            this.bar.setSelection(100);
            this.bar.dispose();
            this.launcher.cp.shell.close();
        });
    }
}

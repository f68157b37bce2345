/*
 * Drives one report job from ReportLauncher's thread. It sets the bar to 1 and runs
 * generateReport, which blocks while polling and then exports. Then, on the UI thread, it sets
 * 100, disposes the bar and closes the shell, which ends ReportProgress's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs on ReportLauncher's thread; the bar and shell are reached through syncExec, so the event
 * loop keeps running.
 */
final class ReportWorker implements Runnable {

    private ReportLauncher launcher;
    private final ProgressBar bar;
    private final String path;
    private final int reportType;
    private final String[] items;

    ReportWorker(final ReportLauncher launcher, final ProgressBar bar, final String path, final int reportType, final String[] items) {
        this.launcher = launcher;
        this.bar = bar;
        this.path = path;
        this.reportType = reportType;
        this.items = items;
    }

    @Override
    public final void run() {
        // If the bar is already gone, only the shell is closed, so the constructor's loop still
        // ends.
        if (this.bar.isDisposed()) {
            this.launcher.rp.display.syncExec(() -> this.launcher.rp.shell.close());
            return;
        }
        this.launcher.rp.display.syncExec(() -> this.bar.setSelection(1));
        ReportProgress.generateReport(this.path, this.reportType, this.items, this.bar);
        this.launcher.rp.display.syncExec(() -> {
            this.bar.setSelection(100);
            this.bar.dispose();
            this.launcher.rp.shell.close();
        });
    }
}

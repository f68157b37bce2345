/*
 * Carries out one report run off the display thread. It sets the bar to 1 and calls
 * generateReport. Then, on the display thread, it sets 100, disposes the bar and closes the shell,
 * which lets the dialog's event loop end.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs the report on ReportThread4's thread and closes the dialog afterwards; the bar and shell are
 * reached through syncExec.
 */
final class ReportTask2 implements Runnable {
    private ReportThread4 thread;
    private final ProgressBar bar;
    private final String path;
    private final int reportType;
    private final String[] params;

    ReportTask2(ReportThread4 reportThread, ProgressBar bar2, String path2, int reportType2, String[] params2) {
        this.thread = reportThread;
        this.bar = bar2;
        this.path = path2;
        this.reportType = reportType2;
        this.params = params2;
    }

    @Override
    public final void run() {
        // If the bar is already disposed, only the shell is closed, so the dialog constructor
        // still returns.
        if (this.bar.isDisposed()) {
            this.thread.dialog.display.syncExec(() -> this.thread.dialog.progressShell.close());
            return;
        }
        this.thread.dialog.display.syncExec(() -> this.bar.setSelection(1));
        ReportDialog reportDialog = this.thread.dialog;
        ReportDialog.generateReport(this.path, this.reportType, this.params, this.bar);
        // Closing the shell disposes it, which ends the wait loop in the ReportDialog constructor
        // and re-enables the parent.
        this.thread.dialog.display.syncExec(() -> {
            this.bar.setSelection(100);
            this.bar.dispose();
            this.thread.dialog.progressShell.close();
        });
    }
}

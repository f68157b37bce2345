package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs the report on the display thread and closes the dialog afterwards.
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
        // If the bar is already gone, closing the shell still ends the dialog's event loop.
        if (this.bar.isDisposed()) {
            this.thread.dialog.progressShell.close();
            return;
        }
        this.bar.setSelection(1);
        ReportDialog reportDialog = this.thread.dialog;
        ReportDialog.generateReport(this.path, this.reportType, this.params, this.bar);
        this.bar.setSelection(100);
        // The bar is disposed before the shell closes; closing ends the constructor's loop and
        // re-enables the parent.
        this.bar.dispose();
        this.thread.dialog.progressShell.close();
    }
}

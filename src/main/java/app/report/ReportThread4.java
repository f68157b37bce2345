package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs the report on this thread; ReportTask2 hands only the widget calls to the UI thread.
 */
final class ReportThread4 extends Thread {
    ReportDialog dialog;
    private final ProgressBar bar;
    private final String path;
    private final int reportType;
    private final String[] params;

    ReportThread4(ReportDialog reportDialog, ProgressBar bar2, String path2, int reportType2, String[] params2) {
        this.dialog = reportDialog;
        this.bar = bar2;
        this.path = path2;
        this.reportType = reportType2;
        this.params = params2;
    }

    @Override
    public final void run() {
        new ReportTask2(this, this.bar, this.path, this.reportType, this.params).run();
    }
}

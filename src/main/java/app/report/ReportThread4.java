package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Starts the report and then blocks in syncExec until it finishes on the UI thread.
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
        // syncExec runs the task on the display thread, where widget access is allowed.
        this.dialog.display.syncExec(new ReportTask2(this, this.bar, this.path, this.reportType, this.params));
    }
}

/*
 * Worker thread for ShiftReportWindow2's report step. run wraps the progress bar, report shell and
 * pass3Mode flag in a ReportFinisher and hands it to display.syncExec, so the finishing work runs
 * on the UI thread while this thread blocks until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReportThread3 extends Thread {
    ReportThread3(ShiftReportWindow2 owner, Display display, ProgressBar progressBar, Shell reportShell, boolean pass3Mode) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.reportShell = reportShell;
        this.pass3Mode = pass3Mode;
    }

    public final void run() {
        this.display.syncExec(new ReportFinisher(this, this.progressBar, this.reportShell, this.pass3Mode));
    }

    /**
     * Left package-visible; the ReportFinisher is handed this thread rather than the window.
     */
    ShiftReportWindow2 owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell reportShell;
    private final boolean pass3Mode;
}

/*
 * A background thread whose only job is to run ReportTask6 on the display thread with syncExec, so
 * run blocks until the report has been generated there.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportWorker4 extends Thread
{

    ReportWorker4(ReportDialog3 reportdialog3, ProgressBar progressbar, String reportPath, String shifts[])
    {
        super();
        dialog = reportdialog3;
        progressBar = progressbar;
        shift = reportPath;
        shiftArgs = shifts;
    }

    public final void run()
    {
        dialog.display.syncExec(new ReportTask6(this, progressBar, shift, shiftArgs));
    }

    ReportDialog3 dialog;
    private final ProgressBar progressBar;
    private final String shift;
    private final String shiftArgs[];


}

/*
 * Background thread whose only job is to hand a ReportTask3 to the dialog's display. syncExec runs
 * the task on the UI thread and blocks this thread until the task finishes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class SyncRunner extends Thread 
{
	/**
	 * Package-visible so ReportTask3 can close the dialog's shell.
	 */
	ReportProgressDialog5 dialog;
    private final ProgressBar progressBar;
    private final String path;
    private final int    reportType;
    private final String[] details;

    SyncRunner(ReportProgressDialog5 dialog, ProgressBar progressBar, String path, int reportType, String[] details) 
    {
    	this.dialog      = dialog;
        this.progressBar = progressBar;
        this.path        = path;
        this.reportType  = reportType;
        this.details     = details;
    }

    public final void run() 
    {
        this.dialog.display.syncExec(new ReportTask3(this, progressBar, path, reportType, details));
    }
}

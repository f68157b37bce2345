/*
 * Runs on the UI thread through SyncRunner's syncExec. It generates the report while driving the
 * progress bar, then closes the dialog's shell so the dialog's event loop ends.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportTask3 
implements Runnable 
{
    // 將使用 shell 和 progressBar 故也 synchronized
    private SyncRunner runner;
    private final ProgressBar progressBar;
    private final String path;
    private final int    reportType;
    private final String[] details;

    ReportTask3(SyncRunner runner, ProgressBar progressBar, String path, int reportType, String[] details) 
    {
        this.runner = runner;
        this.progressBar = progressBar;
        this.path        = path;
        this.reportType  = reportType;
        this.details     = details;
    }
    
    public final void run() 
    {
        // If the bar is already disposed, only the shell is closed and no report is made.
        if (this.progressBar.isDisposed()) 
        {
        	this.runner.dialog.shell.close();
            return;
        }
        
        progressBar.setSelection(1);
        ReportProgressDialog5.generateReport(this.path, this.reportType, this.details, this.progressBar);
        progressBar.setSelection(100);
        
        // After the bar reaches 100 it is disposed, and closing the shell lets the dialog
        // constructor return.
        progressBar.dispose();
        this.runner.dialog.shell.close();
    }
}

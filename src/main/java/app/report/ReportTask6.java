/*
 * Runs on the SWT UI thread through syncExec. Unless the progress bar is already disposed, it
 * generates the report, shows 100%, disposes the bar, and closes the dialog shell, which ends the
 * dialog's event loop.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportTask6
    implements Runnable
{

    ReportTask6(ReportWorker4 owner, ProgressBar bar, String reportPath, String shifts[])
    {
        worker = owner;
        progressBar = bar;
        // This field holds the report output path.
        shift = reportPath;
        shiftArgs = shifts;
    }

    public final void run()
    {
        if(progressBar.isDisposed())
        {
            worker.dialog.shell.close();
            return;
        } else
        {
            progressBar.setSelection(1);
            app.report.ReportDialog3.generateReport(shift, shiftArgs, progressBar);
            progressBar.setSelection(100);
            progressBar.dispose();
            worker.dialog.shell.close();
            return;
        }
    }

    private ReportWorker4 worker;
    private final ProgressBar progressBar;
    private final String shift;
    private final String shiftArgs[];
}

/*
 * Worker thread started by the progress dialog. Its run builds a ReportTask7 from the stored path,
 * type, arguments and bar, and hands it to display.syncExec. The task therefore runs on the UI
 * thread while this thread blocks until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ProgressDialogRunner extends Thread
{
  ReportProgressDialog7 dialog;
  private final ProgressBar progressBar;
  private final String reportPath;
  private final int reportType;
  private final String[] reportArgs;

  ProgressDialogRunner(ReportProgressDialog7 dialog7, ProgressBar bar, String reportPath, int type, String[] args)
  {
    dialog = dialog7;
    progressBar = bar;
    this.reportPath = reportPath;
    this.reportType = type;
    this.reportArgs = args;
  }
  
  @Override
	public final void run()
  {
    dialog.display.syncExec(new ReportTask7(this, progressBar, reportPath, reportType, reportArgs));
  }
}

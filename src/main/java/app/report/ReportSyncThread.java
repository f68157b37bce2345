/*
 * Background thread whose only job is to hand a ReportTask to the dialog's display with syncExec.
 * Report generation therefore runs on the UI thread, while this thread blocks until the task
 * finishes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportSyncThread
  extends Thread
{
  ReportProgressDialog owner;
  
  private final ProgressBar progressBar;
  private final String outputPath;
  private final String[] options;
  private final String reportType;
  
  ReportSyncThread(ReportProgressDialog dialog, ProgressBar progressBar, String outputPath, String[] options, String reportType)
  {
    this.owner = dialog;
    this.progressBar = progressBar;
    this.outputPath = outputPath;
    this.options = options;
    this.reportType = reportType;
  }
  
  @Override
  public final void run()
  {
    this.owner.display.syncExec(new ReportTask(this, this.progressBar, this.outputPath, this.options, this.reportType));
  }
}

/*
 * Runnable executed on the UI thread that generates the report and then closes the dialog shell,
 * which ends the dialog's event loop. If the progress bar is already disposed, it only closes the
 * shell. Otherwise the bar is set to 100 and disposed before closing.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

final class ReportTask
  implements Runnable
{
  private ReportSyncThread syncThread;
  private final ProgressBar progressBar;
  private final String outputPath;
  private final String[] options;
  private final String reportType;
  
  ReportTask(ReportSyncThread syncThread, ProgressBar progressBar, String outputPath, String[] options, String reportType)
  {
    this.syncThread = syncThread;
    this.progressBar = progressBar;
    this.outputPath = outputPath;
    this.options = options;
    this.reportType = reportType;
  }
  
  @Override
  public final void run()
  {
    if (this.progressBar.isDisposed())
    {
      this.syncThread.owner.shell.close();
      return;
    }
    this.progressBar.setSelection(1);
    
    ReportProgressDialog.generateReport(this.outputPath, this.options, this.reportType, this.progressBar);
    
    this.progressBar.setSelection(100);
    this.progressBar.dispose();
    
    this.syncThread.owner.shell.close();
  }
}

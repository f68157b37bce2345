/*
 * Generates the report off the UI thread and touches the bar and shell only through syncExec,
 * since SWT widgets belong to the UI thread.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs on ReportThread's thread, generates the report, and closes the dialog through syncExec,
 * which ends the constructor's event loop.
 */
final class ReportTask4 implements Runnable
{
  private ReportThread thread;
  private final ProgressBar bar;
  private final String path;
  private final int reportType;
  private final String[] tables;

  ReportTask4(ReportThread thread, ProgressBar bar, String path, int reportType, String[] tables)
  {
    this.thread = thread;
    this.bar = bar;

    this.path = path;
    this.reportType = reportType;
    this.tables = tables;
  }

  @Override
  public final void run()
  {
    // If the bar is already disposed, the dialog is closed and no report is generated.
    if (bar.isDisposed())
    {
      thread.owner.display.syncExec(() -> thread.owner.shell.close());
      return;
    }
    // Selection 1 shows that work has begun before generateReport, which receives the bar, runs.
    thread.owner.display.syncExec(() -> bar.setSelection(1));
    ReportDialog2.generateReport(path, reportType, tables, bar);
    thread.owner.display.syncExec(() ->
    {
      bar.setSelection(100);
      bar.dispose();
      thread.owner.shell.close();
    });
  }
}

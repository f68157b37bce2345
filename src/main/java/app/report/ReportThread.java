package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Runs the report work on this thread; ReportTask4 hands only the widget calls to the UI thread.
 */
final class ReportThread extends java.lang.Thread
{
  ReportDialog2 owner;
  private final ProgressBar bar;
  private final String path;
  private final int reportType;
  private final String[] tables;

  ReportThread(ReportDialog2 owner, ProgressBar bar, String path, int reportType, String[] tables)
  {
    this.owner = owner;
    this.bar = bar;

    this.path = path;
    this.reportType = reportType;
    this.tables = tables;
  }

  @Override
  public final void run()
  {
    new ReportTask4(this, bar, path, reportType, tables).run();
  }
}

package app.report;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * Exists only to return to the UI thread; the report work itself runs inside syncExec.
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
    // Blocks this thread until the task ends, and the UI thread does the database and PDF work.
    owner.display.syncExec(new ReportTask4(this, bar, path, reportType, tables));
  }
}

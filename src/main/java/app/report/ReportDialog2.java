/*
 * Shows a small progress dialog centered on the first monitor while a report is built on a
 * separate thread, then writes the collected rows to a PDF. The constructor disables the parent
 * shell and opens a bordered, on-top shell holding a progress bar. It then starts a ReportThread
 * and runs the SWT event loop until the dialog shell is disposed. generateReport picks a report id
 * from the type. collectResults creates a scratch table, files a request row in d_report, polls
 * the table's seq 0 row for progress and completion, reads the result rows and drops the table.
 */
package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ReportDialog2 extends Thread implements Runnable
{
  /**
   * The dialog's own shell. The constructor parameter of the same name is the parent, which stays
   * disabled while the dialog runs.
   */
  Shell shell = null;
  Display display = null;

  @SuppressWarnings("null")
  public ReportDialog2(Shell shell, final String path, final int reportType, final String[] tables)
  {
    shell.setEnabled(false);
    try
    {
      display = Display.getDefault();

      // create shell
      this.shell = new Shell(shell, SWT.BORDER | SWT.ON_TOP);

      // setSize, place this dialog at center of the first monitor
      Monitor monitors[] = display.getMonitors();

      this.shell.setSize(500, 60);
      // Centers the 500x60 dialog on monitor 0, e.g. a 1920x1080 monitor at 0,0 gives x=710,
      // y=510. Math.max keeps the offset at 0 if the monitor is smaller than the dialog.
      this.shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
      this.shell.setBackground(new Color(display, new RGB(0x40, 0x80, 0x80)));
      this.shell.addPaintListener(new BorderPainter22(this));

      // create bar
      ProgressBar bar = new ProgressBar(this.shell, SWT.HORIZONTAL);
      bar.setMinimum(0);
      bar.setMaximum(100);
      bar.setSelection(0);
      // The bar is 488 pixels wide, leaving a 6-pixel margin on the left inside the 500-pixel
      // shell.
      bar.setBounds(6, 6, 500 - 2 - 10, 48);
      bar.addPaintListener(new ProgressTextPainter20(this, bar));

      // start another thread to generate the report; the dialog is closed when it is done
      ReportThread thread = new ReportThread(this, bar, path, reportType, tables);
      // The thread runs the report itself and hands only the bar and shell calls to the UI thread
      // through syncExec, which wait for the event loop below.
      thread.start();

      this.shell.setActive();
      this.shell.open();

      // Blocks the caller here, dispatching events, so that the worker's syncExec calls can run
      // until the dialog shell is disposed.
      while (!this.shell.isDisposed())
      {
        if (!display.readAndDispatch())
        {
          display.sleep();
        }
      }
    }
    catch (Exception e)
    {
      try
      {
        this.shell.close();
      }
      catch (Exception _e)
      {
      }
    }
    // Reached after both a normal exit and a caught exception, so the parent shell is re-enabled
    // either way.
    shell.setEnabled(true);
  }

  /**
   * Runs on ReportThread's thread; the bar is set through syncExec, so the event loop keeps
   * repainting it.
   */
  static void generateReport(final String path, final int reportType, final String[] reportCondition, final ProgressBar bar)
  {
    bar.getDisplay().syncExec(() -> bar.setSelection(1));

    File file = new File(path);
    if (file.getAbsoluteFile().exists())
    {
      file.delete();
    }

    // For "out.pdf" this deletes "out_viewer.lnk". A path without ".pdf" maps to itself, which was
    // already deleted above.
    File file2 = new File(path.replace(".pdf", "_viewer.lnk"));
    if (file2.getAbsoluteFile().exists())
    {
      file2.delete();
    }

    // collect report data
    Vector result = new Vector();
    // Only types 0 to 4 pick a report id. Any other value leaves result empty, and the writer is
    // still called with no rows.
    if (reportType == 0)
    {
      result = collectResults("d_tank_mt", reportCondition, bar);
    }

    else if (reportType == 1)
    {
      result = collectResults("d_tank_detail_1", reportCondition, bar);
    }

    else if (reportType == 2)
    {
      result = collectResults("d_tank_detail_2", reportCondition, bar);
    }

    else if (reportType == 3)
    {
      result = collectResults("d_tank_detail_3", reportCondition, bar);
    }

    else if (reportType == 4)
    {
      result = collectResults("d_tank_correct", reportCondition, bar);
    }

    // The writer is given the 91 to 99 share of the bar, after data collection has used up to 99.
    // It sets the bar itself, so it runs on the UI thread.
    Vector rows = result;
    // The lambda needs an effectively final variable, which is why result is copied into rows.
    bar.getDisplay().syncExec(() -> PdfReportWriter.exportReportWithFormat(path, rows, bar, 91, 99, ""));
  }

  private static void createTempTable(String tableName)
  {
    try
    {
      Connection dbConn = Bootstrap.getReportConnection();
      // An existing table returns early, so no 'begin' row is inserted into it.
      if (DbUtil.tableExists(dbConn, tableName))
      {
        return;
      }

      String[] sql = new String[10];
      for (int idx = 0; idx < 10; idx++)
      {
        sql[idx] = "";
      }

      int idx = 0;
      sql[idx++] = "CREATE TABLE  " + tableName + " (";
      sql[idx++] = "seq       int4         not null DEFAULT 0 ,";
      sql[idx++] = "gvalue    varchar(800) not null DEFAULT '' ,";
      sql[idx++] = "CONSTRAINT " + tableName + "_pkey PRIMARY KEY (seq)";
      sql[idx++] = ")";

      String totalSql = "";
      // Joins the non-empty parts into one statement: a seq/gvalue table whose primary key is seq.
      for (idx = 0; idx < 10; idx++)
      {
        if (sql[idx].length() > 0)
        {
          totalSql += sql[idx];
        }
      }

      dbConn.createStatement().execute(totalSql);
      // Row seq 0 is the status flag that collectResults polls. Result rows use seq 1 and up.
      dbConn.createStatement().executeUpdate("insert into " + tableName + " (seq,gvalue) values (0,'begin')");
    }
    catch (Exception e)
    {
      // Any failure is swallowed. The caller only learns about it when the table never appears.
      return;
    }
  }

  private static Vector collectResults(String reportType, String[] reportCondition, ProgressBar bar)
  {
    Vector s = new Vector();

    // join the conditions with "@@", empty ones written as "null"
    String conditionStr = "";
    for (int idx = 0; idx < reportCondition.length; idx++)
    {
      // For conditions {"A", "", "B"} this builds "A@@null@@B@@".
      conditionStr += ((reportCondition[idx].length() == 0) ? "null" : reportCondition[idx]) + "@@";
    }

    String resultTable = "d_tmp" + System.currentTimeMillis();
    createTempTable(resultTable);

    String n = resultTable;
    boolean c = false;

    long t1 = System.currentTimeMillis();
    long t2 = System.currentTimeMillis();
    int st = 0;
    // Polls once a second for up to about 10 seconds until the scratch table exists. c records
    // whether it appeared.
    while (t2 - t1 <= 10 * 1000)
    {
      // 10 * st / 10 equals st, so the bar climbs 0, 1, 2 and so on, one step per poll.
      int step = 10 * st++ / 10;
      bar.getDisplay().syncExec(() -> bar.setSelection(step));

      if (DbUtil.tableExists(Bootstrap.getReportConnection(), n))
      {
        c = true;
        break;
      }
      try
      {
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
      }
      t2 = System.currentTimeMillis();
    }

    StringBuffer codeBuf = new StringBuffer();
    // The code stored with the request is the joined conditions followed by the scratch table
    // name, e.g. "A@@null@@B@@d_tmpN".
    codeBuf.append(conditionStr).append(n);
    String code1 = codeBuf.toString();
    String code2 = reportType;

    try
    {
      // insert SQL
      PreparedStatement pstmt = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
      pstmt.setString(1, DataUtil.getDateTime());
      pstmt.setString(2, code2);
      pstmt.setString(3, code1);
      pstmt.addBatch();
      // Autocommit goes off around the batch and comes back on after; if the batch throws, the
      // catch rolls it back and turns it back on.
      Bootstrap.getReportConnection().setAutoCommit(false);
      pstmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      pstmt.close();
    }
    catch (Exception _e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + _e);
      DbUtil.rollback(Bootstrap.getReportConnection());
      // A failed insert clears c, so the polling below is skipped and an empty result is returned.
      c = false;
    }

    // wait at most 280 seconds for the results to be ready
    bar.getDisplay().syncExec(() -> bar.setSelection(10));

    if (c)
    {
      Statement checkStmt = null;
      try
      {
        checkStmt = Bootstrap.getReportConnection().createStatement();
        t1 = System.currentTimeMillis();
        t2 = System.currentTimeMillis();

        while (t2 - t1 <= 280 * 1000)
        {
          String flag = "";
          // Reads the seq 0 flag each second. "end" means the result rows are ready; "percentNN"
          // reports progress.
          ResultSet rs1 = checkStmt.executeQuery("select * from " + n + " where seq=0");
          if (rs1.next())
          {
            flag = rs1.getString("gvalue");
          }
          rs1.close();

          if (flag.equals("end"))
          {
            // get results and exit loop
            rs1 = checkStmt.executeQuery("select * from " + n + " where seq>=1 order by seq");
            while (rs1.next())
            {
              s.add(rs1.getString("gvalue"));
            }
            rs1.close();
            break;
          }
          else if (flag.startsWith("percent") && flag.replace("percent", "").length() > 0)
          {
            // Maps 0 to 100 percent onto the bar range 10 to 99, e.g. "percent50" gives 10 +
            // 50*89/100 = 54.
            int percent = 10 + (Integer.valueOf(flag.replace("percent", "")).intValue()) * 89 / 100;
            bar.getDisplay().syncExec(() -> bar.setSelection(percent));
          }

          try
          {
            Thread.sleep(1000);
          }
          catch (Exception e)
          {
          }
          t2 = System.currentTimeMillis();
        }
      }
      catch (Exception e)
      {
        // A non-numeric value after "percent" throws NumberFormatException here, which ends the
        // polling with whatever rows were gathered.
        System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      }
      finally
      {
        try
        {
          // checkStmt is null if createStatement threw. The resulting exception is swallowed.
          checkStmt.close();
        }
        catch (Exception _ee)
        {
        }
      }
    }

    // drop wait-table
    try
    {
      // The scratch table is dropped whatever the outcome, including a timeout or a failed
      // request.
      Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + n);
    }
    catch (Exception e)
    {
    }

    // Empty if the table never appeared, the request insert failed, or "end" was not seen within
    // 280 seconds.
    return s;
  }
}

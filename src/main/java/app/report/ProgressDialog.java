/*
 * Shows a small on-top progress window while a PDF report is produced, gathering the report's rows
 * through a request row and a temporary table in the report database. The constructor disables the
 * parent, builds the window and bar, starts a ProgressWorker and pumps events until the window is
 * disposed; the worker passes ProgressCompletion to the UI thread, which calls generateReport and
 * closes the window. generateReport removes earlier output, collects rows with collectRecords and
 * hands them with the bar to PdfReportWriter. The bar runs 0 to 10 while waiting for the temporary
 * table and 10 to 99 while that table reports percentages.
 */
package app.report;

import java.io.File;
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

public final class ProgressDialog extends Thread
  implements Runnable
{
  Shell shell;
  Display display;

  public ProgressDialog(Shell shell, String targetPath, int reportStyle, String[] detailRefs)
  {
    shell.setEnabled(false);
    try
    {
      this.display = Display.getDefault();

      this.shell = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
 
      Monitor[] monitors = this.display.getMonitors();
      this.shell.setSize(500, 60);
      this.shell.setBounds(
              monitors[0].getBounds().x + 
              Math.max(0, 
              (monitors[0].getBounds().width - 500) / 2), 
              monitors[0].getBounds().y + 
              Math.max(0, 
              (monitors[0].getBounds().height - 60) / 2), 
              500, 60);
      this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));

      this.shell.addPaintListener(new BorderPainter9(this));

      ProgressBar progressBar = new ProgressBar(this.shell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      // Leaves a 6-pixel margin on each side, since 500 - 488 = 12 and 60 - 48 = 12.
      progressBar.setBounds(6, 6, 488, 48);

      progressBar.addPaintListener(new ProgressTextPainter6(this, progressBar));

      // Started before the window opens; its syncExec call waits until the event loop below
      // dispatches it.
      new ProgressWorker(this, progressBar, targetPath, reportStyle, detailRefs).start();

      this.shell.setActive();
      this.shell.open();

      while (!this.shell.isDisposed())
        if (!this.display.readAndDispatch())
          this.display.sleep();
    }
    catch (Exception e)
    {
      try
      {
        this.shell.close();
      }
      catch (Exception closeError)
      {
      }
    }

    shell.setEnabled(true);
  }

  /**
   * Deletes any existing PDF at targetPath and its "_viewer.lnk" sibling, e.g. "out.pdf" and
   * "out_viewer.lnk", before writing a new one.
   */
  static void generateReport(String targetPath, int reportStyle, String[] detailRefs, ProgressBar progressBar)
  {
    progressBar.setSelection(1);

    if (new File(targetPath).getAbsoluteFile().exists()) {
      new File(targetPath).delete();
    }
    if (new File(targetPath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
      new File(targetPath.replace(".pdf", "_viewer.lnk")).delete();
    }

    Vector detailRows = new Vector();
    // Styles 1 to 4 select rfid_detail_1 to rfid_detail_4; any other style leaves the row vector
    // empty.
    if (reportStyle == 1)
      detailRows = collectRecords("rfid_detail_1", detailRefs, progressBar);
    else if (reportStyle == 2)
      detailRows = collectRecords("rfid_detail_2", detailRefs, progressBar);
    else if (reportStyle == 3)
      detailRows = collectRecords("rfid_detail_3", detailRefs, progressBar);
    else if (reportStyle == 4) {
      detailRows = collectRecords("rfid_detail_4", detailRefs, progressBar);
    }
    // Style 2 is the only one given the "H" argument.
    PdfReportWriter.exportReportWithFormat(
    		targetPath, detailRows, progressBar, 91, 99, reportStyle == 2 ? "H" : "");
  }

  /**
   * Builds a request code from detailRefs and a temporary table name, inserts it into d_report,
   * then polls for that table and reads its rows. The code here never creates the table; it only
   * waits for it and drops it at the end.
   */
  private static Vector collectRecords(String dtlId, String[] detailRefs, ProgressBar progressBar)
  {
    String suffix = "";
    String selectStmt = "";
    Vector resultRows = new Vector();
    for (int i = 0; i < detailRefs.length; i++)
    {
      // Each ref is followed by "@@" and empty refs are written as null, so {"A", "", "B"} with
      // table d_tmp123 gives "A@@null@@B@@d_tmp123".
      suffix = suffix + (detailRefs[i].length() == 0 ? "null" : detailRefs[i]) + "@@";
    }
    // Named from the current time in milliseconds, so calls made in different milliseconds use
    // different tables.
    String tempTable = "d_tmp" + System.currentTimeMillis();
    selectStmt = suffix + tempTable;
    try
    {
      PreparedStatement mailQueueStmt = 
              Bootstrap.getReportConnection().prepareStatement(
              "insert into d_report (tran_time,id,code) values (?,?,?)");
      mailQueueStmt.setString(1, DataUtil.getDateTime());
      mailQueueStmt.setString(2, dtlId);
      mailQueueStmt.setString(3, selectStmt);
      mailQueueStmt.addBatch();
     
      // Switching auto-commit back to true commits the batched insert under JDBC rules; on failure
      // the connection is rolled back.
      Bootstrap.getReportConnection().setAutoCommit(false);
      mailQueueStmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      mailQueueStmt.close();
    }
    catch (Exception ex1)
    {
      System.err.println(
    		  DbUtil.getClassName() + "." + 
    		  Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex1);
      DbUtil.rollback(Bootstrap.getReportConnection());
    }
    boolean b_exc = false;
    long time_start = System.currentTimeMillis();
    long time_now = System.currentTimeMillis();
    int i_second = 0;
    // Checks once a second for up to about 10 seconds whether the temporary table exists; b_exc
    // records whether it appeared.
    do
    {
      if (time_now - time_start > 10000L) {
        break;
      }
      // 10 * i / 10 equals i, so the bar rises by one per second from 0 to about 10.
      progressBar.setSelection(10 * i_second++ / 10);

      if (DbUtil.tableExists(Bootstrap.getReportConnection(), tempTable)) {
        b_exc = true;
        break;
      }
      try
      {
        Thread.sleep(1000L);
      }
      catch (Exception e) {
      }
      time_now = System.currentTimeMillis();
    }

    while (!b_exc);

    progressBar.setSelection(10);
    // If the table never appeared no rows are read, and an empty vector is returned after the drop
    // below.
    if (b_exc)
    {
    	Statement readStmt = null;
      try
      {
        readStmt = Bootstrap.getReportConnection().createStatement();

        time_start = System.currentTimeMillis();

        time_now = System.currentTimeMillis();
        // Polls the status row seq=0 once a second for up to 390 seconds: "end" means the data
        // rows are ready and "percentN" moves the bar.
        do
        {
          if (time_now - time_start > 390000L) {
            break;
          }

          String stepMax = "";
          ResultSet stateResult = 
        		  readStmt.executeQuery("select * from " + tempTable + " where seq=0");
          if (stateResult.next()) {
        	  stepMax = stateResult.getString("gvalue"); 
          }
          stateResult.close();

          if (stepMax.equals("end"))
          {
            // Data rows have seq 1 and up and are read in seq order, so resultRows keeps that
            // order.
            ResultSet dataResult = 
            		readStmt.executeQuery("select * from " + tempTable + " where seq>=1 order by seq");
            while (dataResult.next()) {
              resultRows.add(dataResult.getString("gvalue"));
            }
            dataResult.close();
            break;
          }
          if ((stepMax.startsWith("percent")) && (stepMax.replace("percent", "").length() > 0)) {
            // Maps N from 0 to 100 onto 10 to 99 with integer division, e.g. "percent50" gives 10
            // + 50 * 89 / 100 = 54.
            progressBar.setSelection(
            		10 + Integer.valueOf(stepMax.replace("percent", "")).intValue() * 89 / 100);
          }
          try
          {
            Thread.sleep(1000L);
          }
          catch (Exception e)
          {
          }
          time_now = System.currentTimeMillis();
        }
        while (true);
      }
      catch (Exception ex2)
      {
        System.err.println(
        		DbUtil.getClassName() + "." + 
                Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex2);
      }
      finally
      {
        try
        {
          readStmt.close();
        }
        catch (Exception closeError) {
        }
      }
    }
    try
    {
      // The temporary table is dropped whether reading succeeded, timed out or failed; errors from
      // the drop are ignored.
      Bootstrap.getReportConnection().createStatement().execute(
    		  "drop table IF EXISTS " + tempTable);
    }
    catch (Exception e) {
    }
    return resultRows;
  }
}

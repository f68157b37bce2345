/*
 * Shows an always-on-top progress dialog centered on the first monitor while a PDF salary report
 * is generated, and builds that report's content from the archive database. The constructor
 * disables the parent and creates the shell and a 0–100 progress bar with their paint listeners.
 * It then starts a ReportSyncThread and pumps the SWT event loop until the shell is disposed, then
 * re-enables the parent. That thread's ReportTask calls generateReport on the UI thread, which
 * picks one of three row builders by report type and passes the rows to PdfReportWriter. The
 * builders move the bar from 2 to 80 and the writer from 81 to 99; each builder returns a Vector
 * of directive strings with "@@" between fields and "##" between cells.
 */
package app.report;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * 多重執行緒進度監視視窗
 */
public final class ReportProgressDialog
  extends Thread
  implements Runnable
{
  /**
   * Package-visible so the paint listeners and ReportTask can reach the shell and display; both
   * are assigned before any listener or the worker thread is created.
   */
  Shell shell;
  Display display;
  
  public ReportProgressDialog(Shell parent, String outputPath, String[] options, String reportType)
  {
    // The parent stays disabled for the dialog's whole life and is re-enabled only after the event
    // loop ends or an exception is caught.
    parent.setEnabled(false);
    try
    {
      this.display = Display.getDefault();
      this.shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
      
      Monitor[] monitors = this.display.getMonitors();
      
      this.shell.setSize(500, 60);
      // Centers the 500×60 window on the first monitor. A 1920-wide monitor at x 0 gives x = 0 +
      // (1920 − 500) / 2 = 710; on a monitor narrower than 500 the offset clamps to 0, pinning the
      // window to its left edge (likewise for height).
      this.shell.setBounds(
        monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), 
        monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 
        500, 
        60);
      
      this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
      this.shell.addPaintListener(new BorderPaintListener6(this));
      
      ProgressBar progressBar = new ProgressBar(this.shell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      // The bar sits 6 pixels inside each edge (6 + 488 + 6 = 500, 6 + 48 + 6 = 60), leaving a
      // margin for the frame drawn by BorderPaintListener6.
      progressBar.setBounds(6, 6, 488, 48);
      progressBar.addPaintListener(new ProgressTextPainter15(this, progressBar));
      
      // The worker starts before the shell opens, but the runnable it posts with syncExec runs
      // only when this thread calls readAndDispatch in the loop below, so generation begins after
      // the dialog is shown.
      new ReportSyncThread(this, progressBar, outputPath, options, reportType).start();
      
      this.shell.setActive();
      this.shell.open();
      // Runs until ReportTask closes, and so disposes, the shell.
      while (!this.shell.isDisposed()) {
        if (!this.display.readAndDispatch()) {
          this.display.sleep();
        }
      }
    }
    catch (Exception e)
    {
      // Any exception from building or running the dialog lands here; closing is best effort,
      // since shell may still be null or already disposed.
      try
      {
        this.shell.close();
      }
      catch (Exception ignored) {}
    }
    // Reached on both the normal and the failed path, so the parent is re-enabled either way.
    parent.setEnabled(true);
  }
  
  /**
   * 執行產生報表
   * @param outputPath - 報表檔名
   * @param options - 報表參數傳遞
   * @param reportType - 報表種類 1:每月薪資總表 2:每月薪資銀行帳號表 3:年度薪資總表
   * @return 固定為 false
   */
  static boolean generateReport(String outputPath, String[] options, String reportType, ProgressBar progressBar)
  {
    progressBar.setSelection(1);
    
    // Removes an existing output file and its companion, whose name swaps ".pdf" for "_viewer.lnk"
    // (report.pdf → report_viewer.lnk), so no stale copy remains. A path without ".pdf" makes both
    // checks target the same file.
    if (new File(outputPath).getAbsoluteFile().exists()) {
      new File(outputPath).delete();
    }
    if (new File(outputPath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
      new File(outputPath.replace(".pdf", "_viewer.lnk")).delete();
    }
    Vector rows = new Vector();
    // Only the strings "1", "2" and "3" produce output; any other type writes nothing. Each
    // builder gets progress range 2–80 and the writer 81–99; type 3 uses the writer variant that
    // also takes "H".
    if (reportType.equals("1")) {
      PdfReportWriter.exportReport(outputPath, buildMonthlySalaryRows(options, progressBar, 2, 80), progressBar, 81, 99);
    } else if (reportType.equals("2")) {
      PdfReportWriter.exportReport(outputPath, buildBankAccountRows(options, progressBar, 2, 80), progressBar, 81, 99);
    } else if (reportType.equals("3")) {
      PdfReportWriter.exportReportWithFormat(outputPath, buildYearlySalaryRows(options, progressBar, 2, 80), progressBar, 81, 99, "H");
    }
    return false;
  }
  
  /**
   * 建構每月薪資報表內容
   * @param options - 選項參數 0:場站代號 1:薪資年月 2:包含0元資料
   */
  private static Vector buildMonthlySalaryRows(String[] options, ProgressBar progressBar, int startProgress, int endProgress)
  {
    Vector rows = new Vector();
    // Any option count other than three returns an empty list before any heading is added.
    if (options.length != 3) {
      return rows;
    }
    String stationId = options[0];
    String month = options[1];
    // Only the exact string "true" includes employees whose total is zero or negative.
    boolean includeZero = options[2].equals("true");
    // 西元年轉民國年
    String rocMonth = new StringBuilder().append(Integer.valueOf(month.substring(0, 4)).intValue() - 1911).append(month.substring(4)).toString();
    
    // month must begin with a four-digit year. The conversion above runs outside the try, so a
    // shorter or non-numeric value throws to the caller instead of yielding an empty list; the
    // year becomes year − 1911, followed by the remaining characters unchanged.
    rows.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.settings.stationName + " 每月薪資總表");
    rows.addElement("paragraph@@L@@11@@1@@b@@月份 " + rocMonth);
    
    PreparedStatement salaryStatement = null;
    PreparedStatement detailStatement = null;
    try
    {
      // Both statements are prepared once; the detail statement is re-run for each salary row with
      // all three parameters set again.
      salaryStatement = Bootstrap.getArchiveConnection().prepareStatement("select * from m_salary_month where station_id=? and month=? order by id");
      detailStatement = Bootstrap.getArchiveConnection().prepareStatement("select * from m_salary_month_detl where station_id=? and month=? and id=?");
      
      int rowIndex = 0;
      int sumMonth = 0;
      int sumHour = 0;
      int sumHour1 = 0;
      int sumHour2 = 0;
      int sumHour3 = 0;
      int sumFullAttendance = 0;
      int sumBonus = 0;
      int sumMeal = 0;
      int sumInsurance = 0;
      int sumOther = 0;
      int sumTotal = 0;
      
      // The header has 15 titles, so every data row and the total row must supply 15 values and 15
      // alignments (L, L, C, then twelve R).
      rows.addElement("table_open@@100@@L@@9@@1@@B@@身份證號&1.2##姓名##職務&1.2##月薪資##時薪資\n##時薪資\n(1)##時薪資\n(2)##時薪資\n(3)##全勤##獎金##伙食費##勞保費##健保費##其它項目&1.2##應領薪資&1.2");
      
      salaryStatement.setString(1, stationId);
      salaryStatement.setString(2, month);
      ResultSet salaryResult = salaryStatement.executeQuery();
      while (salaryResult.next())
      {
        // Progress uses the pre-increment index with integer math, scaled for about 50 rows. With
        // 2–80, row 0 gives 2, row 25 gives 2 + 78 × 25 / 50 = 41, and row 50 gives 80.
        progressBar.setSelection(startProgress + (endProgress - startProgress) * rowIndex++ / 50);
        
        String id = salaryResult.getString("id");
        String name = salaryResult.getString("name");
        String jobTitle = salaryResult.getString("job_title");
        
        int amtMonth = salaryResult.getInt("amt_month");
        int amtHour = salaryResult.getInt("amt_hour");
        int amtHour1 = salaryResult.getInt("amt_hour1");
        int amtHour2 = salaryResult.getInt("amt_hour2");
        int amtHour3 = salaryResult.getInt("amt_hour3");
        int totalAmt = salaryResult.getInt("total_amt");
        
        // The per-employee amounts restart at zero for each salary row and add up over all of that
        // employee's detail rows.
        int fullAttendance = 0;
        int bonus = 0;
        int meal = 0;
        
        int laborInsurance = 0;
        int healthInsurance = 0;
        
        detailStatement.setString(1, stationId);
        detailStatement.setString(2, month);
        detailStatement.setString(3, id);
        ResultSet detailResult = detailStatement.executeQuery();
        while (detailResult.next())
        {
          String payName1 = detailResult.getString("p_name1");
          String payName2 = detailResult.getString("p_name2");
          String deductName1 = detailResult.getString("d_name1");
          String deductName2 = detailResult.getString("d_name2");
          int payValue1 = detailResult.getInt("p_value1");
          int payValue2 = detailResult.getInt("p_value2");
          int deductValue1 = detailResult.getInt("d_value1");
          int deductValue2 = detailResult.getInt("d_value2");
          
          // Each of the two pay names is matched by substring against 全勤, 獎金 and 伙食 in that order;
          // the first match wins, and unmatched pay ends up in the other column.
          if (payName1.contains("全勤")) {
            fullAttendance += payValue1;
          } else if (payName1.contains("獎金")) {
            bonus += payValue1;
          } else if (payName1.contains("伙食")) {
            meal += payValue1;
          }
          if (payName2.contains("全勤")) {
            fullAttendance += payValue2;
          } else if (payName2.contains("獎金")) {
            bonus += payValue2;
          } else if (payName2.contains("伙食")) {
            meal += payValue2;
          }
          // Deductions are subtracted, so a d_value1 of 400 under 勞保費 gives −400, and the other
          // column adds it back. For example, a total of 30000, month 28000, meal 2400 and labor
          // −400 give other = 30000 − 28000 − 2400 + 400 = 0.
          if (deductName1.contains("勞保費")) {
            laborInsurance -= deductValue1;
          } else if (deductName1.contains("健保費")) {
            healthInsurance -= deductValue1;
          }
          if (deductName2.contains("勞保費")) {
            laborInsurance -= deductValue2;
          } else if (deductName2.contains("健保費")) {
            healthInsurance -= deductValue2;
          }
        }
        detailResult.close();
        
        // 其它項目 = 應領薪資扣除已列出的各欄
        int other = totalAmt - amtMonth - amtHour - amtHour1 - amtHour2 - amtHour3 - fullAttendance - bonus - meal - laborInsurance - healthInsurance;
        
        // Employees left out here are also left out of the sums, so the total row matches the
        // listed rows.
        if ((includeZero) || (totalAmt > 0))
        {
          sumMonth += amtMonth;
          sumHour += amtHour;
          sumHour1 += amtHour1;
          sumHour2 += amtHour2;
          sumHour3 += amtHour3;
          sumFullAttendance += fullAttendance;
          sumBonus += bonus;
          sumMeal += meal;
          sumInsurance += laborInsurance + healthInsurance;
          sumOther += other;
          sumTotal += totalAmt;
          
          rows.addElement("cell@@9@@1@@n@@" + id + "##" + name + "##" + jobTitle + " ##" + amtMonth + "##" + amtHour + "##" + amtHour1 + "##" + amtHour2 + "##" + amtHour3 + "##" + fullAttendance + "##" + bonus + "##" + meal + "##" + laborInsurance + "##" + healthInsurance + "##" + other + "##" + totalAmt + "@@L##L##C##R##R##R##R##R##R##R##R##R##R##R##R");
        }
      }
      salaryResult.close();
      // 合計列的勞保費欄為勞健保合計, 健保費欄固定為 0
      String totalRow = "合 計## ## ##" + sumMonth + "##" + sumHour + "##" + sumHour1 + "##" + sumHour2 + "##" + sumHour3 + "##" + sumFullAttendance + "##" + sumBonus + "##" + sumMeal + "##" + sumInsurance + "##0##" + sumOther + "##" + sumTotal;
      rows.addElement("cell_top@@9@@1@@b@@" + totalRow + "@@" + "L##L##C##R##R##R##R##R##R##R##R##R##R##R##R");
      
      rows.addElement("table_close@@");
    }
    catch (Exception e)
    {
      // Errors are logged and the rows built so far are discarded, so no partial table is
      // returned.
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      rows.clear();
    }
    finally
    {
      try
      {
        // Runs on success and failure alike; any exception while closing, including a null
        // statement when preparing failed, is ignored.
        salaryStatement.close();
        detailStatement.close();
      }
      catch (Exception ignored) {}
    }
    return rows;
  }
  
  /**
   * 建構每月薪資銀行帳號報表內容
   * @param options - 選項參數 0:場站代號 1:薪資年月 2:包含無銀行帳號資料
   */
  private static Vector buildBankAccountRows(String[] options, ProgressBar progressBar, int startProgress, int endProgress)
  {
    Vector rows = new Vector();
    if (options.length != 3) {
      return rows;
    }
    String stationId = options[0];
    String month = options[1];
    // Only the exact string "true" lists employees that have no bank account in either employee
    // table.
    boolean includeNoAccount = options[2].equals("true");
    // 西元年轉民國年
    String rocMonth = new StringBuilder().append(Integer.valueOf(month.substring(0, 4)).intValue() - 1911).append(month.substring(4)).toString();
    
    rows.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.settings.stationName + " 每月薪資銀行帳號表");
    rows.addElement("paragraph@@L@@11@@1@@b@@月份 " + rocMonth);
    
    PreparedStatement salaryStatement = null;
    PreparedStatement accountStatementL = null;
    PreparedStatement accountStatementQ = null;
    try
    {
      salaryStatement = Bootstrap.getArchiveConnection().prepareStatement("select * from m_salary_month where station_id=? and month=? order by id");
      // Account lookups match only non-empty values, checking m_employee_l first and m_employee_q
      // only when the first gives nothing.
      accountStatementL = Bootstrap.getArchiveConnection().prepareStatement("select bank_account from m_employee_l where id=? and length(bank_account)>0");
      accountStatementQ = Bootstrap.getArchiveConnection().prepareStatement("select bank_account from m_employee_q where id=? and length(bank_account)>0");
      
      int rowIndex = 0;
      int sumTotal = 0;
      
      // Four titles, so each data row and the total row also carry four cells and four alignments.
      rows.addElement("table_open@@100@@L@@11@@1@@B@@身份證字號##姓名##銀行帳號&2##應領薪資");
      
      salaryStatement.setString(1, stationId);
      salaryStatement.setString(2, month);
      ResultSet salaryResult = salaryStatement.executeQuery();
      while (salaryResult.next())
      {
        progressBar.setSelection(startProgress + (endProgress - startProgress) * rowIndex++ / 50);
        
        String id = salaryResult.getString("id");
        String name = salaryResult.getString("name");
        
        int totalAmt = salaryResult.getInt("total_amt");
        // Employees with a total of zero or less are skipped whatever the option says; the option
        // only decides whether employees without an account are listed.
        if (totalAmt > 0)
        {
          String bankAccount = "";
          accountStatementL.setString(1, id);
          ResultSet accountResult = accountStatementL.executeQuery();
          if (accountResult.next()) {
            bankAccount = accountResult.getString(1);
          }
          accountResult.close();
          if (bankAccount.length() == 0)
          {
            accountStatementQ.setString(1, id);
            accountResult = accountStatementQ.executeQuery();
            if (accountResult.next()) {
              bankAccount = accountResult.getString(1);
            }
            accountResult.close();
          }
          if ((includeNoAccount) || (bankAccount.length() != 0))
          {
            rows.addElement("cell@@11@@1@@n@@" + id + "##" + name + "##" + bankAccount + " ##" + totalAmt + "@@" + "L##L##L##R");
            
            // Only listed rows are summed, so the total matches the table.
            sumTotal += totalAmt;
          }
        }
      }
      salaryResult.close();
      
      String totalRow = "合 計## ## ##" + sumTotal;
      rows.addElement("cell_top@@11@@1@@b@@" + totalRow + "@@" + "L##L##L##R");
      
      rows.addElement("table_close@@");
    }
    catch (Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      rows.clear();
    }
    finally
    {
      try
      {
        salaryStatement.close();
        accountStatementL.close();
        accountStatementQ.close();
      }
      catch (Exception ignored) {}
    }
    return rows;
  }
  
  /**
   * 建構年度薪資報表內容
   * @param options - 選項參數 0:場站代號 1:年度
   */
  private static Vector buildYearlySalaryRows(String[] options, ProgressBar progressBar, int startProgress, int endProgress)
  {
    Vector rows = new Vector();
    // Any option count other than two returns an empty list before the heading is added.
    if (options.length != 2) {
      return rows;
    }
    String stationId = options[0];
    String year = options[1];
    
    // The year is printed as passed, without the year − 1911 conversion the monthly reports apply.
    rows.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.settings.stationName + " " + year + " 年度 薪資總表");
    
    PreparedStatement employeeStatementL = null;
    PreparedStatement employeeStatementQ = null;
    PreparedStatement monthSumStatement = null;
    try
    {
      employeeStatementL = Bootstrap.getArchiveConnection().prepareStatement("select * from m_employee_l where station_id=? and length(id)=10 and length(name)>0  order by id");
      employeeStatementQ = Bootstrap.getArchiveConnection().prepareStatement("select * from m_employee_q where station_id=? and length(id)=10 and length(name)>0  order by id");
      monthSumStatement = Bootstrap.getArchiveConnection().prepareStatement("select sum(total_amt) from m_salary_month where station_id=? and month=? and id=?");
      
      // The header has 16 columns: id, name, address, twelve month titles built with
      // DataUtil.padInt(month, 2), and the annual total. Every row below must match that count.
      String header = "身份證號&1.6##姓名&1.6&##戶籍地址&5.2";
      for (int month = 1; month <= 12; month++) {
        header = header + "##" + DataUtil.padInt(month, 2) + "月";
      }
      header = header + "##合計&2";
      
      rows.addElement("table_open@@100@@B@@8@@2@@B@@" + header);
      
      // 每筆為 {身份證號, 姓名, 戶籍地址}
      Vector employees = new Vector();
      
      // Employees from m_employee_l are added as read, in id order; only ids of exactly ten
      // characters with a non-empty name qualify.
      employeeStatementL.setString(1, stationId);
      ResultSet employeeResult = employeeStatementL.executeQuery();
      while (employeeResult.next())
      {
        String id = employeeResult.getString("id");
        String name = employeeResult.getString("name");
        String address = employeeResult.getString("address2");
        employees.addElement(new String[] { id, name, address });
      }
      employeeResult.close();
      
      employeeStatementQ.setString(1, stationId);
      employeeResult = employeeStatementQ.executeQuery();
      while (employeeResult.next())
      {
        String id = employeeResult.getString("id");
        String name = employeeResult.getString("name");
        String address = employeeResult.getString("address2");
        
        // An m_employee_q employee is added only if its id is not yet listed, so an id found in
        // both tables keeps the m_employee_l name and address. The list ends up as the L rows in
        // id order followed by the new Q rows in id order, not as one sorted list.
        boolean isNew = true;
        for (int index = 0; index < employees.size(); index++) {
          if (((String[])employees.get(index))[0].equals(id))
          {
            isNew = false;
            break;
          }
        }
        if (isNew)
        {
          employees.addElement(new String[] { id, name, address });
        }
      }
      employeeResult.close();
      
      // 0~11 為各月合計, 12 為全年合計
      int[] totals = new int[13];
      
      for (int i = 0; i < employees.size(); i++)
      {
        // Uses i + 1 so the last employee reaches endProgress exactly: with 4 employees and 2–80
        // the steps are 21, 41, 60, 80. With no employees the loop never runs, so no division by
        // zero occurs.
        progressBar.setSelection(startProgress + (endProgress - startProgress) * (i + 1) / employees.size());
        
        String id = ((String[])employees.get(i))[0];
        String name = ((String[])employees.get(i))[1];
        String address = ((String[])employees.get(i))[2];
        
        // An empty name or address becomes a single space, so no cell text is empty.
        name = name.length() == 0 ? " " : name;
        address = address.length() == 0 ? " " : address;
        
        int[] amounts = new int[13];
        
        String row = "cell@@8@@1@@n@@" + id + "##" + name + "##" + address;
        String alignment = "@@L##L##L";
        
        for (int month = 1; month <= 12; month++)
        {
          // The key is the year followed by DataUtil.padInt(month, 2), matched against the same
          // month column the monthly reports filter on.
          String monthKey = year + DataUtil.padInt(month, 2);
          
          monthSumStatement.setString(1, stationId);
          monthSumStatement.setString(2, monthKey);
          monthSumStatement.setString(3, id);
          ResultSet sumResult = monthSumStatement.executeQuery();
          if (sumResult.next())
          {
            // A sum over no rows is SQL NULL, which getInt reads as 0. Only positive sums are
            // kept, so a zero or negative month shows 0 and adds nothing to the annual total.
            int amount = sumResult.getInt(1);
            if (amount > 0) {
              amounts[(month - 1)] = amount;
            }
          }
          sumResult.close();
          
          amounts[12] += amounts[(month - 1)];
          row = row + "##" + amounts[(month - 1)];
          alignment = alignment + "##R";
        }
        row = row + "##" + amounts[12];
        alignment = alignment + "##R";
        // Employees with no positive annual total are omitted and left out of the column totals.
        if (amounts[12] > 0)
        {
          rows.addElement(row + alignment);
          for (int j = 0; j < 13; j++) {
            totals[j] += amounts[j];
          }
        }
      }
      // The total row holds the label, two blank cells and 13 sums, matching the 16-column header.
      String totalRow = "合計## ## ";
      String totalAlignment = "@@L##L##L";
      for (int k = 0; k < 13; k++)
      {
        totalRow = totalRow + "##" + totals[k];
        totalAlignment = totalAlignment + "##R";
      }
      rows.addElement("cell_top@@8@@1@@B@@" + totalRow + totalAlignment);
      
      rows.addElement("table_close@@");
    }
    catch (Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      rows.clear();
    }
    finally
    {
      try
      {
        // Closing is best effort; exceptions, including a null statement after a failed prepare,
        // are ignored.
        employeeStatementL.close();
        employeeStatementQ.close();
        monthSumStatement.close();
      }
      catch (Exception ignored) {}
    }
    return rows;
  }
}

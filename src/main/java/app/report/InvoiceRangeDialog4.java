/*
 * Picks which invoice number range to use for an invoice month, class type, island and panel, and
 * passes its start and end through InvoiceEditorWindow.setShopCode and setMachineCode. The
 * constructor clears both values, then calls queryInvoiceRanges, which reads the configured ranges
 * and, for each, the highest invoice already issued in it. One range is applied at once with no
 * window; none shows an error box and leaves both values empty; several open a blocking list whose
 * handlers parse the chosen line and close the shell, after which the constructor returns.
 */
package app.report;

import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public final class InvoiceRangeDialog4 extends Thread implements Runnable {
  /**
   * dialogShell and rangeList are package-visible so RangeCancelHandler, RangeConfirmHandler and
   * RangeSelectHandler can read the selected line and close the window.
   */
  Shell dialogShell;
  private Display display;
  private Cursor cursor;
  
  List rangeList;
  
  public InvoiceRangeDialog4(Shell parentShell, String invDate, String classType, String islandCode, String invPanel) {
    String invStart = "";
    String invEnd = "";
    // Both values start empty, so cancelling, closing the window or finding no range leaves
    // nothing chosen for the caller.
    InvoiceEditorWindow.setShopCode(invStart);
    InvoiceEditorWindow.setMachineCode(invEnd);
    
    Vector invRangeInfo = queryInvoiceRanges(invDate, classType, islandCode, invPanel);
    int rowCount = invRangeInfo.size();
    // Exactly one usable range needs no choice: its start and end are stored, and neither a window
    // nor parent disabling happens.
    if (rowCount == 1) {
      invStart = ((String[])invRangeInfo.get(0))[0];
      invEnd = ((String[])invRangeInfo.get(0))[1];
      
      InvoiceEditorWindow.setShopCode(invStart);
      InvoiceEditorWindow.setMachineCode(invEnd);
      
      return;
    } 
    // No range, which is also what a failed query returns: the error box names the month, type and
    // island, and both values stay empty.
    if (rowCount == 0) {
      MessageBox mBox = new MessageBox(parentShell, SWT.ICON_ERROR | SWT.OK);
      mBox.setText("");
      StringBuilder sb = new StringBuilder();
      sb.append("系統自動判讀結果有誤");
      sb.append("\n\n");
      sb.append("發票月份").append(invDate);
      sb.append("\n\n");
      sb.append("類型 ").append(classType);
      sb.append("\n\n");
      sb.append("島別 ").append(islandCode);
      sb.append("\n\n");
      sb.append("無設定發票號碼區間");
      sb.append("\n");
      mBox.setMessage(sb.toString());
      mBox.open();
      
      return;
    } 
    // Disabled for the life of the list window and re-enabled after its loop, even if building it
    // throws, because that exception is swallowed.
    parentShell.setEnabled(false);
    try {
      this.display = Display.getDefault();
      this.dialogShell = new Shell(parentShell, SWT.CLOSE | SWT.BORDER);
      
      this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

      Monitor[] monitors = this.display.getMonitors();

      this.dialogShell.setSize(666, 399);
      
      // Centered on the first monitor, e.g. a 1920-wide screen gives x = (1920 - 666) / 2 = 627; a
      // negative offset is clamped to zero.
      int xPos = (monitors[0].getBounds()).x + Math.max(0, ((monitors[0]
          .getBounds()).width - 666) / 2);
      int yPos = (monitors[0].getBounds()).y + Math.max(0, ((monitors[0]
          .getBounds()).height - 399) / 2);
      
      this.dialogShell.setBounds(xPos, yPos, 666, 399);
      this.dialogShell.setBackground(new Color(this.display, new RGB(255, 128, 
              64)));
      this.dialogShell.setText("開立發票選選擇視窗 " + classType);
      
      // The shell is given no layout, so these widgets are placed by their setBounds values rather
      // than by their GridData.
      this.rangeList = new List(this.dialogShell, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
      this.rangeList.setBounds(0, 0, 666, 299);
      this.rangeList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
      this.rangeList.setFont(Bootstrap.userSession.getFont(13));
      this.rangeList.setSelection(0);
      this.rangeList.setCursor(this.cursor);
      
      for (int i = 0; i < invRangeInfo.size(); i++) {
        StringBuilder sb = new StringBuilder();
        sb.append(((String[])invRangeInfo.get(i))[2]).append(" ");
        sb.append(((String[])invRangeInfo.get(i))[3]);
        String lastIssued = sb.toString();
        // The last-issued text is shown only when invoice number, space and time total exactly 30
        // characters; an empty lookup leaves a single space, so it falls back to the placeholder.
        if (lastIssued.length() != 30)
          lastIssued = "無"; 
        sb.setLength(0);
        // Each line reads counter=start-end followed by the last-issued text; the handlers take
        // the part after '=' and expect the start at offset 0 and the end at offset 11, e.g.
        // AB12345678-AB12345699 with '-' at index 10.
        sb.append(DataUtil.padInt(i + 1, 3)).append("=");
        sb.append(((String[])invRangeInfo.get(i))[0]).append("-");
        sb.append(((String[])invRangeInfo.get(i))[1]);
        sb.append(" 最後開立 ").append(lastIssued);
        this.rangeList.add(sb.toString());
      } 
      // The first range is preselected so confirming straight away picks it.
      this.rangeList.setSelection(0);
      this.rangeList.addSelectionListener(new RangeSelectHandler(this));
      
      Button cancelButton = new Button(this.dialogShell, SWT.PUSH);
      cancelButton.setBounds(70, 220, 60, 30);
      cancelButton.setFont(Bootstrap.userSession.getFont(12));
      cancelButton.setText("取消");
      cancelButton.setCursor(this.cursor);
      cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, 
            
            false));
      cancelButton.addSelectionListener(new RangeCancelHandler(this));
      
      Button confirmButton = new Button(this.dialogShell, SWT.PUSH);
      confirmButton.setBounds(300, 220, 60, 30);
      confirmButton.setFont(Bootstrap.userSession.getFont(12));
      confirmButton.setText("確認");
      confirmButton.setCursor(this.cursor);
      confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, 
            
            false));
      confirmButton.addSelectionListener(new RangeConfirmHandler(this));
      
      this.dialogShell.setActive();
      this.dialogShell.open();
      
      // A beep signals that a manual choice is needed.
      Toolkit.getDefaultToolkit().beep();
      
      // Blocks here dispatching events until a handler or the title bar disposes the shell.
      while (!this.dialogShell.isDisposed()) {
        
        if (!this.display.readAndDispatch())
          this.display.sleep(); 
      } 
    } catch (Exception e) {} 
    
    parentShell.setEnabled(true);
  }
  
  /**
   * Returns one String[4] per usable range: start, end, the highest issued invoice in that range
   * and its tran_time, the last two empty when none is found. Any exception empties the whole
   * result, so the caller treats it like no range at all.
   */
  private static Vector queryInvoiceRanges(String invDate, String classType, String islandCode, String invPanel) {
    Vector rsVec = new Vector();
    Vector InvoiceRangeVec = new Vector();
    
    PreparedStatement stmt1 = null;
    PreparedStatement stmt = null;
    
    ResultSet rs1 = null;
    try {
      String startNo = "";
      String endNo = "";
      
      // Class E reads the e-invoice range table on the main connection, filtered by island, panel
      // and status 1 or 4; e.g. invDate 202403 gives 2024 - 1911 = 113 followed by 03, so the key
      // is 11303.
      if (classType.equals("E")) {
        // e-invoice dates use the ROC year (Gregorian year - 1911)
        int year = Integer.valueOf(invDate.substring(0, 4)).intValue();
        int rocYear = year - 1911;
        String afterYear = invDate.substring(4);
        String invDateForEInvoice = String.valueOf(rocYear) + afterYear;
        StringBuilder sb = new StringBuilder();
        sb.append("select * from inv_range_e_detl where ");
        sb.append("inv_date=? ");
        sb.append("and island=? ");
        sb.append("and panel=? ");
        sb.append("and (status=1 or status=4) ");
        sb.append("order by inv_start");
        stmt1 = Bootstrap.getMainConnection().prepareStatement(sb.toString());
        stmt1.setString(1, invDateForEInvoice);
        stmt1.setString(2, islandCode);
        stmt1.setString(3, invPanel);
        rs1 = stmt1.executeQuery();
        while (rs1.next()) {
          startNo = rs1.getString("inv_start");
          endNo = rs1.getString("inv_end");
          // Rows whose start or end is not exactly 10 characters are skipped, which the fixed
          // offsets in the selection handlers depend on.
          if (startNo.length() != 10 || endNo.length() != 10)
            continue; 
          String[] range = { startNo, endNo };
          rsVec.addElement(range);
        } 
        rs1.close();
      } else {
        // Other types read s_invrange from the temp connection by month and type, leaving out rows
        // with a non-zero void_fg.
        StringBuilder sb = new StringBuilder();
        sb.append("select * from s_invrange where ");
        sb.append("month=? ");
        sb.append("and type=? ");
        sb.append("and void_fg=0 ");
        sb.append("order by inv_start");
        stmt1 = Bootstrap.getTempConnection().prepareStatement(sb.toString());
        stmt1.setString(1, invDate);
        stmt1.setString(2, classType);
        rs1 = stmt1.executeQuery();
        while (rs1.next()) {
          startNo = rs1.getString("inv_start");
          endNo = rs1.getString("inv_end");
          if (startNo.length() != 10 || endNo.length() != 10)
            continue; 
          String[] range = { startNo, endNo };
          rsVec.addElement(range);
        } 
        rs1.close();
      } 
      ResultSet rs = null;
      StringBuilder sb = new StringBuilder();
      // The issued-invoice table is named per month, e.g. invDate 202403 gives inv202403_x.
      sb.append("inv").append(invDate).append("_x");
      String invTableStr = sb.toString();
      // the table name cannot be bound as a parameter
      sb.setLength(0);
      sb.append("select * from ").append(invTableStr);
      sb.append(" where ");
      sb.append("invoice>=? ");
      sb.append("and ");
      sb.append("invoice<=?");
      sb.append(" ");
      sb.append("order by invoice desc");
      // Prepared once and rerun for each range with new bounds.
      stmt = Bootstrap.getTempConnection().prepareStatement(sb.toString());
      for (int i = 0; i < rsVec.size(); i++) {
        String invStart = ((String[])rsVec.get(i))[0];
        String invEnd = ((String[])rsVec.get(i))[1];
        String invNum = "";
        String invTime = "";
        stmt.setString(1, invStart);
        stmt.setString(2, invEnd);
        rs = stmt.executeQuery();
        // With rows in descending order, the first row holds the highest invoice between start and
        // end.
        if (rs.next()) {
          invNum = rs.getString("invoice");
          invTime = rs.getString("tran_time");
        } 
        rs.close();
        String[] invRangeInfo = { invStart, invEnd, invNum, invTime };
        InvoiceRangeVec.addElement(invRangeInfo);
      } 
    } catch (Exception e) {
      InvoiceRangeVec.clear();
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append(DbUtil.getClassName()).append(".");
      // Frame 1 of the current thread's stack trace is this method, so the log line names class,
      // method and exception.
      stringBuilder.append((Thread.currentThread()
          .getStackTrace())[1]
          .getMethodName())
        .append("  : ")
        .append(e);
      System.err.println(stringBuilder.toString());
    } finally {
      try {
        stmt1.close();
        stmt.close();
      } catch (Exception exception) {}
    } 
    return InvoiceRangeVec;
  }
}

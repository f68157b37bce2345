/*
 * Builds and runs a window for one month's transaction data. The constructor can narrow the query
 * to one shift, loads summary rows behind a progress dialog and queries the product lines for the
 * current selection. It then lays out a summary table, a detail table, a filter and search bar and
 * an eight-button toolbar, and dispatches SWT events until the window closes. queryRowsWithSummary
 * keeps only VIP transactions with points activity and appends a total row. fillTable shows those
 * rows and selects one by the shift, island, gunNo and tranTime fields, which listeners and
 * queryDetailRows share.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class ShiftReportWindow extends Thread implements Runnable {
  Shell shell;

  private Display display;

  private Cursor cursor;

  SwtImageBuffer sharedState;

  /**
   * Summary rows as ten-cell String arrays in summary-table column order; the last is the total
   * row added by queryRowsWithSummary.
   */
  Vector rows;

  /**
   * Column definitions from DbUtil.getColumnDefinitions; element [1] of an entry is used as the
   * database column name when sqlFilter is built.
   */
  Vector columnNames;

  Table table;

  private Table detailTable;

  String tranTableName;

  String detailTableName;

  Vector detailRows;

  /**
   * Sort direction shown on the summary table; starts as SWT.UP and also chooses the header
   * tooltip text.
   */
  int dir;

  private Group summaryGroup;

  private Group detailGroup;

  private Group toolbarGroup;

  Connection conn;

  /**
   * Extra SQL condition appended to both summary queries' where clause; empty means none.
   */
  String sqlFilter;

  /**
   * Key of the selected transaction: with island, gunNo and tranTime it identifies one summary row
   * and is bound into the detail query; an empty shift makes fillTable adopt the first row.
   */
  String shift;

  String island;

  String gunNo;

  String tranTime;

  String month;

  private ToolBar[] toolBars;

  /**
   * Visible row capacity, recomputed by packColumns from the last packed table; starts at 12.
   */
  int rowsPerPage;

  public ShiftReportWindow(Shell parent, String caption,
      String month, String filter) {
    rowsPerPage = 12;
    sharedState = new SwtImageBuffer();
    shift = "";
    island = "";
    gunNo = "";
    tranTime = "";
    dir = SWT.UP;
    sqlFilter = "";
    // Used for the column definitions and the detail query; queryRowsWithSummary asks Bootstrap
    // for a connection again on each call.
    conn = Bootstrap.getReportConnection();
    this.month = month;

    // Both table names take the month as a suffix, e.g. month 07 gives d_tran_07 and
    // d_tran_detl_07.
    tranTableName = "d_tran_" + month;
    detailTableName = "d_tran_detl_" + month;
    String[] columnMap = { "班別", "島別", "槍號", "日期時間", "交易總金額", "銷售折讓", "折抵金額",
        "油票金額", "主油品免稅額", "實收金額", "作業模式", "付款方式", "交易類型", "沖帳補開註記", "簽帳客戶代碼",
        "簽帳車號", "簽帳里程數", "油商卡別", "油商卡號", "油商卡註記", "Vip卡號", "增加點數", "兌換點數",
        "刷卡卡號", "刷卡授權碼", "自助投弊金額", "自助找零金額", "員工註記", "稅別", "發票號碼", "發票車號",
        "統一編號", "發票金額", "發票稅額", "發票隨機碼", "交易是否有效" };
    columnNames = DbUtil.getColumnDefinitions(conn, tranTableName, columnMap);

    // Maps each filter slot, by position, to an index into columnNames (element [0]) and a field
    // name; the six slots line up with the six rows put into Bootstrap.queryResults and are handed
    // to the filter button.
    Vector vCond = new Vector();
    vCond.addElement(new String[] { "0", "shift" });
    vCond.addElement(new String[] { "1", "island" });
    vCond.addElement(new String[] { "2", "gun_no" });
    vCond.addElement(new String[] { "3", "date_time" });
    vCond.addElement(new String[] { "4", "" });
    vCond.addElement(new String[] { "20", "" });
    Bootstrap.queryResults.clearRows();
    // A nine-character filter is taken as one shift value: only the first slot is switched on,
    // with that value as both lower and upper bound, and the other five are blanked.
    if (filter.length() == 9) {
      Bootstrap.queryResults.addRow(new String[] { "Y", filter, filter });
      Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
      Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
      Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
      Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
      Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
      Vector qVec = Bootstrap.queryResults.rows;
      sqlFilter = "";
      // Each enabled slot adds an inclusive range on its column followed by "and "; e.g. filter F
      // yields (d_tran_07.c>='F' and d_tran_07.c<='F') and , where c is columnNames[0][1].
      for (int i = 0; i < qVec.size(); i++) {
        if (((String[]) qVec.get(i))[0].equals("Y")) {
          int k = Integer.valueOf(((String[]) vCond.get(i))[0]).intValue();
          String colName = ((String[]) columnNames.get(k))[1];
          sqlFilter = sqlFilter + "(" + tranTableName + "." + colName + ">='"
              + ((String[]) qVec.get(i))[1] + "' and " + tranTableName + "."
              + colName + "<='" + ((String[]) qVec.get(i))[2] + "') and ";
        }
      }
      // Strips the trailing "and ", leaving a blank after the last parenthesis; anything shorter
      // than that becomes empty.
      sqlFilter = (sqlFilter.length() < "and ".length()) ? "" : sqlFilter
          .substring(0, sqlFilter.length() - "and ".length());
    }
    // Both loads run before this window's shell exists, and the detail query uses whatever the key
    // fields hold at this point.
    rows = loadRowsWithProgress();
    detailRows = queryDetailRows();
    Bootstrap.queryResults.clearLabels();
    try {
      display = Display.getDefault();
      shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
      cursor = new Cursor(display, SWT.CURSOR_HAND);

      Monitor[] mons = display.getMonitors();

      // Window is 95% by 90% of the first monitor, at least 1024x768, and centred; e.g. a
      // 1280x1024 monitor gives 1216x922 at x 32, y 51.
      int winWidth = (int) Math.round(mons[0].getBounds().width * 0.95D);
      int winHeight = (int) Math.round(mons[0].getBounds().height * 0.9D);
      winWidth = (winWidth < 1024) ? 1024 : winWidth;
      winHeight = (winHeight < 768) ? 768 : winHeight;
      shell.setLayout(new GridLayout(1, false));
      shell.setSize(winWidth, winHeight);
      int Wx = mons[0].getBounds().x
          + Math.max(0, (mons[0].getBounds().width - winWidth) / 2);
      int Wy = mons[0].getBounds().y
          + Math.max(0, (mons[0].getBounds().height - winHeight) / 2);
      shell.setBounds(Wx, Wy, winWidth, winHeight);
      shell.setBackground(new Color(display, new RGB(255, 128, 64)));
      SystemSettings ss = Bootstrap.settings;
      shell.setText(ss.stationName + " 月份 " + month + " [ " + caption + " ]");
      // The FillLayout set first is replaced by a two-column grid, so the summary and detail
      // groups sit side by side.
      Composite resultsComposite = new Composite(shell, SWT.NONE);
      resultsComposite.setLayout(new FillLayout(SWT.VERTICAL));
      resultsComposite.setLayoutData(new GridData(GridData.FILL,
          GridData.FILL, true, true, 1, 1));
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      resultsComposite.setLayout(gridLayout);

      summaryGroup = new Group(resultsComposite, SWT.NONE);

      summaryGroup.setLayout(new GridLayout(1, false));
      summaryGroup.setLayoutData(new GridData(GridData.FILL, SWT.FILL, true,
          true));
      table = new Table(summaryGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData gridData = new GridData(GridData.FILL_BOTH);

      table.setLayoutData(gridData);
      table.setCursor(cursor);
      table.setBackground(new Color(display, new RGB(255, 255, 208)));
      table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

      String[] labels = { "班別", "島", "槍", "日期時間", "VIP卡號", "開立點數", "兌換點數",
          "車號", "交易註記", "交易總額" };
      TableColumn[] columns = new TableColumn[labels.length];

      // Points and amount columns (5, 6, 9) are right-aligned; each starts at a tenth of three
      // fifths of the window width, e.g. 1216*3/5/10 = 72 pixels, before packColumns resizes to
      // content.
      for (int i = 0; i < columns.length; i++) {
        final int columnIndex = i;
        columns[i] = new TableColumn(table, i == 5 || i == 6 || i == 9 ? SWT.RIGHT
            : SWT.LEFT);
        columns[i].setResizable(true);
        columns[i].setText(labels[i]);
        columns[i].setWidth(winWidth * 3 / 5 / labels.length);
        columns[i].setToolTipText((dir == SWT.UP) ? "順向排序"
            : "逆向排序");
        // Each header click passes its own index to ColumnSortListener4, which sorts behind a
        // progress dialog and then calls fillTable.
        columns[i].addListener(SWT.Selection, new ColumnSortListener4(this,
            columnIndex));
      }
      table.setSortColumn(columns[0]);
      table.setSortDirection(dir);
      table.setFont(Bootstrap.userSession.getFont(10));
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      table.addListener(SWT.SetData, new VirtualItemListener3(this));
      table.addListener(SWT.Selection, new TableSelectionListener4(this));

      detailGroup = new Group(resultsComposite, SWT.NONE);
      detailGroup.setLayout(new GridLayout(1, false));
      detailGroup.setLayoutData(new GridData(GridData.FILL,
          GridData.FILL, true, false));
      detailGroup.setText("明細表");
      detailGroup.setEnabled(true);
      detailTable = new Table(detailGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData gridData_1 = new GridData(GridData.FILL_BOTH);
      detailTable.setLayoutData(gridData_1);
      detailTable.setCursor(cursor);
      detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
      detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
      String[] columnMap_3 = { "商品編號", "商品名稱", "數量", "單價", "金額", "參考單號" };
      TableColumn[] columns_3 = new TableColumn[columnMap_3.length];
      for (int i = 0; i < columns_3.length; i++) {
        // Product id and name are left-aligned, the numeric cells right; each starts at a tenth of
        // two fifths of the window width, e.g. 1216*2/5/10 = 48 pixels.
        columns_3[i] = new TableColumn(detailTable, i <= 1 ? SWT.LEFT : SWT.RIGHT);
        columns_3[i].setText(columnMap_3[i]);
        columns_3[i].setResizable(true);
        columns_3[i].setWidth(winWidth * 2 / 5 / 10);
      }
      detailTable.setFont(Bootstrap.userSession.getFont(9));
      detailTable.setHeaderVisible(true);
      detailTable.setLinesVisible(true);
      detailTable.addListener(SWT.MeasureItem, new RowHeightListener19(this));
      detailTable.setItemCount(6);

      toolbarGroup = new Group(shell, SWT.NONE);
      toolbarGroup.setLayout(new FillLayout(SWT.VERTICAL));
      toolbarGroup.setLayoutData(new GridData(GridData.FILL, SWT.FILL, true,
          false, 1, 1));
      gridLayout = new GridLayout();
      gridLayout.numColumns = 4;
      toolbarGroup.setLayout(gridLayout);

      Button showFilter = new Button(toolbarGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
      showFilter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false,
          1, 1));
      showFilter.setFont(Bootstrap.userSession.getFont(10));
      showFilter.setImage(Bootstrap.displayState.imageByName("Range"));
      showFilter.setText("顯示範圍設定");
      showFilter.setCursor(cursor);
      // The filter button gets vCond so it can reuse the slot-to-column mapping built above.
      showFilter.addSelectionListener(new FilterApplyListener5(this, vCond));
      Button editReport = new Button(toolbarGroup, SWT.PUSH | SWT.BORDER | SWT.RIGHT);
      editReport.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false,
          1, 1));
      editReport.setFont(Bootstrap.userSession.getFont(10));
      editReport.setImage(Bootstrap.displayState.imageByName("Range"));
      editReport.setText("班報編輯");
      editReport.setCursor(cursor);
      editReport.addSelectionListener(new ReportEditListener2(this));
      final Text searchText = new Text(toolbarGroup, SWT.LEFT | SWT.BORDER);
      searchText
          .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      searchText.setFont(Bootstrap.userSession.getFont(11));
      searchText.setEnabled(true);
      // tranTime is still empty here because fillTable runs only after the shell opens.
      searchText.setText(tranTime);
      searchText.setTextLimit(19);
      Button searchCriteria = new Button(toolbarGroup, SWT.PUSH | SWT.BORDER);
      searchCriteria.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true,
          false, 1, 1));
      searchCriteria.setFont(Bootstrap.userSession.getFont(8));
      searchCriteria.setImage(Bootstrap.displayState.imageByName("Search"));
      searchCriteria.setText("搜尋");
      searchCriteria.setCursor(cursor);
      searchCriteria.addSelectionListener(new SearchListener2(this, searchText));

      // Names and images are matched by index to the eight toolbars below; each item's listener
      // receives the item and the window caption.
      String[] buttonNames = { "整理", "上頁", "下頁", "最前端", "最末端", "切換月份",
          "轉檔", "離開" };
      Image[] buttonImages = {
          Bootstrap.displayState.imageByName("Reflush"),
          Bootstrap.displayState.imageByName("Page_up"),
          Bootstrap.displayState.imageByName("Page_down"),
          Bootstrap.displayState.imageByName("Page_top"),
          Bootstrap.displayState.imageByName("Page_bott"),
          Bootstrap.displayState.imageByName("Save"),
          Bootstrap.displayState.imageByName("Excel"),
          Bootstrap.displayState.imageByName("Quit") };
      Composite toolbarComposite = new Composite(shell, SWT.NONE);

      toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      toolbarComposite.setLayout(new GridLayout(8, true));
      toolbarComposite.addPaintListener(new GradientPainter6(this));

      toolBars = new ToolBar[8];
      for (int i = 0; i < toolBars.length; i++) {
        toolBars[i] =  new ToolBar(
            toolbarComposite, SWT.FLAT);
        toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1,
            1));

        toolBars[i].setFont(Bootstrap.userSession.getFont(12));
        toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
        toolBars[i].setCursor(cursor);

        ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
        toolItem.setText(buttonNames[i]);
        toolItem.setImage(buttonImages[i]);
        toolItem.addSelectionListener(new ToolbarListener4(this, toolItem, caption));
      }
      shell.addListener(SWT.Traverse, new SelectionVetoListener3(this));
      shell.open();
      // Filled after open, so packColumns reads each table's laid-out height when computing
      // rowsPerPage.
      fillTable();
      fillDetailTable();

      // The constructor blocks here until the window is disposed, and only then returns control to
      // its caller.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception ex) {
      // Logs the class name and the method name taken from stack frame 1 together with the
      // exception.
      System.err.println(DbUtil.getClassName()
          + "."
          + (Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex));
    }

    // Reached after a normal close or a caught exception alike.
    parent.setEnabled(true);
  }

  /**
   * Packs each column to its content, then estimates how many rows fit: (height - header +
   * itemHeight - 1) / (itemHeight + gridLine), e.g. 400, 25, 20 and 1 give 394/21 = 18.
   */
  private void packColumns(Table table) {
    TableColumn[] columns = table.getColumns();
    for (TableColumn column : columns) {
      column.pack();
    }
    this.rowsPerPage = ((table.getBounds().height - table.getHeaderHeight()
        + table.getItemHeight() - 1) / (table.getItemHeight() + table
        .getGridLineWidth()));
  }

  /**
   * Rebuilds the summary table from rows with redraw off, selects the row matching the key fields,
   * colours rows by their mark and the total row, then packs columns and updates the count.
   */
  final void fillTable() {
    String[] rowData = null;
    table.removeAll();
    table.setRedraw(false);
    for (int i = 0; i < rows.size(); i++) {
      TableItem item = new TableItem(table, SWT.NONE);

      rowData = (String[]) rows.get(i);
      item.setText(rowData);
      // With no key held yet, the first row's four cells become the key, so that row is selected.
      if (shift.length() == 0) {
        shift = table.getItems()[i].getText(0);
        island = table.getItems()[i].getText(1);
        gunNo = table.getItems()[i].getText(2);
        tranTime = table.getItems()[i].getText(3);
      }

      // A row matching all four key cells is scrolled to the top and selected; if several match,
      // the last one wins.
      if ((table.getItems()[i].getText(0).equals(shift))
          && (table.getItems()[i].getText(1).equals(island))
          && (table.getItems()[i].getText(2).equals(gunNo))
          && (table.getItems()[i].getText(3).equals(tranTime))) {
        table.setTopIndex(i);
        table.setSelection(i);
      }

      // Column 8 holds the mark: text containing 無效, which voided rows get, is red; any other
      // non-empty mark is blue.
      if (item.getText(8).contains("無效"))
        item.setForeground(new Color(display, new RGB(255, 0, 0)));
      else if (item.getText(8).length() > 0) {
        item.setForeground(new Color(display, new RGB(0, 0, 255)));
      }

      // The total row gets a green background and red text, overriding the mark colour.
      if (item.getText(0).equals("合計")) {
        item.setBackground(new Color(display, new RGB(187, 255, 187)));
        item.setForeground(new Color(display, new RGB(255, 0, 0)));
      }
    }
    table.setRedraw(true);
    packColumns(table);
    // The count leaves out the appended total row.
    summaryGroup.setText("總筆數 " + (rows.size() - 1));
    // With no rows, the key is cleared so the next fill adopts the first row again.
    if (rows.size() == 0) {
      shift = "";
      island = "";
      gunNo = "";
      tranTime = "";
    }
  }

  /**
   * Replaces the detail table's items with detailRows, one six-cell row each, then packs its
   * columns.
   */
  final void fillDetailTable() {
    detailTable.removeAll();
    for (int i = 0; i < detailRows.size(); i++) {
      TableItem item = new TableItem(detailTable, SWT.NONE);

      String[] rowData = (String[]) detailRows.get(i);
      item.setText(rowData);
    }
    packColumns(detailTable);
  }

  /**
   * Resets rows to an empty vector, shows a centred 500x60 progress shell while
   * ProgressLoadThread2 runs, and dispatches events until that shell is disposed; the rows field
   * as it then stands is returned.
   */
  final Vector loadRowsWithProgress() {
    rows = new Vector();
    try {
      Display progressWinDisplay = Display.getDefault();
      Shell progressShell = new Shell(SWT.BORDER);
      Monitor[] mons = progressWinDisplay.getMonitors();
      progressShell.setSize(500, 60);
      progressShell.setBounds(mons[0].getBounds().x
          + Math.max(0, (mons[0].getBounds().width - 500) / 2),
          mons[0].getBounds().y
              + Math.max(0, (mons[0].getBounds().height - 60) / 2), 500, 60);
      progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
      progressShell.addPaintListener(new FrameBorderPainter3(this,
          progressShell, progressWinDisplay));
      ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6, 6, 488, 48);
      progressBar
          .addPaintListener(new ProgressPercentPainter6(this, progressBar,
              progressWinDisplay));
      // The loader thread starts before the shell opens; the loop below ends only once the
      // progress shell is disposed.
      new ProgressLoadThread2(this, progressWinDisplay, progressBar,
          progressShell).start();
      progressShell.setActive();
      progressShell.open();
      while (!progressShell.isDisposed()) {
        if (!progressWinDisplay.readAndDispatch()) {
          progressWinDisplay.sleep();
        }
      }
    } catch (Exception e) {
    }
    return rows;
  }

  /**
   * Reads the product lines of the one transaction named by the four key fields, skipping empty
   * product_id, in seq order; cells are id, name, quantity to 3 places, price to 2, integer amount
   * and reference number.
   */
  final Vector queryDetailRows() {
    Vector details = new Vector();
    PreparedStatement stmt = null;
    try {
      String sqlTxt = "select * from " + detailTableName
          + " where shift=? and island=? and gun_no=? and tran_time=?"
          + " and length(product_id)>0 order by seq";
      stmt = conn.prepareStatement(sqlTxt);
      stmt.setString(1, shift);
      stmt.setString(2, island);
      stmt.setString(3, gunNo);
      stmt.setString(4, tranTime);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        String productId = rs.getString("product_id");
        String productName = rs.getString("product_name");
        double qty = DataUtil.roundTo(rs.getDouble("qty"), 3);
        double price = DataUtil.roundTo(rs.getDouble("price"), 2);
        int amt = rs.getInt("amt");
        String refNo = rs.getString("ref_no");
        details.addElement(new String[] { productId, productName,
            String.valueOf(qty), String.valueOf(price), String.valueOf(amt),
            refNo });
      }
      rs.close();
    } catch (Exception ex) {
      System.err.println(DbUtil.getClassName()
          + "."
          + (Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex));
    } finally {
      try {
        // If prepareStatement failed, stmt is null and the exception from close is swallowed here.
        stmt.close();
      } catch (Exception ignored) {
      }
    }
    return details;
  }

  /**
   * Returns summary rows for transactions with a nine-character shift, points added or exchanged
   * and a VIP number, narrowed by sqlFilter when set and ordered by shift, island, gun and time,
   * then appends a total row.
   */
  final Vector queryRowsWithSummary(ProgressBar bar) {
    Vector result = new Vector();
    Statement stmt = null;
    try {
      stmt = Bootstrap.getReportConnection().createStatement();
      String whereClause = " where length(shift)=9";
      whereClause = sqlFilter.length() == 0 ? whereClause : whereClause
          + " and " + sqlFilter;
      ResultSet rs = null;
      // The count with the same conditions gives the denominator for bar progress.
      String countSQL = "SELECT count(*) FROM " + tranTableName + " "
          + whereClause
          + " and (addpoints<>0 or exgpoints<>0) and length(vip_no)>0";
      int total = 0;
      int counted = 0;
      rs = stmt.executeQuery(countSQL);
      if (rs.next()) {
        total = rs.getInt(1);
      }
      rs.close();
      int addPointsTotal = 0;
      int exgPointsTotal = 0;
      int amtTotal = 0;

      String sqlCond = "SELECT * FROM " + tranTableName + " " + whereClause
          + " and (addpoints<>0 or exgpoints<>0) AND LENGTH(VIP_NO)>0 "
          + "order by shift,island,gun_no,tran_time";
      rs = stmt.executeQuery(sqlCond);

      while (rs.next()) {
        // Progress is the percent of rows already read before this one: the 50th of 200 rows sets
        // 100*49/200 = 24.
        bar.setSelection(100 * counted++ / total);
        String shift = rs.getString("shift");
        String island = rs.getString("island");
        String gunNo = rs.getString("gun_no");

        String tranTime = rs.getString("tran_time");
        String vipNo = rs.getString("vip_no");
        int addPoints = rs.getInt("addpoints");
        int exgPoints = rs.getInt("exgpoints");
        int amt = rs.getInt("tran_amt");
        String anMark = rs.getString("an_mark");

        int bTran = rs.getInt("void");

        String carNo = rs.getString("invoice_car_no");
        String personNo = rs.getString("person_name");
        // Blanks split person_name into words. With an empty invoice_car_no the first word becomes
        // the car number, and a second word is appended to the mark; e.g. "AB-1234 X" gives car
        // AB-1234 and mark plus X. A name of only blanks splits to nothing and is used whole.
        if (personNo.length() > 0) {
          String[] Pattarr = personNo.replace(" ", "@@").split("@@");
          if (carNo.length() == 0) {
            if (Pattarr.length == 0)
              carNo = personNo;
            else if (Pattarr.length > 0)
              carNo = Pattarr[0];
          }
          if (Pattarr.length >= 2) {
            anMark = anMark + Pattarr[1];
          }
        }
        String an_mark = anMark;
        // void of 2 or more tags the row 無效 and keeps it out of the totals; e.g. addpoints 10 with
        // void 0 plus 5 with void 2 totals 10.
        if (bTran >= 2) {
          an_mark = an_mark + "無效";
        }
        if (bTran <= 1) {
          addPointsTotal += addPoints;
          exgPointsTotal += exgPoints;
          amtTotal += amt;
        }
        result.addElement(new String[] { shift, island, gunNo, tranTime, vipNo,
            String.valueOf(addPoints), String.valueOf(exgPoints), carNo,
            an_mark, String.valueOf(amt) });
      }
      rs.close();
      // The total row starts with 合計, which fillTable uses to colour it.
      result.addElement(new String[] { "合計", "", "", "",
          "", String.valueOf(addPointsTotal),
          String.valueOf(exgPointsTotal), "", "", String.valueOf(amtTotal) });
    } catch (Exception ex) {
      System.err.println(DbUtil.getClassName()
          + "."
          + (Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex));
    } finally {
      try {
        // stmt is null here if createStatement failed; that exception is ignored as well.
        stmt.close();
      } catch (Exception ignored) {
      }
    }
    return result;
  }
}

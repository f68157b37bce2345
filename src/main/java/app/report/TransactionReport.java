/*
 * Shows a transaction report window over the tran_get table and does all of its work inside the
 * constructor. The constructor picks the filterable columns and builds a default date-range where
 * clause. It loads the report rows and the detail rows, builds a six-column transaction table, a
 * two-column detail table and a seven-button toolbar, and then blocks in an event loop until the
 * window closes. queryTransactions counts and reads the filtered rows, drives a progress bar and
 * appends a total row. It also fills empty condition values from the first row, and
 * loadSettingRows uses those values to fetch one record for the detail table.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The fields below are package-private because the listener classes built in the constructor
 * receive this instance; ColumnSortListener2, for example, reads shell and calls refreshTable.
 */
public final class TransactionReport extends Thread
  implements Runnable
{
  Shell shell = null;
  private Display display = null;
  private Cursor cursor;
  SwtImageBuffer lock = new SwtImageBuffer();
  private Group tableGroup;
  private Group settingsGroup;
  Table table;
  private Table settingsTable;
  /**
   * One String[] per column from DbUtil.getColumnDefinitions; this class reads index 1 as the SQL
   * column name, 2 as the display label, 3 as the type name, 5 as the numeric scale and 7 as the
   * filter flag.
   */
  Vector columnDefs;
  Vector rows;
  Vector settingRows;
  /**
   * Copies of the column definitions whose index 7 is non-empty, each extended by three strings:
   * the column's position in columnDefs, then two empty slots. Later code reads index 8 as that
   * position and index 9 as the condition value, which lines up when a definition has eight
   * fields.
   */
  Vector selectedConditions;
  /**
   * Visible row count, 20 until packColumns recomputes it from a table's height.
   */
  int pageSize;
  private ToolBar[] toolBars;
  String tableName;
  private Connection conn;
  int selectedIndex;
  /**
   * SQL condition without the leading where keyword; empty when no range is enabled.
   */
  String whereClause;
  /**
   * Handed unchanged to setSortDirection; the header tooltips show the forward label when it is
   * 128 and the reverse label otherwise.
   */
  int dir;

  public TransactionReport(Shell parent, String title) {
    this.selectedConditions = new Vector();
    this.pageSize = 20;
    this.selectedIndex = 0;
    this.whereClause = "";
    this.dir = 128;
    this.conn = Bootstrap.getPlaceholderConnection();
    this.tableName = "tran_get";
    this.columnDefs = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[] { "島別", "槍號", "交易時間", "班別", "油槽", "商品編號", "商品名稱", "單價", "數量", "金額", "折讓金額", "每公升折讓", "發票型式", "發票號碼", "車號", "統一編號", "里程數", "發票金額", "稅額", "試桶走字", "員工姓名", "付款方式", "收鈔金額", "找零金額", "未找零", "未找零支付時間", "信用卡號", "儲值卡號", "刷卡註記", "交易作廢", "發票作廢", "機台", "面號", "方式", "註記", "序號", "捐贈對象", "載具方式", "載具碼1", "載具碼2", "隨機碼", " " });

    // Only columns with a non-empty index 7 become filter conditions, kept in columnDefs order.
    for (int i = 0; i < this.columnDefs.size(); i++) {
      if (((String[])this.columnDefs.get(i))[7].length() == 0)
        continue;
      String[] condition = new String[((String[])this.columnDefs.get(i)).length + 3];
      for (int i1 = 0; i1 < ((String[])this.columnDefs.get(i)).length; i1++)
        condition[i1] = ((String[])this.columnDefs.get(i))[i1];
      condition[((String[])this.columnDefs.get(i)).length] = String.valueOf(i);
      condition[(((String[])this.columnDefs.get(i)).length + 1)] = "";
      condition[(((String[])this.columnDefs.get(i)).length + 2)] = "";
      this.selectedConditions.addElement(condition);
    }
    // Pairs each condition's columnDefs position (index 8) with its column name, in
    // selectedConditions order; FilterApplyListener receives this list.
    Vector conditionColumns = new Vector();
    for (int i = 0; i < this.selectedConditions.size(); i++) {
      conditionColumns.addElement(new String[] { ((String[])this.selectedConditions.get(i))[8], ((String[])this.selectedConditions.get(i))[0] });
    }

    // one range row per condition: enabled flag, lower bound, upper bound
    QueryState queryState = Bootstrap.queryResults;
    // Range rows are matched to conditionColumns by position in the loop below, so the third range
    // applies to the third condition.
    queryState.clearRows();
    queryState.addRow(new String[] { "N", "", "" });
    queryState.addRow(new String[] { "N", "", "" });
    // Only the third range starts enabled, running from midnight of the date
    // DataUtil.getDateOffset(-10) returns through the current date and time.
    queryState.addRow(new String[] { "Y", DataUtil.getDateOffset(-10) + " 00:00:00", DataUtil.getDateTime() });
    Vector ranges = queryState.rows;

    String where = "";
    for (int i2 = 0; i2 < ranges.size(); i2++) {
      if (!((String[])ranges.get(i2))[0].equals("Y"))
        continue;
      // The condition's columnDefs position turns the range into a real column name.
      int j = Integer.valueOf(((String[])conditionColumns.get(i2))[0]).intValue();
      String column = ((String[])this.columnDefs.get(j))[1];

      where = where + "(" + column + ">='" + ((String[])ranges.get(i2))[1] + "'" + " and " + column + "<='" + ((String[])ranges.get(i2))[2] + "') and ";
    }
    // Cuts the trailing "and ": one enabled range on column c leaves (c>='a' and c<='b') followed
    // by a single space, and with no enabled range the string stays empty.
    this.whereClause = (where.length() < 4 ? "" : where.substring(0, where.length() - 4));

    // Rows are read before the window exists; loadRows blocks in its own progress loop and relies
    // on whereClause being set already.
    this.rows = loadRows();
    // Must follow loadRows, since queryTransactions fills each empty condition value (index 9)
    // that loadSettingRows builds its where clause from.
    this.settingRows = loadSettingRows();
    try {
      this.display = Display.getDefault();
      this.shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
      // This one hand cursor is shared by both tables, the range button and all toolbars.
      this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
      Monitor[] monitors = this.display.getMonitors();
      this.shell.setLayout(new GridLayout(1, false));
      this.shell.setSize(1024, 768);
      // Centres the 1024x768 window on the first monitor: a 1920x1080 monitor at 0,0 gives
      // 448,156, and Math.max keeps a smaller monitor's top-left corner.
      int i = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 1024) / 2);
      int j = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 768) / 2);
      this.shell.setBounds(i, j, 1024, 768);
      this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));

      this.shell.setText(title);

      Composite composite = new Composite(this.shell, SWT.NONE);
      composite.setLayout(new FillLayout(SWT.VERTICAL));
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      // This grid replaces the FillLayout set above, placing tableGroup and settingsGroup side by
      // side in two columns.
      composite.setLayout(gridLayout);

      this.tableGroup = new Group(composite, SWT.NONE);
      this.tableGroup.setLayout(new GridLayout(1, false));
      this.tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

      // Although the table is VIRTUAL with a SetData listener, refreshTable creates every item
      // itself along with its text.
      this.table = new Table(this.tableGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData gridData = new GridData(GridData.FILL_BOTH);
      this.table.setLayoutData(gridData);
      this.table.setCursor(this.cursor);

      this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
      this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));

      String[] headers = new String[6];

      headers[0] = "島別";
      headers[1] = "槍號";

      headers[2] = "交易時間";
      headers[3] = "方式";

      headers[4] = "金額";

      headers[5] = "公升數";

      TableColumn[] columns = new TableColumn[6];
      for (int k = 0; k < 6; k++) {
        int m = k;
        // Columns 0 to 3 hold text and are left aligned; the amount and quantity columns 4 and 5
        // are right aligned.
        columns[k] = new TableColumn(this.table, (k < 4) || (k >= 6) ? SWT.LEFT : SWT.RIGHT);
        columns[k].setResizable(true);

        columns[k].setText(headers[k]);
        // Column 2 holds the transaction time and starts at 150 pixels; packColumns later fits
        // every column to its content.
        columns[k].setWidth(k == 2 ? 150 : 80);

        columns[k].setToolTipText((this.dir == 128 ? "順向" : "逆向") + "排序" + "");

        // Each header gets its own listener carrying the column index m, which ColumnSortListener2
        // passes on to SortThread4.
        ColumnSortListener2 sortListener = new ColumnSortListener2(this, m);
        columns[k].addListener(SWT.Selection, sortListener);
      }
      this.table.setSortColumn(columns[0]);
      this.table.setSortDirection(this.dir);

      this.table.setFont(Bootstrap.userSession.getFont(12));
      this.table.setHeaderVisible(true);
      this.table.setLinesVisible(true);

      this.table.addListener(SWT.SetData, new VirtualItemFiller(this));
      this.table.addListener(SWT.Selection, new RowSelectionHandler(this));

      Button rangeButton = new Button(this.tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
      rangeButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
      rangeButton.setFont(Bootstrap.userSession.getFont(10));
      rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
      rangeButton.setText("顯示範圍設定");

      rangeButton.setCursor(this.cursor);
      // The range button's listener gets conditionColumns, the same list the default ranges were
      // matched against.
      rangeButton.addSelectionListener(new FilterApplyListener(this, conditionColumns));

      this.settingsGroup = new Group(composite, SWT.NONE);
      this.settingsGroup.setLayout(new GridLayout(1, false));
      this.settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.settingsGroup.setFont(Bootstrap.userSession.getFont(8));
      this.settingsGroup.setText("");
      this.settingsGroup.setEnabled(true);

      this.settingsTable = new Table(this.settingsGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData settingsGridData = new GridData(GridData.FILL_BOTH);
      this.settingsTable.setLayoutData(settingsGridData);
      this.settingsTable.setCursor(this.cursor);

      this.settingsTable.setBackground(new Color(this.display, new RGB(255, 255, 208)));
      this.settingsTable.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));

      String[] settingHeaders = { "內容", "設定值" };

      TableColumn[] settingColumns = new TableColumn[2];
      for (int i1 = 0; i1 < 2; i1++) {
        settingColumns[i1] = new TableColumn(this.settingsTable, SWT.LEFT);

        settingColumns[i1].setText(settingHeaders[i1]);
        settingColumns[i1].setWidth(i1 == 0 ? 80 : 320);
        settingColumns[i1].setResizable(true);
      }
      this.settingsTable.setFont(Bootstrap.userSession.getFont(11));
      this.settingsTable.setHeaderVisible(false);
      this.settingsTable.setLinesVisible(true);

      // Row heights of the detail table come from RowHeightListener7 on MeasureItem.
      this.settingsTable.addListener(SWT.MeasureItem, new RowHeightListener7(this));

      // These 18 placeholder items are removed again by refreshSettings, which creates one item
      // per setting row.
      this.settingsTable.setItemCount(18);

      String[] toolLabels = { "整理", "上頁", "下頁", "最前端", "最末端", "轉檔", "離開" };
      Image[] toolImages = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit") };

      Composite toolComposite = new Composite(this.shell, SWT.NONE);
      toolComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      toolComposite.setLayout(new GridLayout(7, true));
      toolComposite.addPaintListener(new GradientBackgroundPainter5(this));

      this.toolBars = new ToolBar[7];
      for (int m = 0; m < 7; m++) {
        this.toolBars[m] = new ToolBar(toolComposite, SWT.FLAT);
        this.toolBars[m].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));

        this.toolBars[m].setFont(Bootstrap.userSession.getFont(12));
        this.toolBars[m].setBackground(new Color(this.display, new RGB(255, 128, 0)));
        this.toolBars[m].setCursor(this.cursor);
        ToolItem item = new ToolItem(this.toolBars[m], SWT.PUSH);
        item.setText(toolLabels[m]);
        item.setImage(toolImages[m]);

        // Each toolbar holds a single item, and ToolbarActionListener receives the item it is
        // attached to.
        item.addSelectionListener(new ToolbarActionListener(this, item));
      }
      this.shell.addListener(SWT.Traverse, new EscapeKeyListener(this));

      this.shell.open();

      // Both tables are filled from rows loaded before the window was built, and each refresh
      // packs its table's columns.
      refreshTable();
      refreshSettings();

      // Until the report window is disposed, the constructor stays in this loop.
      while (!this.shell.isDisposed())
        if (!this.display.readAndDispatch())
          this.display.sleep();
    }
    catch (Exception e)
    {
      // Logs the class name, the current method name and the exception to standard error; the
      // parent is still re-enabled below.
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
    }

    parent.setEnabled(true);
  }

  /**
   * Fits every column of the given table to its content and recomputes pageSize from that same
   * table.
   */
  private void packColumns(Table target)
  {
    TableColumn[] columns;
    int j = (columns = target.getColumns()).length; for (int i = 0; i < j; i++) { TableColumn column = columns[i];

      column.pack();
    }
    this.pageSize = ((target.getBounds().height - target.getHeaderHeight() + target.getItemHeight() - 1) / (target.getItemHeight() + target.getGridLineWidth()));
  }

  final void refreshTable()
  {
    this.table.removeAll();
    // Redraw stays off while the items are added and is turned back on before scrolling and
    // selecting.
    this.table.setRedraw(false);
    for (int i = 0; i < this.rows.size(); i++) {
      TableItem item = new TableItem(this.table, SWT.NONE);
      item.setText((String[])this.rows.get(i));
      // Only the total row, labelled 合計 by queryTransactions, is drawn in red.
      if (!item.getText(0).equals("合計"))
        continue;
      item.setForeground(new Color(this.display, new RGB(255, 0, 0)));
    }

    this.table.setRedraw(true);
    // Restores the scroll position and the selection to selectedIndex after the rebuild.
    this.table.setTopIndex(this.selectedIndex);
    this.table.setSelection(this.selectedIndex);
    packColumns(this.table);

    // The item count minus one leaves the total row out, so 11 items show as 10.
    this.tableGroup.setText("總筆數 " + (this.table.getItemCount() - 1));
  }

  final void refreshSettings()
  {
    this.settingsTable.removeAll();
    for (int i = 0; i < this.settingRows.size(); i++) {
      TableItem item = new TableItem(this.settingsTable, SWT.NONE);
      item.setText((String[])this.settingRows.get(i));
      // Only column 0, the label column, gets the pink background.
      item.setBackground(0, new Color(this.display, new RGB(255, 220, 255)));
    }

    packColumns(this.settingsTable);
  }

  /**
   * Resets rows, shows a progress popup, starts LoadThread3 with it, then waits in a nested event
   * loop until the popup is disposed. The return value is whatever this.rows holds at that moment,
   * and an exception while the popup is set up is swallowed.
   */
  final Vector loadRows()
  {
    this.rows = new Vector();
    try {
      Display progressDisplay = Display.getDefault();
      Shell progressShell = new Shell(SWT.BORDER);
      Monitor[] monitors = progressDisplay.getMonitors();
      progressShell.setSize(500, 60);
      // Centres the 500x60 popup on the first monitor, the same way the main window is centred.
      progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
      progressShell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
      progressShell.addPaintListener(new BorderPainter8(this, progressShell, progressDisplay));

      ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6, 6, 488, 48);
      progressBar.addPaintListener(new ProgressPercentPainter2(this, progressBar, progressDisplay));

      new LoadThread3(this, progressDisplay, progressBar, progressShell).start();

      progressShell.setActive();
      progressShell.open();
      while (!progressShell.isDisposed())
        if (!progressDisplay.readAndDispatch())
          progressDisplay.sleep();
    }
    catch (Exception e)
    {
    }

    return this.rows;
  }

  /**
   * Returns the rows matching whereClause as six-field String[] entries followed by a total row,
   * or an empty vector when there is no connection; bar shows the share of rows read.
   */
  final Vector queryTransactions(ProgressBar bar)
  {
    Vector result = new Vector();
    if (this.conn == null)
      return result;
    Statement statement = null;

    int done = 0;
    try
    {
      statement = this.conn.createStatement();

      // An empty whereClause yields a single space, so the SQL text stays well formed.
      String where = this.whereClause.length() == 0 ? " " : new StringBuilder(" where ").append(this.whereClause).toString();

      String orderBy = " order by ";
      for (int j = 0; j < this.selectedConditions.size(); j++) {
        String[] condition = (String[])this.selectedConditions.get(j);
        orderBy = orderBy + condition[1] + ",";
      }

      // Rows come ordered by transaction time, then stored_id.
      orderBy = " order by "  + "tran_time,stored_id";

      int total = 0;
      // The row count is read first so progress can be shown as a percentage; with zero rows the
      // bar is left untouched.
      ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM " + this.tableName + where);
      if (resultSet.next()) {
        total = resultSet.getInt(1);
      }
      resultSet.close();

      int amountSum = 0;
      double quantitySum = 0.0D;
      resultSet = statement.executeQuery("select * from " + this.tableName + where + orderBy);
      while (resultSet.next()) {
        if (total > 0) {
          done++;
          // Integer percent of rows read: the 50th of 200 rows sets 25.
          int percent = done * 100 / total;
          bar.setSelection(percent);
        }

        int amount = resultSet.getInt("amt");
        // Quantity is rounded to three decimals before it is shown and summed.
        double quantity = DataUtil.roundTo(resultSet.getDouble("qty"), 3);

        String[] row = new String[6];

        row[0] = resultSet.getString("island");
        row[1] = resultSet.getString("gun_no");

        row[2] = resultSet.getString("tran_time");
        row[3] = resultSet.getString("method");

        row[4] = String.valueOf(amount);

        row[5] = String.valueOf(quantity);

        result.addElement(row);

        amountSum += amount;
        // Amount totals as an int, and quantities are added through DataUtil.addRounded at three
        // decimals.
        quantitySum = DataUtil.addRounded(quantitySum, quantity, 3);
      }
      resultSet.close();

      // The total row is appended last, with 合計 in the first field and the two sums in the amount
      // and quantity fields.
      result.addElement(new String[] { "合計", "", "", "", String.valueOf(amountSum), String.valueOf(quantitySum) });

      // conditions without a value take the one from the first row
      if (result.size() > 0) {
        for (int i3 = 0; i3 < this.selectedConditions.size(); i3++) {
          String[] condition = (String[])this.selectedConditions.get(i3);
          // Index 8 of a condition, read as a number, picks which field of the first result row is
          // copied into an empty index 9; values already set are kept.
          int column = Integer.valueOf(((String[])this.selectedConditions.get(i3))[8]).intValue();
          if (condition[9].length() == 0) {
            condition[9] = ((String[])result.get(0))[column];
            this.selectedConditions.set(i3, condition);
          }
        }
      }
    }
    catch (Exception e) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
    }
    finally {
      try {
        // A failed close, including a null statement when createStatement threw, is ignored.
        statement.close();
      }
      catch (Exception e) {
      }
    }
    return result;
  }

  /**
   * Builds one equality test per condition from its value at index 9, fetches the first matching
   * record and returns a label-value pair for every column; when nothing matches, each label comes
   * with an empty value.
   */
  final Vector loadSettingRows() {
    Vector result = new Vector();
    Statement statement = null;
    int i = 0;
    try
    {
      statement = this.conn.createStatement();

      String where = " where ";

      for (i = 0; i < this.selectedConditions.size(); i++) {
        String[] condition = (String[])this.selectedConditions.get(i);

        String column = ((String[])this.selectedConditions.get(i))[1];

        String type = ((String[])this.selectedConditions.get(i))[3];
        // Scale is parsed for every condition, numeric or not; a non-number at index 5 throws and
        // is logged by the catch below.
        int scale = Integer.valueOf(((String[])this.selectedConditions.get(i))[5]).intValue();
        // With value 3, an int column c adds c=3 and, a numeric one adds the value rounded to the
        // scale, and any other type adds a quoted literal with each ' doubled, so it's becomes
        // 'it''s'.
        if (type.startsWith("int"))
          where = where + column + "=" + Integer.valueOf(condition[9]) + " and ";
        else if (type.startsWith("numeric"))
          where = where + column + "=" + DataUtil.roundTo(Double.valueOf(condition[9]).doubleValue(), scale) + " and ";
        else
          where = where + column + "='" + condition[9].replace("'", "''") + "' and ";
      }
      // Drops the trailing "and " so the statement ends on the last test.
      if (where.endsWith("and "))
        where = where.substring(0, where.length() - 4);
      ResultSet resultSet = statement.executeQuery("select * from " + this.tableName + where);
      if (resultSet.next()) {
        for (i = 0; i < this.columnDefs.size(); i++) {
          String[] columnDef = (String[])this.columnDefs.get(i);
          String column = columnDef[1];
          String type = columnDef[3];
          String scale = columnDef[5];

          String[] setting = new String[2];

          setting[0] = columnDef[2];
          setting[1] = "";
          // Values of these types are read with getInt and shown as whole numbers.
          if ((type.startsWith("int")) || (type.startsWith("smallint")) || (type.startsWith("double")))
          {
            setting[1] = String.valueOf(resultSet.getInt(column));
          }
          else if (type.startsWith("numeric")) {
            // An empty scale counts as 0, so such values round to whole numbers.
            int k = Integer.valueOf(scale.length() == 0 ? "0" : scale).intValue();
            setting[1] = String.valueOf(DataUtil.roundTo(resultSet.getDouble(column), k));
          }
          else {
            setting[1] = resultSet.getString(column);
          }

          result.addElement(setting);
        }
      }
      else {
        // With no matching record, every label is still listed with an empty value, so the detail
        // table keeps one row per column.
        for (i = 0; i < this.columnDefs.size(); i++) {
          String[] columnDef = (String[])this.columnDefs.get(i);
          String[] setting = new String[2];

          setting[0] = columnDef[2];
          setting[1] = "";

          result.addElement(setting);
        }
      }
      resultSet.close();
    }
    catch (Exception e) {
      // Logs the error and returns the pairs gathered so far, possibly none.
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
    }
    finally {
      try {
        statement.close();
      }
      catch (Exception e) {
      }
    }
    return result;
  }
}

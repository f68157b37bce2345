/*
 * Shows rows of the d_exg_prd table in a sortable SWT table, with a range-filter button and a
 * six-button toolbar. The constructor seeds the shared Bootstrap.queryResults with a default range
 * on the first selected column, builds the matching parameterised where clause, loads rows, builds
 * the widgets and then runs the window's event loop until it closes. loadRows shows a progress
 * shell and returns rows as they stand once that shell is disposed. queryRows runs the count and
 * fetch queries and reports on a bar. whereClause, whereParams, rows, dir and table are package
 * state that the filter listener and sort task replace before fillTable redraws.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * All work, including the window's event loop, happens in the constructor, which therefore returns
 * only after the window is closed.
 */
public final class ReportWindow extends Thread implements Runnable {

  /**
   * Rows per page; packColumns recomputes it from the table height only when it is 0.
   */
  int pageSize = 22;

  Table table;

  /**
   * Column definitions from DbUtil for d_exg_prd, indexed like the table columns; entry [1] is
   * used as the column name and [3] as its type.
   */
  Vector columnDefs;

  Shell shell;

  /**
   * Current result rows, each a String[10]; queryRows appends a total row last, and loading and
   * sorting replace the whole vector.
   */
  Vector rows;

  private Group resultGroup;

  private Display display;

  private Group rangeGroup;

  private Cursor cursor;

  private ToolBar[] toolBars;

  private Connection conn;

  /**
   * Condition text and-ed after the fixed length(shift)=9 filter; its ? placeholders are filled
   * from whereParams in order, so the two must be replaced together.
   */
  String whereClause = "";

  Vector whereParams = new Vector();

  public ReportWindow(Shell listener, String appName) {
    conn = Bootstrap.getReportConnection();
      columnDefs = DbUtil.getColumnDefinitions(conn, "d_exg_prd", columnHeaders());

    Vector selectedColumns = new Vector();
      selectedColumns.addElement(new String[]{"0", "shift"});
      selectedColumns.addElement(new String[]{"1", "date_time"});
      selectedColumns.addElement(new String[]{"2", "island"});
      selectedColumns.addElement(new String[]{"4", ""});
    // The shared query state starts with one enabled range on the first selected column, from
    // DataUtil's date at offset -10 with "_1" to its current date with "_6"; the other three rows
    // are disabled and empty.
    Bootstrap.queryResults.clearRows();
    Bootstrap.queryResults.addRow(new String[] { "Y",
            (DataUtil.getRocDateOffsetCompact(-10)) + "_1",
            DataUtil.getRocDate() + "_6"});
    Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
    Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
    Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
    Vector queryColumns = Bootstrap.queryResults.rows;
    String sWhere = "";
    Vector params = new Vector();
    // Only rows flagged "Y" add a condition, here always a closed range; with the defaults above
    // this gives "(name>=? and name<=?)" for column 0 plus two params.
    for (int j = 0; j < queryColumns.size(); j++)
      if (((String[]) queryColumns.get(j))[0].equals("Y")) {
        int k = Integer.valueOf(((String[]) selectedColumns.get(j))[0]).intValue();
        String colName = ((String[]) columnDefs.get(k))[1];
        sWhere = sWhere + "(" + colName + ">=? and "
                + colName + "<=?) and ";
        params.addElement(((String[]) queryColumns.get(j))[1]);
        params.addElement(((String[]) queryColumns.get(j))[2]);
      }

    // Removes the trailing "and " the loop leaves behind.
    whereClause = sWhere.length() >= 4 ? sWhere.substring(0, sWhere.length() - 4) : "";
    whereParams = params;
    rows = loadRows();
    // Starts with the last row selected, which is where queryRows puts the total.
    selectedIndex = rows.size() > 0 ? rows.size() - 1 : 0;
    Bootstrap.queryResults.clearLabels();
    try {
      display = Display.getDefault();
      shell = new Shell(listener, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
      cursor = new Cursor(display, SWT.CURSOR_HAND);
      Monitor[] monitors = display.getMonitors();
      shell.setLayout(new GridLayout(1, false));
      shell.setSize(1023, 768);
      // Centres the 1023x768 window on the first monitor, and Math.max pins it to the monitor
      // origin when the screen is smaller; a 1920x1080 monitor at 0,0 gives x=448, y=156.
      int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 1023) / 2);
      int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 768) / 2);
      shell.setBounds(x, y, 1023, 768);
      shell.setBackground(new Color(display, new RGB(255, 128, 64)));
      shell.setText(appName);
      GridLayout layout;
      Composite composite;
      composite = new Composite(shell, SWT.NONE);
      composite.setLayout(new FillLayout(SWT.VERTICAL));
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      layout = new GridLayout();
      layout.numColumns = 2;
      composite.setLayout(layout);
      resultGroup = new Group(composite, SWT.NONE);
      resultGroup.setLayout(new GridLayout(1, false));
      resultGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      table = new Table(resultGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
      GridData resultTableLayoutData = new GridData(GridData.FILL_BOTH);
      table.setLayoutData(resultTableLayoutData);
      table.setCursor(cursor);
      table.setBackground(new Color(display, new RGB(255, 255, 208)));
      table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

      table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      String[] headers = columnHeaders();
      // only the first ten headers become table columns
      TableColumn[] columns = new TableColumn[10];
      for (int columnIndex = 0; columnIndex < 10; columnIndex++) {
        int i = columnIndex;
        // 16384 and 131072 are SWT.LEFT and SWT.RIGHT: int and num types are right-aligned, and
        // all other types are left-aligned.
        int j = !((String[]) columnDefs.get(columnIndex))[3].startsWith("int") && !((String[]) columnDefs.get(columnIndex))[3].startsWith("num") ? 16384 : 131072;
        columns[columnIndex] = new TableColumn(table, j);
        columns[columnIndex].setResizable(true);
        columns[columnIndex].setText(headers[columnIndex]);
        columns[columnIndex].setWidth(30);
        // 128 is SWT.UP; the tooltip text is chosen from dir as it stands when the column is
        // built.
        columns[columnIndex].setToolTipText((dir == 128 ? "順向" : "逆向") + "排序");
        // Each column gets its own sort listener carrying its index, which SortTask8 passes to
        // DbUtil.sortRows.
        SortListener2 sortListener = new SortListener2(this, i);
        columns[columnIndex].addListener(SWT.Selection, sortListener);
      }
      // Column 0 starts sorted upward, matching the order by shift in queryRows; SortTask8
      // compares against this on the first header click.
      table.setSortColumn(columns[0]);
      table.setSortDirection(128);
      table.setFont(Bootstrap.userSession.getFont(11));
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      // Row height is fixed at 20 pixels by this listener.
      table.addListener(SWT.MeasureItem, new RowHeightListener26(this));

      rangeGroup = new Group(shell, SWT.NONE);
      rangeGroup.setLayout(new FillLayout(SWT.VERTICAL));
      rangeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
      layout = new GridLayout();
      layout.numColumns = 1;
      rangeGroup.setLayout(layout);
      rangeGroup.setBackground(new Color(display, new RGB(0, 255, 128)));
      Button rangeButton;
      (rangeButton = new Button(rangeGroup, SWT.PUSH | SWT.BORDER))
              .setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
      rangeButton.setFont(Bootstrap.userSession.getFont(12));
      rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
      rangeButton.setText("顯示範圍設定");
      rangeButton.setCursor(cursor);
      // The filter listener shares selectedColumns, so its indices line up with the queryResults
      // rows seeded above.
      rangeButton.addSelectionListener(new FilterSelectionListener3(this, selectedColumns));

      // Labels and images are paired by index, one per toolbar, and each listener receives its own
      // item.
      String[] buttonLabels = { "整理", "上頁", "下頁", "最前端", "最末端", "離開" };
      Image[] buttonImages = {
              Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
              Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"),
              Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Quit") };
      Composite toolbarComposite;
      (toolbarComposite = new Composite(shell, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      toolbarComposite.setLayout(new GridLayout(6, true));
      toolBars = new ToolBar[6];
      for (int j = 0; j < 6; j++) {
        toolBars[j] = new ToolBar(toolbarComposite, SWT.FLAT);
        toolBars[j].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
        toolBars[j].setFont(Bootstrap.userSession.getFont(12));
        toolBars[j].setBackground(new Color(display, new RGB(255, 128, 0)));
        toolBars[j].setCursor(cursor);
        ToolItem buttonItem;
        (buttonItem = new ToolItem(toolBars[j], SWT.PUSH)).setText(buttonLabels[j]);
        buttonItem.setImage(buttonImages[j]);
        buttonItem.addSelectionListener(new ToolbarSelectionListener10(this, buttonItem));
      }
      shell.addListener(SWT.Traverse, new EventCancelListener(this));
      shell.open();

      // The table is filled after open; the loop below then blocks until the shell is disposed.
      fillTable();
      while (!shell.isDisposed())
        if (!display.readAndDispatch())
          display.sleep();
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    // Reached after a caught exception too, so the parent shell is re-enabled either way.
    listener.setEnabled(true);
  }

  private void packColumns(Table table) {
    TableColumn[] columns;
    int cols = (columns = table.getColumns()).length;
    for (int j = 0; j < cols; j++) {
      TableColumn col = columns[j];
      col.pack();
    }
    if (table == this.table && pageSize == 0)
      pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
              / (table.getItemHeight() + table.getGridLineWidth());
  }

  /**
   * Row scrolled to the top and selected after each fill; the constructor points it at the last
   * row.
   */
  int selectedIndex = 0;

  final void fillTable() {
    table.removeAll();
    // Redraw stays off while items are added, so the table is not repainted once per item.
    table.setRedraw(false);
    for (int i = 0; i < rows.size(); i++) {
      TableItem tableItem;
      (tableItem = new TableItem(table, SWT.NONE)).setText((String[]) rows.get(i));
      // Column 9 holds the void flag from queryRows; voided rows ("1") and the total row ("合計")
      // are drawn in red.
      if (tableItem.getText(9).equals("1"))
        tableItem.setForeground(new Color(display, new RGB(255, 0, 0)));
      if (tableItem.getText(0).equals("合計"))
        tableItem.setForeground(new Color(display, new RGB(255, 0, 0)));
    }
    table.setRedraw(true);
    packColumns(table);
    table.setTopIndex(selectedIndex);
    table.setSelection(selectedIndex);
    // Subtracts one for the total row, so the count covers data rows only.
    resultGroup.setText("總筆數 " + (rows.size() - 1));
  }

  /**
   * Current sort direction as an SWT constant: 128 is SWT.UP and 1024 is SWT.DOWN; SortTask8
   * toggles it.
   */
  int dir = 128;

  /**
   * Resets rows, opens a centred 500x60 progress shell and spins a nested event loop until that
   * shell is disposed, then returns the rows field as it stands. Callers assign the result back to
   * rows. Exceptions are swallowed, leaving whatever rows holds.
   */
  final Vector loadRows() {
    rows = new Vector();
    try {
      Display display = Display.getDefault();
      Shell shell = new Shell(SWT.BORDER);
      Monitor[] monitors = display.getMonitors();
      shell.setSize(500, 60);
      shell.setBounds(
              monitors[0].getBounds().x
                      + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
              monitors[0].getBounds().y
                      + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
      shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
      shell.addPaintListener(new BorderPaintListener12(this, shell, display));
      ProgressBar bar;
      (bar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
      bar.setMaximum(100);
      bar.setSelection(0);
      bar.setBounds(6, 6, 488, 48);
      bar.addPaintListener(new ProgressTextPainter31(this, bar, display));
      new ProgressUpdateThread3(this, display, bar, shell).start();
      shell.setActive();
      shell.open();
      while (!shell.isDisposed())
        if (!display.readAndDispatch())
          display.sleep();
    } catch (Exception exception) {
    }
    return rows;
  }

  /**
   * Runs two queries with the same where text and parameters: a count that scales the progress
   * bar, then the ordered fetch. On error it logs and returns the rows collected so far, without
   * the total row.
   */
  final Vector queryRows(ProgressBar bar) {
    Vector rows = new Vector();
    PreparedStatement statement = null;
    try {
      Connection connection = Bootstrap.getReportConnection();
      // length(shift)=9 is always applied, and the user's conditions are and-ed after it.
      String sWhere = whereClause.length() == 0 ? " where length(shift)=9"
              : " where length(shift)=9 and " + whereClause;
      Vector params = whereParams;
      int count = 0;
      int rowCount = 0;
      ResultSet rs;
      statement = connection.prepareStatement("SELECT count(*) FROM d_exg_prd " + sWhere);
      bindWhereParams(statement, params);
      if ((rs = statement.executeQuery()).next())
        count = rs.getInt(1);
      rs.close();
      statement.close();

      int totalQty = 0;
      int totalXpoint = 0;
      int totalXamt = 0;

      statement = connection.prepareStatement("SELECT * FROM d_exg_prd " + sWhere + " order by shift,tran_time,island,seq");
      bindWhereParams(statement, params);
      rs = statement.executeQuery();
      while (rs.next()) {
        if (count > 0)
          bar.setSelection(100 * rowCount++ / count);
        // The first six columns are read by position, and the amounts and void flag by name.
        String shift = rs.getString(1);
        String tranTime = rs.getString(2);
        String island = rs.getString(3);
        String seq = rs.getString(4);
        String code = rs.getString(5);
        String name = rs.getString(6);
        int qty = rs.getInt("qty");
        int xpoint = rs.getInt("xpoint");
        int xamt = rs.getInt("xamt");
        int xdel = rs.getInt("void");
        // Every row is listed, but only rows with void 0 add to the totals.
        if (xdel == 0) {
          totalQty += qty;
          totalXpoint += xpoint;
          totalXamt += xamt;
        }
        rows.addElement(new String[] {shift, tranTime, island, seq, code,
                name, String.valueOf(qty), String.valueOf(xpoint),
                String.valueOf(xamt), String.valueOf(xdel)});
      }
      rs.close();

      // The total row keeps the ten-column shape, so fillTable sets its text like any other row.
      String[] total = {"合計", "", "", " ", "", "", String.valueOf(totalQty), String.valueOf(totalXpoint), String.valueOf(totalXamt), ""};
      rows.addElement(total);
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    } finally {
      try {
        // Closes the fetch statement; the count statement was already closed above.
        statement.close();
      } catch (Exception exception1) {
      }
    }
    return rows;
  }

  /**
   * JDBC parameters are 1-based, so element i binds to placeholder i+1, always as a string.
   */
  private static void bindWhereParams(PreparedStatement statement, Vector params) throws SQLException {
    for (int i = 0; i < params.size(); i++)
      statement.setString(i + 1, (String) params.get(i));
  }

  /**
   * Twelve labels; the constructor uses the first ten as column headers and also passes the array
   * to DbUtil.getColumnDefinitions.
   */
  private static String[] columnHeaders() {
    String[] headers;
    return headers = new String[] { "班別", "日期時間", "島別", "序", "編號",
            "商品名稱", "數量", "兌換點數", "補貼金額", "作廢", "", "" } ;
  }

}

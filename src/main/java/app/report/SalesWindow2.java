/*
 * Displays the rows of one sales table in an SWT window, filtered by a default range on a key
 * column, and writes edits, inserts and deletes back through JDBC. The constructor reads the
 * column definitions and picks out the key columns that drive ordering and record matching. It
 * then builds whereClause, loads rows behind a progress popup, lays out the table and toolbar, and
 * runs the event loop until the window closes. queryRows produces the row vector with a trailing
 * total row, and fillTable copies it into the table. Every listener registered on the table,
 * buttons and toolbar is constructed with this window, which holds the shared rows, orderColumns,
 * whereClause, selectedRow and rowsPerPage. updateRow, insertRow and deleteRows each send one
 * batch with auto-commit switched off and back on, rolling back on failure.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The constructor builds, shows and runs the window to completion, so it returns only after the
 * shell is disposed or an exception is caught.
 */
public final class SalesWindow2 extends Thread implements Runnable {
  Shell shell;
  Display display;
  private Cursor cursor;
  SwtImageBuffer rangeModel = new SwtImageBuffer();
  private Group groupPanel;
  Table table;
  Vector rows;
  Vector columns;
  private Connection conn;
  /**
   * Number of rows that fit in the visible table area; it starts at 20 and is recomputed by
   * packColumns after every fillTable.
   */
  int rowsPerPage = 20;
  /**
   * Each entry copies a column definition whose field 7 is non-empty and appends three fields. The
   * code reads field 8 as the column's position in columns, field 9 as the row's pre-edit key
   * value and field 10 as the key text updateRow reads back from the table. Entry order fixes the
   * ORDER BY and the key parameter order in updates and deletes.
   */
  Vector orderColumns = new Vector();
  /**
   * Parameterised UPDATE from DbUtil; updateRow binds every table column first, in column order,
   * and then each key column's original value, so the statement must follow that placeholder
   * order.
   */
  private String updateSql;
  /**
   * SQL condition without the leading WHERE, or empty for no filter; queryRows adds " where " only
   * when this is non-empty.
   */
  String whereClause = "";
  /**
   * Sort direction used for the column tooltips; SWT.UP selects the first tooltip text.
   */
  int dir = SWT.UP;
  /**
   * Table index that fillTable scrolls to and selects.
   */
  int selectedRow = 0;
  String tableName;
  private String encoding;

  public SalesWindow2(Shell parentShell, String title, Connection conn, String tableName) {
    super();
    this.conn = conn;
    this.tableName = tableName;

    // Fetched before any query because queryRows decodes every non-numeric cell with this
    // encoding.
    encoding = DbUtil.getServerEncoding(this.conn);
    // Each label spec yields one String[] definition; the code reads field 1 as the SQL column
    // name, 2 as the header, 3 as the type name, 5 as the scale and 7 as the key marker. The
    // twelve specs line up with the twelve-cell total row in queryRows and with the fixed indices
    // 6, 7, 8 and 11 used elsewhere.
    columns = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[] {
      "班別#shift",
      "島別(i)#island",
      "日期時間#date_time",
      "序",
      "商品編號#prd_out",
      "名稱",
      "數量(I)",
      "單價(d)",
      "金額(i)",
      "發票號碼",
      "註記",
      "作廢(i)#d_prd_out_void"
    });

    // Key columns are collected in definition order; e.g. if only columns 0, 1 and 3 carry a key
    // marker, orderColumns gets three entries whose field 8 is "0", "1" and "3".
    for (int i = 0; i < columns.size(); i++) {
      if (((String[]) columns.get(i))[7].length() > 0) {
        String[] newrow = new String[((String[]) columns.get(i)).length + 3];
        for (int j = 0; j < ((String[]) columns.get(i)).length; j++) {
          newrow[j] = ((String[]) columns.get(i))[j];
        }
        // The source index lets later code find this key's cell in a table row; fields 9 and 10
        // start empty.
        newrow[((String[]) columns.get(i)).length] = String.valueOf(i);
        newrow[((String[]) columns.get(i)).length + 1] = "";
        newrow[((String[]) columns.get(i)).length + 2] = "";
        orderColumns.addElement(newrow);
      }
    }
    updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);

    // fill initial range models
    Vector models = new Vector();
    // Each range model pairs a column index with the key column's field 0, in orderColumns order.
    for (int i = 0; i < orderColumns.size(); i++) {
      models.addElement(new String[] {
              ((String[])orderColumns.get(i))[8], // columnIndex
              ((String[])orderColumns.get(i))[0]
      });
    }
    // This extra model targets column 4 and keeps models non-empty, so the range button below is
    // always created.
    models.addElement(new String[] {
            "4",""
    });
    
	  // queryResults is shared static state; it is cleared and refilled with five rows, each an
	  // enabled flag Y or N followed by a lower and an upper bound, and row i is read against
	  // models entry i.
	  Bootstrap.queryResults.clearLabels();
	  Bootstrap.queryResults.clearRows();
	
	  String startdate = DataUtil.getDateOffset(-10);        
	  String enddate = DataUtil.getDateOffset(0);
	// The bounds are DataUtil.toRocDate output with suffixes _1 and _6, compared as strings; e.g.
	// with bounds "D_1" and "E_6", a value "D_3" passes because it sorts between them.
	String start = DataUtil.toRocDate(startdate) + "_1";
	String end = DataUtil.toRocDate(enddate) + "_6";
	
	  // Only the first row is enabled; the four N rows start with empty bounds.
	  Bootstrap.queryResults.addRow(new String[]{"Y", start, end});
	  Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
	  Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
	  Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
	  Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
    
    // Each enabled row i takes its column index from models entry i and the SQL name from columns,
    // appending "(name>='lo' and name<='hi') and "; an enabled row therefore needs a model at the
    // same index.
    for (int i = 0, n = Bootstrap.queryResults.rows.size(); i < n; i++)
    {
      if (Bootstrap.queryResults.rows.get(i)[0].equals("Y"))
      {
        int columnIndex = Integer.valueOf(((String[])models.get(i))[0]);
        String columnName = ((String[])columns.get(columnIndex))[1];
        whereClause += "(" + columnName + ">='" + Bootstrap.queryResults.rows.get(i)[1] + "' and " + columnName + "<='" + Bootstrap.queryResults.rows.get(i)[2] + "') and ";
      }
    }
    // Cuts the trailing "and " (four characters) and leaves one space, e.g. "(a>='1' and a<='2')
    // and " becomes "(a>='1' and a<='2') "; anything shorter than four characters means no filter.
    whereClause = (whereClause.length() < 4 ? "" : whereClause.substring(0, whereClause.length() - 4));

    // Rows are loaded before the main shell is created, so the progress popup appears on its own.
    rows = loadRowsWithProgress();

    try {
      display = Display.getDefault();
      shell = new Shell(parentShell, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
      cursor = new Cursor(display, SWT.CURSOR_HAND);

      Monitor[] monitors = display.getMonitors();
      // The window takes the full width of the first monitor and a fixed height of 738, so the
      // horizontal offset below is always zero and only the vertical one centres it; e.g. on a
      // 1080-pixel-high monitor, top = y + (1080 - 738) / 2 = y + 171.
      int width = monitors[0].getBounds().width;
      shell.setLayout(new GridLayout(1, false));
      int height = 738;
      shell.setSize(width, height);
      int left = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2);
      int top = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - height) / 2);
      shell.setBounds(left, top, width, height);
      shell.setBackground(new Color(display, new RGB(255, 128, 64)));
      shell.setText(title);

      Composite composite = new Composite(shell, SWT.NONE);
      // The GridLayout set a few lines below replaces this FillLayout.
      composite.setLayout(new FillLayout(SWT.HORIZONTAL));
      composite.setLayoutData(
        new GridData(
          SWT.FILL,
          SWT.FILL,
          true,
          true,
          1,
          1));

      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      composite.setLayout(gridLayout);

      groupPanel = new Group(composite, SWT.NONE);
      groupPanel.setLayout(new GridLayout(1, false));
      groupPanel.setLayoutData(
        new GridData(
          SWT.FILL,
          SWT.FILL,
          true,
          true));
      groupPanel.setText("");

      // With SWT.VIRTUAL the table raises SetData for its items, which TableItemFiller3 handles;
      // fillTable also sets every item's text directly.
      table = new Table(groupPanel,
        SWT.VIRTUAL |
        SWT.FULL_SELECTION |
        SWT.BORDER |
        SWT.H_SCROLL |
        SWT.CHECK |
        SWT.SINGLE);

      GridData gridData4 = new GridData(
          GridData.HORIZONTAL_ALIGN_FILL |
          GridData.VERTICAL_ALIGN_FILL |
          GridData.GRAB_HORIZONTAL |
          GridData.GRAB_VERTICAL);
      table.setLayoutData(gridData4);
      table.setBackground(new Color(display, new RGB(255, 255, 208)));
      table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

      TableColumn[] tableColumn = new TableColumn[columns.size()];
      for (int i = 0; i < tableColumn.length; i++) {
        final int index = i;
        // Types starting with int or num are right-aligned. Every column starts with an equal
        // share of the window width, e.g. 1920 / 12 = 160, until packColumns resizes it.
        tableColumn[i] = new TableColumn(table,
          (((String[])columns.get(i))[3].startsWith("int") ||
           ((String[])columns.get(i))[3].startsWith("num")) ?
           SWT.RIGHT : SWT.LEFT);
        tableColumn[i].setResizable(true);
        tableColumn[i].setText(((String[])columns.get(i))[2]);
        tableColumn[i].setWidth(width / tableColumn.length);
        tableColumn[i].setToolTipText(
          (dir == SWT.UP ? "順向" : "逆向") +
          "排序");
        // Each header gets its own listener, which holds this window and the column index.
        SortDialogListener listener = new SortDialogListener(this, index);
        tableColumn[i].addListener(SWT.Selection, listener);
      }
      table.setSortColumn(tableColumn[0]);
      table.setSortDirection(SWT.UP);
      table.setFont(Bootstrap.userSession.getFont(11));
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      // The SetData, MouseDown and MeasureItem handlers are all constructed with this window.
      table.addListener(SWT.SetData, new TableItemFiller3(this));
      table.addListener(SWT.MouseDown, new RowHeightListener37(this));
      table.addListener(SWT.MeasureItem, new CellEditListener8(this));

      Button range;
      if (models.size() > 0) {
        range = new Button(groupPanel, SWT.PUSH | SWT.BORDER | SWT.LEFT);
        range.setLayoutData(
          new GridData(
            SWT.CENTER,
            SWT.CENTER,
            true,
            false,
            1,
            1));
        range.setFont(Bootstrap.userSession.getFont(10));
        range.setImage(Bootstrap.displayState.imageByName("Range"));
        range.setText("顯示範圍設定");
        range.setCursor(cursor);
        range.addSelectionListener(new QueryBuildSelectionListener(this, models));
      }

      // Labels and images are paired by position, and their nine entries match the nine toolbars
      // created below.
      String[] toolItem = new String[] {
        "整理",
        "上頁",
        "下頁",
        "最前端",
        "最末端",
        "新增",
        "刪除",
        "轉檔",
        "離開"
      };
      Image[] image = new Image[] {
        Bootstrap.displayState.imageByName("Reflush"),
        Bootstrap.displayState.imageByName("Page_up"),
        Bootstrap.displayState.imageByName("Page_down"),
        Bootstrap.displayState.imageByName("Page_top"),
        Bootstrap.displayState.imageByName("Page_bott"),
        Bootstrap.displayState.imageByName("Plus"),
        Bootstrap.displayState.imageByName("Delete24"),
        Bootstrap.displayState.imageByName("Excel"),
        Bootstrap.displayState.imageByName("Quit")
      };

      Composite composite2 = new Composite(shell, SWT.NONE);
      GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
      composite2.setLayoutData(gd2);
      // Nine equal-width grid columns, one per toolbar.
      composite2.setLayout(new GridLayout(9, true));
      composite2.addPaintListener(new PanelGradientPainter(this));

      ToolBar[] toolBar = new ToolBar[9];
      for (int i = 0; i < 9; i++) {
        toolBar[i] = new ToolBar(composite2, SWT.FLAT);
        toolBar[i].setLayoutData(
          new GridData(
            SWT.CENTER,
            SWT.TOP,
            true,
            true,
            1,
            1));
        toolBar[i].setFont(Bootstrap.userSession.getFont(12));
        toolBar[i].setBackground(new Color(display, new RGB(255, 128, 0)));
        toolBar[i].setCursor(cursor);
        ToolItem menuItem = new ToolItem(toolBar[i], SWT.PUSH);
        menuItem.setText(toolItem[i]);
        menuItem.setImage(image[i]);
        // Each item gets its own listener, built with the item and the window title.
        menuItem.addSelectionListener(new MainToolBarListener(this, menuItem, title));
      }
      shell.addListener(SWT.Traverse, new HeaderClickSuppressListener(this));

      shell.open();
      // Starts on the last row, which after a successful load is the total row from queryRows; 0
      // when the list is empty.
      selectedRow = (rows.size() > 0 ? rows.size() - 1 : 0);
      fillTable();
      // The constructor blocks in this loop until the shell is disposed.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception e) {
      // A failure while building the window is only printed, and control still reaches the parent
      // re-enable below.
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    // Runs after the loop ends or after an error, so the parent shell is enabled again either way.
    parentShell.setEnabled(true);
  }

  final void packColumns(Table table) {
    TableColumn col;
    for (TableColumn column : table.getColumns()) {
      col = column;
      col.pack();
    }
    // adjust rowsPerPage
    rowsPerPage = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
  }

  /**
   * Rebuilds every table item from rows with redraw suspended, marks rows red, restores the scroll
   * position and selection, then resizes the columns.
   */
  final void fillTable() {
    table.removeAll();
    table.setRedraw(false);
    for (int i = 0; i < rows.size(); i++) {
      TableItem item = new TableItem(table, SWT.NULL);
      item.setText((String[])rows.get(i));
      // The total row has an empty column 11, so this test colours it red as well as the 合計 check
      // below.
      if (!item.getText(11).equals("0")) {
        item.setForeground(new Color(display, new RGB(255, 0, 0)));
      }
      if (item.getText(0).equals("合計")) {
        item.setForeground(new Color(display, new RGB(255, 0, 0)));
      }
    }
    table.setRedraw(true);
    // Scrolling and selection run after the items exist, so selectedRow resolves against the new
    // list.
    table.setTopIndex(selectedRow);
    table.setSelection(selectedRow);
    packColumns(table);
    // One is subtracted for the total row appended by queryRows; e.g. 50 data rows plus the total
    // show 50.
    groupPanel.setText("總筆數 " + (rows.size() - 1));
  }

  /**
   * Opens a 500x60 popup centred on the first monitor, starts LoadThread14 with the bar and popup,
   * and spins the event loop until the popup is disposed. It then returns the rows field as it
   * stands, so whatever is assigned to it during the loop reaches the caller; the field is reset
   * to an empty vector first. Exceptions are swallowed.
   */
  final Vector loadRowsWithProgress() {
    rows = new Vector();
    try {
      final Display display = Display.getDefault();
      final Shell popup = new Shell(SWT.BORDER);

      Monitor[] monitors = display.getMonitors();
      popup.setSize(500, 60);
      popup.setBounds(
        monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width  - 500) / 2),
        monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height -  60) / 2),
        500,
        60
      );
      popup.setBackground(new Color(this.display, new RGB(64, 128, 128)));
      popup.addPaintListener(new ShellBorderPainter19(this, popup, display));
      final ProgressBar bar = new ProgressBar(popup, SWT.HORIZONTAL);
      bar.setMinimum(0);
      bar.setMaximum(100);
      bar.setSelection(0);
      bar.setBounds(6, 6, 488, 48);
      bar.addPaintListener(new ProgressPainter3(this, bar, display));
      (new LoadThread14(this, display, bar, popup)).start();

      popup.setActive();
      popup.open();

      while (!popup.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception e) {
    }
    return rows;
  }

  /**
   * Runs two queries with the same filter: a count that scales the progress bar, then the rows
   * ordered by every key column. Each cell is converted to text, and a 合計 row with the sums of
   * columns 6 and 8 is appended. On any exception it shows an error box on the bar's shell and
   * returns the rows read so far, without the total row.
   */
  final Vector queryRows(ProgressBar bar) {
    Vector rows = new Vector();
    Statement statement = null;

    try {
      statement = conn.createStatement();

      // With no filter, a single space stands in for the WHERE part so the SQL stays valid.
      String where = (whereClause.length() == 0 ? " " : " where " + whereClause);
      ResultSet rs;
      int totalRecs = 0;
      rs = statement.executeQuery("SELECT count(*) FROM " + tableName + where);
      if (rs.next()) {
        totalRecs = rs.getInt(1);
      }
      rs.close();

      int currRecs = 0;
      String order = " order by ";
      for (int i = 0; i < orderColumns.size(); i++) {
        String[] oCol = (String[])orderColumns.get(i);
        // Keys sort in orderColumns order; e.g. keys shift and seq give " order by shift,seq" once
        // the trailing comma is cut.
        order += (oCol[1] + ",");
      }
      if (order.endsWith(",")) {
        order = order.substring(0, order.length() - 1);
      }

      int totalAmount = 0;
      int totalTaxes = 0;
      rs = statement.executeQuery("select * from " + tableName + where + order);
      while (rs.next()) {
        // The count guards the division; e.g. row 37 of 200 sets the bar to 3700 / 200 = 18
        // percent by integer division.
        if (totalRecs > 0) {
          currRecs++;
          bar.setSelection(currRecs * 100 / totalRecs);
        }
        String[] row = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
          // An empty scale field counts as 0; numeric columns are formatted by DataUtil to that
          // scale, and all others are read as strings in the server encoding.
          int scale = (((String[])columns.get(i))[5].length() > 0 ? Integer.valueOf(((String[])columns.get(i))[5]) : 0);
          if (((String[])columns.get(i))[3].startsWith("numeric")) {
            row[i] = DataUtil.formatDecimal(Double.valueOf(rs.getDouble(i + 1)), scale);
          } else {
            row[i] = DbUtil.getStringByIndex(rs, i + 1, encoding);
          }
          // Columns 6 and 8 must hold whole numbers, because their text is parsed with
          // Integer.valueOf; text such as "1.5" throws and ends the load in the catch below.
          if (i == 6) {
            totalAmount += Integer.valueOf(row[i]);
          } else if (i == 8) {
            totalTaxes += Integer.valueOf(row[i]);
          }
        }
        rows.addElement(row);
      }
      rs.close();
      // Twelve cells match the twelve column definitions, with the sums at positions 6 and 8.
      rows.addElement(new String[] {
        "合計",
        "",
        "",
        "",
        "",
        "",
        String.valueOf(totalAmount),
        "",
        String.valueOf(totalTaxes),
        "",
        "",
        ""
      });
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      MessageBox messageBox = new MessageBox(bar.getShell(), SWT.ICON_ERROR | SWT.OK);
      messageBox.setText("提示訊息");
      messageBox.setMessage("讀取資料失敗\n\n存取資料庫有誤\n");
      messageBox.open();
    } finally {
      try {
        statement.close();
      } catch (Exception ignore) {
      }
    }
    return rows;
  }

  /**
   * Writes table row "row" back to the database. Returns 1 on success, 0 when the edited key
   * already belongs to another record, and -1 after rolling back on any exception.
   */
  final int updateRow(int row) {
    Statement statement = null;

    int rt = 0;
    try {
      statement = conn.createStatement();

      boolean keyModified = false;
      // Copies each key cell's current text into field 10 and compares it with field 9; any
      // difference means the update would move the record to a new key.
      for (int i = 0; i < orderColumns.size(); i++) {
        String[] oCol = (String[])orderColumns.get(i);
        int index = Integer.valueOf(((String[])orderColumns.get(i))[8]);
        oCol[10] = table.getItem(row).getText(index);
        orderColumns.set(i, oCol);
        if (!oCol[9].equals(oCol[10])) {
          keyModified = true;
        }
      }
      // Before a key changes, the code looks for a record that already has the new key values and
      // skips the update if one exists.
      if (keyModified) {
        String newCriterion = " where ";
        for (int i = 0; i < orderColumns.size(); i++) {
          String[] oCol = (String[])orderColumns.get(i);
          newCriterion += oCol[1] + "=? and ";
        }
        if (newCriterion.endsWith("and ")) {
          newCriterion = newCriterion.substring(0, newCriterion.length() - 4);
        }
        boolean isExist;
        PreparedStatement existStatement = conn.prepareStatement("SELECT * FROM " + tableName + " " + newCriterion);
        try {
          for (int i = 0; i < orderColumns.size(); i++) {
            String[] oCol = (String[])orderColumns.get(i);
            String dataType = oCol[3];
            // Each key value is bound by its column's type; slashes in timestamp and date text are
            // turned into dashes for the JDBC valueOf formats.
            if (dataType.startsWith("int")) {
              existStatement.setInt(i + 1, Integer.valueOf(oCol[10]));
            } else if (dataType.startsWith("numeric")) {
              int scale = Integer.valueOf(oCol[5]);
              existStatement.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(oCol[10]), scale));
            } else if (dataType.startsWith("timestamp")) {
              existStatement.setTimestamp(i + 1, Timestamp.valueOf(oCol[10].replace("/", "-")));
            } else if (dataType.startsWith("date")) {
              existStatement.setDate(i + 1, Date.valueOf(oCol[10].replace("/", "-")));
            } else {
              existStatement.setString(i + 1, oCol[10]);
            }
          }
          ResultSet rs = existStatement.executeQuery();
          isExist = rs.next();
          rs.close();
        } finally {
          existStatement.close();
        }
        if (isExist) {
          return 0;
        }
      }
      PreparedStatement preparedStatement = conn.prepareStatement(updateSql);

      int qty = 0;
      double price = 0;
      for (int col = 0; col < table.getColumnCount(); col++) {
        String value = table.getItems()[row].getText(col);

        String dataType = ((String[])columns.get(col))[3];
        int scale = Integer.valueOf(((String[])columns.get(col))[5]);
        // int, smallint and double types are all bound with setInt, and an empty cell binds 0.
        if (dataType.startsWith("int") || dataType.startsWith("smallint") || dataType.startsWith("double")) {
          value = (value.length() == 0 ? "0" : value);
          preparedStatement.setInt(col + 1, Integer.valueOf(value));
        } else if (dataType.startsWith("numeric")) {
          value = (value.length() == 0 ? "0" : value);
          preparedStatement.setDouble(col + 1, DataUtil.roundTo(Double.valueOf(value), scale));
        } else if (dataType.startsWith("timestamp")) {
          // Timestamp text is cut to its first 19 characters, the length of "yyyy-mm-dd hh:mm:ss";
          // shorter text is replaced by the current time from DataUtil.
          if (value.length() >= 19) {
            value = value.substring(0, 19);
            preparedStatement.setTimestamp(col + 1, Timestamp.valueOf(value.substring(0, 19).replace("/", "-")));
          } else {
            preparedStatement.setTimestamp(col + 1, Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
          }
        } else if (((String[])columns.get(col))[3].startsWith("date")) {
          // Only ten-character date text is used; anything else binds today's date from DataUtil.
          if (value.length() == 10) {
            preparedStatement.setDate(col + 1, Date.valueOf(value.replace("/", "-")));
          } else {
            preparedStatement.setDate(col + 1, Date.valueOf(DataUtil.getDate().replace("/", "-")));
          }
        } else {
          preparedStatement.setString(col + 1, value);
        }
        // Columns 6 and 7 are captured as quantity and price, with price rounded to 5 places,
        // before column 8 is reached later in the same loop.
        if (col == 6) {
          qty = (value.length() == 0 ? 0 : Integer.valueOf(value));
        } else if (col == 7) {
          price = (value.length() == 0 ? 0 : DataUtil.roundTo(Double.valueOf(value), 5));
        } else if (col == 8) {
          // Column 8 becomes qty times price rounded to 0 places; it is written back into the cell
          // and rebinds the parameter set above. E.g. qty 3 and price 25 give 75, whatever the
          // cell said before.
          int amount = (int) DataUtil.multiplyRound(qty, price, 0);
          table.getItems()[row].setText(col, String.valueOf(amount));
          preparedStatement.setInt(col + 1, amount);
        }
      }
      // bind the original key values after the column values
      for (int i = 0; i < orderColumns.size(); i++) {
        String[] oCol = (String[])orderColumns.get(i);
        // Key placeholders follow the column ones, so key i is parameter columnCount + i + 1; e.g.
        // with 12 columns the first key is parameter 13. They bind field 9, the pre-edit values,
        // so the UPDATE matches the stored record even when the key changed.
        int index = table.getColumnCount();
        String dataType = ((String[])orderColumns.get(i))[3];
        int scale = Integer.valueOf(((String[])orderColumns.get(i))[5]);
        if (dataType.startsWith("int")) {
          preparedStatement.setInt(index + i + 1, Integer.valueOf(oCol[9]));
        } else if (dataType.startsWith("numeric")) {
          preparedStatement.setDouble(index + i + 1, DataUtil.roundTo(Double.valueOf(oCol[9]), scale));
        } else if (dataType.startsWith("timestamp")) {
          preparedStatement.setTimestamp(index + i + 1, Timestamp.valueOf(oCol[9].replace("/", "-")));
        } else if (dataType.startsWith("date")) {
          preparedStatement.setDate(index + i + 1, Date.valueOf(oCol[9].replace("/", "-")));
        } else {
          preparedStatement.setString(index + i + 1, oCol[9]);
        }
      }
      preparedStatement.addBatch();
      // Under JDBC rules, turning auto-commit back on commits the batch; an exception before that
      // is handled by the rollback in the catch.
      conn.setAutoCommit(false);
      preparedStatement.executeBatch();
      conn.setAutoCommit(true);
      preparedStatement.close();
      rt = 1;
      // A correction and a log line are written only when column 0 has exactly nine characters and
      // column 4 is non-empty; the correction uses the first three characters of column 0.
      String sec = table.getItem(row).getText(0);
      String id = table.getItem(row).getText(4);
      if (sec.length() == 9 && id.length() > 0) {
        DbUtil.insertPrdCorrect(sec.substring(0, 3), id);
        DbUtil.logMessage("商品銷貨 " + sec + " " + id + " " + qty + " " + price);
      }
    } catch (Exception e) {
      rt = -1;
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      DbUtil.rollback(conn);
    } finally {
      try {
        statement.close();
      } catch (Exception ignore) {
      }
    }
    return rt;
  }

  /**
   * Inserts one sale of quantity 1 from a vector holding shift, dot, tran_time, seq and product
   * id, with name and price from lookupProduct. Returns true only when no record had the same
   * four-part key and the insert ran. A duplicate writes nothing and returns false, and any
   * exception rolls back and also returns false.
   */
  final boolean insertRow(Vector newrow) {
    boolean rt = false;
    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement("SELECT * FROM " + tableName + " where shift=? and dot=? and tran_time=? and seq=?");
      String shift = (String)newrow.get(0);
      String dot = (String)newrow.get(1);
      String tran_time = (String)newrow.get(2);
      int seq = Integer.valueOf((String)newrow.get(3));
      String id = (String)newrow.get(4);
      int qty = 1;
      // The first three characters of shift choose the product table, so shift needs at least
      // three characters.
      String[] toks = lookupProduct(id, shift.substring(0, 3));
      String name = toks[0];
      // An unknown product leaves the price text empty, so Double.valueOf throws here and nothing
      // is inserted.
      double price = DataUtil.roundTo(Double.valueOf(toks[1]), 0);
      // With quantity fixed at 1, the amount is the price rounded to 0 places; e.g. a price of 45
      // gives 45.
      int amount = (int) DataUtil.multiplyRound(qty, price, 0);
      ResultSet resultSet;
      boolean isExist;
      statement.setString(1, shift);
      statement.setString(2, dot);
      statement.setString(3, tran_time);
      statement.setInt(4, seq);
      resultSet = statement.executeQuery();
      isExist = resultSet.next();
      resultSet.close();
      
      if (!isExist) {
        String sql = "insert into " + tableName + " (shift,dot,tran_time,seq,id,name,qty,price,amt) values (?,?,?,?,?,?,?,?,?)";
  
        PreparedStatement preparedStatement = conn.prepareStatement(sql);
        preparedStatement.setString(1, shift);
        preparedStatement.setString(2, dot);
        preparedStatement.setString(3, tran_time);
        preparedStatement.setInt(4, seq);
        preparedStatement.setString(5, id);
        preparedStatement.setString(6, name);
        preparedStatement.setInt(7, qty);
        preparedStatement.setDouble(8, price);
        preparedStatement.setInt(9, amount);
        preparedStatement.addBatch();
        conn.setAutoCommit(false);
        preparedStatement.executeBatch();
        conn.setAutoCommit(true);
        preparedStatement.close();
        rt = true;

        // As in updateRow, a correction is recorded only for a nine-character shift and a
        // non-empty id.
        if (shift.length() == 9 && id.length() > 0) {
          DbUtil.insertPrdCorrect(shift.substring(0, 3), id);
        }
      }
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      DbUtil.rollback(conn);
    } finally {
      try {
        statement.close();
      } catch (Exception ignore) {
      }
    }
    return rt;
  }

  /**
   * Deletes one record per oCols entry in a single batch, each entry holding key values in
   * orderColumns order, then records a correction for every {shift, id} pair in keys. On any
   * exception it rolls back, records no corrections and returns false.
   */
  final boolean deleteRows(Vector oCols, Vector keys) {
    boolean rt = false;
    try {
      // order by index
      String sql = "delete from " + tableName + " where ";
      // Every key column is matched; e.g. keys shift and seq give "shift=? and seq=? " after the
      // trailing "and " is cut.
      for (int i = 0; i < orderColumns.size(); i++) {
        String[] oCol = (String[])orderColumns.get(i);
        sql += (oCol[1] + "=? and ");
      }
      if (sql.endsWith("and ")) {
        sql = sql.substring(0, sql.length() - 4);
      }
      PreparedStatement preparedStatement = conn.prepareStatement(sql);

      for (int row = 0; row < oCols.size(); row++) {
        // Values bind by position, so each entry's i-th value must belong to orderColumns entry i,
        // and no entry may be longer than orderColumns.
        for (int i = 0; i < ((String[])oCols.get(row)).length; i++) {
          String dataType = ((String[])orderColumns.get(i))[3];
          int scale = Integer.valueOf(((String[])orderColumns.get(i))[5]);
          if (dataType.startsWith("int")) {
            preparedStatement.setInt(i + 1, Integer.valueOf(((String[])oCols.get(row))[i]));
          } else if (dataType.startsWith("numeric")) {
            preparedStatement.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(((String[])oCols.get(row))[i]), scale));
          } else if (dataType.startsWith("timestamp")) {
            preparedStatement.setTimestamp(i + 1, Timestamp.valueOf(((String[])oCols.get(row))[i].replace("/", "-")));
          } else if (dataType.startsWith("date")) {
            preparedStatement.setDate(i + 1, Date.valueOf(((String[])oCols.get(row))[i].replace("/", "-")));
          } else {
            preparedStatement.setString(i + 1, ((String[])oCols.get(row))[i]);
          }
        }
        preparedStatement.addBatch();
      }
      conn.setAutoCommit(false);
      preparedStatement.executeBatch();
      conn.setAutoCommit(true);
      preparedStatement.close();
      rt = true;
      // The first string of each keys entry needs at least three characters; its first three are
      // passed on with the second string.
      for (int i = 0; i < keys.size(); i++) {
        DbUtil.insertPrdCorrect(((String[])keys.get(i))[0].substring(0, 3), ((String[])keys.get(i))[1]);
      }
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      DbUtil.rollback(conn);
    }
    return rt;
  }

  /**
   * Looks up a product's name and price in the d_prd_ table for the given island argument,
   * matching only class 102 or 103, through the report connection instead of this window's.
   * Returns {name, price}, with empty strings when the table is missing, nothing matches or the
   * query fails. The price is read with getInt, so it has no fractional part.
   */
  static String[] lookupProduct(String id, String island) {
    String name = "";
    String price = "";
    PreparedStatement statement = null;
    try {
      String table = "d_prd_" + island;
      if (DbUtil.tableExists(Bootstrap.getReportConnection(), table)) {
        statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + table + " where id=? and (class='102' or class='103')");
        statement.setString(1, id);
        ResultSet resultSet;
        resultSet = statement.executeQuery();
        if (resultSet.next()) {
          name = resultSet.getString("name");
          price = resultSet.getInt("price") + "";
        }
        resultSet.close();
      }
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    } finally {
      try {
        statement.close();
      } catch (Exception ignore) {
      }
    }
    return new String[] {name, price};
  }
}

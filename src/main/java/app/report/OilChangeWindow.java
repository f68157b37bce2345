/*
 * Runs an SWT window for browsing and editing oil transfer records. The constructor does the work
 * in this order: it loads tanks and column definitions, picks out the key columns, sets a starting
 * range filter, loads summary rows and the detail of the current record, builds the widgets, and
 * then runs its own event loop until the window is disposed. Summary rows from queryRows fill a
 * checkable table. Slot 9 of each conditions entry holds a key value, and together these pick the
 * one record whose 26 fields fill the 13 two-sided rows of the settings table. updateRows,
 * insertRecord and deleteRows write through the same connection, each as a batch run with
 * auto-commit switched off. The listener classes are built with this instance and so share its
 * fields.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class OilChangeWindow extends Thread implements Runnable {

   /**
    * The window built by the constructor; inside the constructor the parent shell parameter of the
    * same name hides this field.
    */
   Shell shell;
   Display display;
   /**
    * One hand cursor shared by both tables, the buttons and the toolbars.
    */
   private Cursor cursor;
   private Group oilGroup;
   private Group settingsGroup;
   Table table;
   Table settingsTable;
   /**
    * Column definition arrays read by position: [1] is used as the SQL column name, [2] as the
    * label, [3] as the datatype prefix, [4] as the text length and [5] as the scale. A non-empty
    * [7] makes the column a key column.
    */
   Vector<String[]> columnDefs;
   /**
    * Summary rows of eight strings: sys_no, shift, target tank, product name, quantity, price,
    * amount and mark, in the order queryRows selects them.
    */
   Vector<String[]> loadedRows;
   /**
    * Thirteen rows of six cells (ordinal, label, value, twice) that fill settingsTable.
    */
   Vector<String[]> detailRows;
   /**
    * Copies of the key column definitions with three extra slots. Slot 8 holds the column's
    * position and slot 9 holds the current key value that buildDetailRows, updateRows and
    * deleteRows bind.
    */
   Vector<String[]> conditions = new Vector<String[]>();
   private String updateSql;
   /**
    * Rows that fit in the last packed table, recomputed by packColumns.
    */
   int visibleRows = 20;
   private ToolBar[] toolBars;
   String tableName;
   private java.sql.Connection conn;
   /**
    * Summary row that fillTable scrolls to and selects.
    */
   int selectedIndex = 0;
   /**
    * Filter text without the leading "where"; an empty string means queryRows filters nothing.
    */
   String whereClause = "";
   private String encoding;
   /**
    * Sort direction given to table.setSortDirection and compared with SWT.UP to choose the header
    * tooltip.
    */
   int dir = 128;
   private int[] searchColumnIndexes;
   /**
    * While true, the next queryRows takes missing key values from the last row and selects it; a
    * nine-character printParams clears it up front.
    */
   private boolean firstLoad = true;
   /**
    * Tank rows of [tank number, product number, product name] from loadTanks; insertRecord maps a
    * target tank to its product with them.
    */
   Vector<String[]> tankList = new Vector<String[]>();

   /**
    * Builds the window and then blocks in its own dispatch loop, so the constructor returns only
    * after this window has been closed. The parent shell is enabled again at the end.
    */
   public OilChangeWindow(Shell shell, String title, java.sql.Connection conn, String tableName, int[] searchColumnIndexes, String printParams) {
      // Called before conn is set because loadTanks uses Bootstrap's main connection, not the conn
      // argument.
      this.tankList = loadTanks();
      this.conn = conn;
      this.tableName = tableName;
      this.encoding = DbUtil.getServerEncoding(conn);
      // updateRows binds the 26 column parameters of this statement by definition ordinal and the
      // key values from parameter 27 on.
      this.updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);
      // Twenty-six label specs. Their order fixes the positional parameters in insertRecord and
      // updateRows, and it fixes the 13 + 13 split that buildDetailRows uses.
      this.columnDefs = DbUtil.getColumnDefinitions(conn, tableName,
            new String[]{"系統編號(i)",
                  "交易單號",
                  "記帳日期#date_time",
                  "撥出單位#oilsource_id",
                  "撥入單位(u)#oilsource_id",
                  "油品編號#product@101",
                  "是否作廢(u)#oil_change_del_mark",
                  "班別#shift",
                  "狀態別(i)#oil_change_state",
                  "收油開始時間#date_time",
                  "收油結束時間#date_time",
                  "油罐車號(u)",
                  "裝油口1(i)#port_no",
                  "裝油數量1(I)",
                  "裝油口2(i)#port_no",
                  "裝油數量2(I)",
                  "運輸工具",
                  "收油油槽#tank",
                  "調撥油量(I)",
                  "實收油量(I)",
                  "來油溫度(i)",
                  "油槽溫度(i)",
                  "收油人",
                  "進價(d)",
                  "金額(I)",
                  "註記"
            });
      // Copies every definition whose slot 7 is non-empty into conditions, keeping the definition
      // order.
      for (int i = 0; i < this.columnDefs.size(); i++) {
         if (this.columnDefs.get(i)[7].length() > 0) {
            String[] values = new String[this.columnDefs.get(i).length + 3];
            for (int j = 0; j < this.columnDefs.get(i).length; j++) {
               values[j] = this.columnDefs.get(i)[j];
            }
            // With definition rows of eight entries, the appended position lands in slot 8 and the
            // first empty value in slot 9, which is where later code reads them.
            values[this.columnDefs.get(i).length] = String.valueOf(i);
            values[this.columnDefs.get(i).length + 1] = "";
            values[this.columnDefs.get(i).length + 2] = "";
            this.conditions.addElement(values);
         }
      }
      // One [position, definition slot 0] pair per key column. The rows of Bootstrap.queryResults
      // match it by index, and the range button gets it too.
      Vector<String[]> vec = new Vector<String[]>();
      for (int i = 0; i < this.conditions.size(); i++) {
         vec.addElement(new String[]{this.conditions.get(i)[8], this.conditions.get(i)[0]});
      }
      // A nine-character printParams replaces the default range with its first eight characters
      // plus "1" up to the same eight plus "6". For example, "12345678X" gives "123456781" to
      // "123456786".
      if (printParams.length() == 9) {
         firstLoad = false;
         Bootstrap.queryResults.clearRows();
         Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
         Bootstrap.queryResults
               .addRow(new String[]{"Y", printParams.substring(0, 8) + "1", printParams.substring(0, 8) + "6",});
         Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
         this.whereClause = "";
         // Only row 1 is flagged "Y", so only vec.get(1) is read and the filter falls on the
         // second key column as "(col>='low' and col<='high') and ".
         for (int i = 0; i < Bootstrap.queryResults.rows.size(); i++) {
            if (Bootstrap.queryResults.rows.get(i)[0].equals("Y")) {
               int index = Integer.valueOf(vec.get(i)[0]);
               String sqlname = this.columnDefs.get(index)[1];
               this.whereClause = this.whereClause + "(" + sqlname + ">='" + Bootstrap.queryResults.rows.get(i)[1] + "' and " + sqlname + "<='" + Bootstrap.queryResults.rows.get(i)[2] + "') and ";
            }
         }
         // Cutting four characters removes the trailing "and " and leaves a space; a string
         // shorter than four characters becomes an empty filter.
         if (this.whereClause.length() >= 4) {
            this.whereClause = this.whereClause.substring(0, this.whereClause.length() - 4);
         } else {
            this.whereClause = "";
         }
      } else {
         // Default range on the second key column: the DataUtil date string for offset -32, with
         // dashes removed and "_1" appended, up to the current DataUtil date string with "_6"
         // appended.
         Bootstrap.queryResults.clearRows();
         Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
         Bootstrap.queryResults
               .addRow(new String[]{"Y", DataUtil.getRocDateOffset(-32).replace("-", "") + "_1", DataUtil.getRocDate() + "_6",});
         Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
         this.whereClause = "";
         for (int i = 0; i < Bootstrap.queryResults.rows.size(); i++) {
            if (Bootstrap.queryResults.rows.get(i)[0].equals("Y")) {
               int index = Integer.valueOf(vec.get(i)[0]);
               String sqlname = this.columnDefs.get(index)[1];
               this.whereClause = this.whereClause + "(" + sqlname + ">='" + Bootstrap.queryResults.rows.get(i)[1] + "' and " + sqlname + "<='" + Bootstrap.queryResults.rows.get(i)[2] + "') and ";
            }
         }
         if (this.whereClause.length() >= 4) {
            this.whereClause = this.whereClause.substring(0, this.whereClause.length() - 4);
         } else {
            this.whereClause = "";
         }
      }
      this.searchColumnIndexes = searchColumnIndexes;
      // buildDetailRows binds the key values in conditions slot 9, so it must run after the
      // summary load, which can fill those values.
      this.loadedRows = loadRows();
      this.detailRows = buildDetailRows();
      try {
         this.display = Display.getDefault();
         this.shell = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
         this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
         Monitor primaryMonitor = this.display.getMonitors()[0];
         int screenWidth = primaryMonitor.getBounds().width;
         // The window is the primary monitor's full width and 85% of its height, with a floor of
         // 1024 by 768. A 1920x1080 monitor gives 1920x918.
         int screenHeight = (int) (primaryMonitor.getBounds().height * 0.85);
         int winWidth = screenWidth < 1024 ? 1024 : screenWidth;
         int winHeight = screenHeight < 768 ? 768 : screenHeight;
         this.shell.setLayout(new GridLayout(1, false));
         this.shell.setSize(winWidth, winHeight);
         // Centers on the primary monitor. Math.max stops a window wider than the screen from
         // starting left of or above the monitor's origin; in the 1080-high example the top offset
         // is (1080 - 918) / 2 = 81.
         int x = primaryMonitor.getBounds().x + Math.max(0, (primaryMonitor.getBounds().width - winWidth) / 2);
         int y = primaryMonitor.getBounds().y + Math.max(0, (primaryMonitor.getBounds().height - winHeight) / 2);
         this.shell.setBounds(x, y, winWidth, winHeight);
         this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
         SystemSettings settings = Bootstrap.settings;
         this.shell.setText(title + " 資料庫別 " + settings.ledgerAmountFlag);
         Composite composite1 = new Composite(this.shell, SWT.NONE);
         composite1.setLayout(new FillLayout(SWT.VERTICAL));
         composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
         GridLayout gridLayout1 = new GridLayout();
         gridLayout1.numColumns = 2;
         composite1.setLayout(gridLayout1);
         this.oilGroup = new Group(composite1, SWT.NONE);
         this.oilGroup.setLayout(new GridLayout(1, false));
         this.oilGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
         // CHECK adds a checkbox to each summary row, and SINGLE with FULL_SELECTION makes one
         // whole row selectable at a time.
         this.table = new Table(this.oilGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
         GridData gridData = new GridData(GridData.FILL_BOTH);
         this.table.setLayoutData(gridData);
         this.table.setCursor(this.cursor);
         this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
         this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
         String[] colName = new String[]{"編號", "班別", "槽", "油品名稱", "數量", "單價", "金額", "註記"};
         final TableColumn[] column = new TableColumn[colName.length];
         for (int i = 0; i < column.length; i++) {
            final int k = i;
            // Columns 4 to 6 hold quantity, price and amount, so they are right-aligned.
            column[i] = new TableColumn(this.table, (i >= 4 && i <= 6 ? SWT.RIGHT : SWT.LEFT));
            // Columns 2 and 7 cannot be dragged by the user, but packColumns still sizes them.
            column[i].setResizable(!(i == 2 || i == 7));

            column[i].setText(colName[i]);
            // Integer math from left to right: on a 1920-wide window, 1920 * 3 = 5760, / 8 = 720,
            // / 8 = 90 pixels per column until packColumns resizes them.
            column[i].setWidth(winWidth * 3 / 8 / column.length);
            column[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
            // k is a final copy of i, so each header listener keeps its own column index.
            final SortProgressListener7 headListener = new SortProgressListener7(this,k);
            column[i].addListener(SWT.Selection, headListener);
         }
         this.table.setSortColumn(column[0]);
         this.table.setSortDirection(dir);
         this.table.setFont(Bootstrap.userSession.getFont(12));
         this.table.setHeaderVisible(true);
         this.table.setLinesVisible(true);
         this.table.addListener(SWT.SetData, new LazyTableItemListener(this));
         this.table.addListener(SWT.Selection, new TableSelectionListener12(this));
         Button queryButton = new Button(this.oilGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
         queryButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
         queryButton.setFont(Bootstrap.userSession.getFont(10));
         queryButton.setImage(Bootstrap.displayState.imageByName("Range"));
         queryButton.setText("顯示範圍設定");
         queryButton.setCursor(this.cursor);
         // The range button's adapter gets vec to map range rows to key columns.
         queryButton.addSelectionListener(new QueryFilterSelectionAdapter(this, vec));
         this.settingsGroup = new Group(composite1, SWT.NONE);
         this.settingsGroup.setLayout(new GridLayout(1, false));
         this.settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
         this.settingsGroup.setFont(Bootstrap.userSession.getFont(8));
         this.settingsGroup.setText("");
         this.settingsGroup.setEnabled(true);
         this.settingsTable = new Table(this.settingsGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
         gridData = new GridData(GridData.FILL_BOTH);
         this.settingsTable.setLayoutData(gridData);
         this.settingsTable.setCursor(this.cursor);
         this.settingsTable.setBackground(new Color(this.display, new RGB(255, 255, 208)));
         this.settingsTable.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
         colName = new String[]{"序", "內容", "設定值", "序", "內容", "設定值"};
         String[] column_width = new String[]{"40", "120", "250", "40", "120", "250"};
         final TableColumn[] column2 = new TableColumn[colName.length];
         for (int i = 0; i < column2.length; i++) {
            column2[i] = new TableColumn(this.settingsTable, (i == 1 || i == 4 ? SWT.RIGHT : SWT.LEFT));
            column2[i].setText(colName[i]);
            column2[i].setWidth(Integer.valueOf(column_width[i]).intValue());
            // Both branches give true, so all six settings columns can be resized.
            column2[i].setResizable(i == 0 || i == 3 || i == 1 || i == 4 ? true : true);
         }
         this.settingsTable.setFont(Bootstrap.userSession.getFont(12));
         this.settingsTable.setHeaderVisible(false);
         this.settingsTable.setLinesVisible(true);
         this.settingsTable.addListener(SWT.MouseDown, new TableClickListener6(this));
         this.settingsTable.addListener(SWT.MeasureItem, new RowHeightListener41(this));
         // Thirteen rows, one for each left/right pair of the 26 definitions.
         this.settingsTable.setItemCount(13);
         Composite composite2 = new Composite(this.shell, SWT.NONE);
         GridData grid_Data = new GridData(GridData.FILL_HORIZONTAL);
         composite2.setLayoutData(grid_Data);
         composite2.setLayout(new GridLayout(1, true));
         Group groupButtons = new Group(composite2, SWT.NONE);
         groupButtons.setLayout(new GridLayout(6, true));
         groupButtons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
         groupButtons.setEnabled(true);
         Button[] buttons = new Button[2];
         Text[] texts = new Text[2];
         // Two checkbox and text pairs, one for each of searchColumnIndexes[0] and [1], so that
         // array needs at least two entries; only the first box starts checked.
         for (int i = 0; i < 2; i++) {
            int index = this.searchColumnIndexes[i];
            String[] columnDef = this.columnDefs.get(index);
            // Slot 4 of the definition is parsed as an int and sets the text limit.
            int length = java.lang.Integer.valueOf(columnDef[4]);
            buttons[i] = new Button(groupButtons, SWT.CHECK);
            buttons[i].setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
            buttons[i].setSelection(i == 0);
            buttons[i].setCursor(this.cursor);
            buttons[i].setFont(Bootstrap.userSession.getFont(11));
            buttons[i].setText(columnDef[2]);
            buttons[i].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
            buttons[i].addSelectionListener(new RadioGroupListener3(this, buttons, i));

            texts[i] = new Text(groupButtons, SWT.BORDER);
            texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            texts[i].setFont(Bootstrap.userSession.getFont(11));
            texts[i].setEnabled(true);
            // Prefills from slot i of the first summary row, or leaves the field empty when
            // nothing was loaded.
            texts[i].setText(this.loadedRows.size() > 0 ? this.loadedRows.get(0)[i] : "");
            // The limit is the column length capped at 30, so a length of 50 gives 30.
            texts[i].setTextLimit(length >= 30 ? 30 : length);
         }
         Button submitButton = new Button(groupButtons, SWT.PUSH | SWT.BORDER);
         submitButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 1, 1));
         submitButton.setFont(Bootstrap.userSession.getFont(11));
         submitButton.setImage(Bootstrap.displayState.imageByName("Search"));
         submitButton.setText("執行搜尋");
         submitButton.setCursor(this.cursor);
         submitButton.addSelectionListener(new SearchListener5(this, buttons,
               texts));

         Button button3 = new Button(groupButtons, SWT.PUSH | SWT.BORDER);
         button3.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 1, 1));
         button3.setFont(Bootstrap.userSession.getFont(11));
         button3.setImage(Bootstrap.displayState.imageByName("Oil_cost"));
         button3.setText("油品進價");
         button3.setCursor(this.cursor);
         button3.addSelectionListener(new OilCostListener(this));
         // Seven labels, matched by index with the seven images below.
         String[] items = new String[]{"整理", "最前端", "最末端", "新增進油", "刪除", "站內輸轉", "離開"};
         Image[] images = new Image[]{
               Bootstrap.displayState.imageByName("Reflush"),
               Bootstrap.displayState.imageByName("Page_top"),
               Bootstrap.displayState.imageByName("Page_bott"),
               Bootstrap.displayState.imageByName("Plus"),
               Bootstrap.displayState.imageByName("Delete24"),
               Bootstrap.displayState.imageByName("Recal"),
               Bootstrap.displayState.imageByName("Quit")
         };
         Composite group = new Composite(this.shell, SWT.NONE);
         group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
         group.setLayout(new GridLayout(7, true));
         this.toolBars = new ToolBar[items.length];
         // Each label gets its own toolbar with one push item in a 7-column grid; the listener
         // gets the item and the window title.
         for (int i = 0; i < this.toolBars.length; i++) {
            this.toolBars[i] = new ToolBar(group, SWT.FLAT);
            this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
            this.toolBars[i].setFont(Bootstrap.userSession.getFont(12));
            this.toolBars[i].setBackground(new Color(this.display, new RGB(255, 128, 0)));
            this.toolBars[i].setCursor(this.cursor);
            ToolItem toolItem = new ToolItem(this.toolBars[i], SWT.PUSH);
            toolItem.setText(items[i]);
            toolItem.setImage(images[i]);
            toolItem.addSelectionListener(new ToolBarSelectionAdapter2(this, toolItem, title));
         }
         this.shell.addListener(SWT.Traverse, new CancelEventListener2(this));
         this.shell.open();
         // 初始填充數據
         fillTable();
         // Both fills run after the shell is opened, and each ends in packColumns, which reads the
         // table's current bounds.
         fillSettingsTable();
         // Dispatches events until the window is disposed; the code after this loop runs only once
         // it closes.
         while (!this.shell.isDisposed()) {
            if (!this.display.readAndDispatch()) {
               this.display.sleep();
            }
         }
      } catch (Exception e) {
         // Prints the class name, the current method name from the stack trace and the exception;
         // nothing is rethrown, so the constructor still finishes.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      }
      // This shell is the parent parameter, not the field, so the caller's window is enabled again
      // after this one is gone.
      shell.setEnabled(true);
   }

   /**
    * Packs each column to its content and then estimates how many rows fit in the table.
    */
   private void packColumns(Table table) {
      TableColumn[] cols = table.getColumns();
      for (TableColumn col : cols) {
         col.pack();
      }
      // Adding itemHeight - 1 rounds a part row up. For example, a height of 400, a header of 25,
      // items of 20 and a grid line of 1 give (400 - 25 + 19) / 21 = 18.
      visibleRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
   }

   /**
    * Rebuilds the summary table from loadedRows, selects the row that matches the current key
    * values, and shows the totals in the group title.
    */
   final void fillTable() {
      table.removeAll();
      // Redraw stays off while items are added, so the table repaints once at the end.
      table.setRedraw(false); // 禁用重繪
      int ltr = 0;
      int money = 0;
      for (int i = 0; i < loadedRows.size(); i++) {
         TableItem item = new TableItem(table, SWT.NONE);
         item.setText(loadedRows.get(i));
         // A row matches when its first three cells equal the first three key values, so at least
         // three key columns are needed. If no row matches, the earlier selectedIndex stays.
         if (conditions.get(0)[9].equals(item.getText(0))
               && conditions.get(1)[9].equals(item.getText(1))
               && conditions.get(2)[9].equals(item.getText(2))) {
            this.selectedIndex = i;
         }
         // Quantity and amount are summed as ints and empty cells are skipped; queryRows writes
         // both from getInt, so the cells parse.
         if (item.getText(4).length() > 0) {
            ltr += Integer.valueOf(item.getText(4));
         }
         if (item.getText(6).length() > 0) {
            money += Integer.valueOf(item.getText(6));
         }
      }
      table.setRedraw(true); // 繼續重繪
      // Scrolls the chosen row to the top and selects it.
      table.setTopIndex(selectedIndex);
      table.setSelection(selectedIndex);
      packColumns(table); // 自動調整列寬
      // The title shows the row count, the summed litres and the summed amount, separated by bars.
      oilGroup.setText("總筆數 " + table.getItemCount() + "|" + ltr + " 公升|" + money + " 元");
   }

   /**
    * Fills settingsTable from detailRows. Ordinal cells are pink, value cells are green with blue
    * text, and the first row's left value gets a brighter green.
    */
   final void fillSettingsTable() {
      settingsTable.removeAll();
      for (int i = 0; i < this.detailRows.size(); i++) {
         TableItem item = new TableItem(settingsTable, SWT.NONE);
         item.setText(this.detailRows.get(i));
         item.setBackground(0, new Color(this.display, new RGB(255, 220, 255)));
         item.setBackground(2, new Color(this.display, new RGB(187, 255, 187)));
         item.setBackground(3, new Color(this.display, new RGB(255, 220, 255)));
         item.setBackground(5, new Color(this.display, new RGB(187, 255, 187)));
         item.setFont(0, Bootstrap.userSession.getFont(12));
         item.setFont(1, Bootstrap.userSession.getFont(11));
         item.setFont(3, Bootstrap.userSession.getFont(12));
         item.setFont(4, Bootstrap.userSession.getFont(11));
         item.setForeground(2, new Color(display, new RGB(0, 0, 255)));
         item.setForeground(5, new Color(display, new RGB(0, 0, 255)));
         if (i == 0) {
            item.setBackground(2, new Color(this.display, new RGB(78, 255, 78)));
         }
      }
      packColumns(settingsTable); // 自動調整列寬
   }

   /**
    * Clears loadedRows, shows a centered 500x60 progress shell and starts DataLoadThread4 with
    * that display, bar and shell. It then runs a nested event loop until the shell is disposed. It
    * returns whatever the field holds at that point, which is the empty vector if nothing replaced
    * it. Exceptions are dropped silently.
    */
   final Vector<String[]> loadRows() {
      this.loadedRows = new Vector<String[]>();

      try {
         Display display1 = Display.getDefault();
         Shell shell1 = new Shell(SWT.BORDER);
         Monitor primaryMonitor = display1.getMonitors()[0];
         shell1.setSize(500, 60);
         shell1.setBounds(primaryMonitor.getBounds().x + Math.max(0, (primaryMonitor.getBounds().width - 500) / 2), primaryMonitor.getBounds().y
               + Math.max(0, (primaryMonitor.getBounds().height - 60) / 2), 500, 60);

         shell1.setBackground(new Color(this.display, new RGB(64, 128, 128)));
         shell1.addPaintListener(new BorderPaintListener22(this, shell1, display1));
         final ProgressBar bar1 = new ProgressBar(shell1, SWT.HORIZONTAL);
         bar1.setMinimum(0);
         bar1.setMaximum(100);
         bar1.setSelection(0);
         // At position 6,6 with size 488x48, the bar leaves a 6-pixel border inside the 500x60
         // shell (6 + 488 + 6 = 500, 6 + 48 + 6 = 60).
         bar1.setBounds(6, 6, 488, 48);
         bar1.addPaintListener(new ProgressTextPaintListener4(this, bar1, display1));

         DataLoadThread4 thread1 = new DataLoadThread4(this, display1, bar1, shell1);
         thread1.start();
         shell1.setActive();
         shell1.open();
         while (!shell1.isDisposed()) {
            if (!display1.readAndDispatch()) {
               display1.sleep();
            }
         }
      } catch (Exception e) {
      }

      return this.loadedRows;
   }

   /**
    * Reads the summary rows for the current filter and moves the progress bar as it goes, then
    * fills any empty key values from the result. A null connection returns an empty vector.
    */
   final Vector<String[]> queryRows(ProgressBar bar) {
      Vector<String[]> vector = new Vector<String[]>();
      if (conn == null) {
         return vector;
      }
      SystemSettings settings = Bootstrap.settings;
      String charsetName = settings.legacyCharset;
      Statement st = null;
      try {
         st = conn.createStatement();
         // This local hides the field and adds " where " only when a filter is set.
         String whereClause = this.whereClause.length() == 0 ? " " : " where " + this.whereClause;

         java.sql.ResultSet rs = null;
         int rowIndex = 0;
         int total = 0;
         // The count sets the progress scale; a count of zero skips the row query and leaves the
         // key values unchanged.
         rs = st.executeQuery("SELECT count(*) FROM " + this.tableName + whereClause);
         if (rs.next()) {
            total = rs.getInt(1);
         }
         rs.close();
         if (total > 0) {
            // Rows come ordered by shift, then sys_no, then tank, so "first" and "last" below
            // follow that order.
            rs = st.executeQuery("select sys_no,shift,target_tank,gasoline_vol,oil_change.price,amt,name,oil_change.mark from " + this.tableName + " left join product on oil_change.prod_id=product.product_id " + " " + whereClause + " order by shift,sys_no,target_tank");
            while (rs.next()) {
               if (total > 0) {
                  // Percentage from the rows already read: with a total of 250, the 125th row sets
                  // 100 * 125 / 250 = 50.
                  bar.setSelection(100 * (rowIndex++) / total);
               }
               String sysno = rs.getString(1);
               String shift = rs.getString(2);
               String targetTank = rs.getString(3);
               int qty = rs.getInt(4);
               double price = DataUtil.roundTo(rs.getDouble(5), 4);
               int amount = rs.getInt(6);
               // Product name and mark are decoded with the legacy charset from the system
               // settings.
               String productName = DbUtil.getStringByIndex(rs, 7, charsetName);
               String mark = DbUtil.getStringByIndex(rs, 8, charsetName);
               vector.addElement(new String[]
                  {
                     sysno,
                     shift,
                     targetTank,
                     productName,
                     String.valueOf(qty),
                     String.valueOf(price),
                     String.valueOf(amount),
                     mark
                  });
            }
            rs.close();

            // Only empty key values are filled, so a key chosen earlier survives a reload. Key j
            // takes row slot j, which assumes the key columns run in the same order as sys_no,
            // shift and tank at the start of the select.
            if (vector.size() > 0) {
               if (this.firstLoad) {
                  // on the first load the last row becomes the current record
                  for (int j = 0; j < this.conditions.size(); j++) {
                     if (this.conditions.get(j)[9].length() == 0) {
                        this.conditions.get(j)[9] = vector.get(vector.size() - 1)[j];
                        // On the first load the last row becomes the current record and its index
                        // is selected.
                        this.selectedIndex = vector.size() - 1;
                     }
                  }
                  this.firstLoad = false;
               } else {
                  for (int i = 0; i < this.conditions.size(); i++) {
                     if (this.conditions.get(i)[9].length() == 0) {
                        // On later loads the first row supplies any key value still empty.
                        this.conditions.get(i)[9] = vector.get(0)[i];
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      } finally {
         try {
            // If createStatement failed, st is null and the inner catch absorbs the exception from
            // close.
            st.close();
         } catch (Exception e) {
         }
      }
      return vector;
   }

   /**
    * Loads the single record picked by the key values in conditions slot 9 and lays out its 26
    * columns as 13 rows of left and right (ordinal, label, value) triples. If no record matches,
    * the labels appear with empty values. On an exception the rows built so far are returned.
    */
   final Vector<String[]> buildDetailRows() {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      // Timestamps are shown in GMT+8 whatever the JVM's default time zone is.
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
      PreparedStatement st = null;
      Vector<String[]> vector = new Vector<String[]>();
      try {
         // Builds "where k1=? and k2=? ..." in key order and then cuts the last "and ".
         String whereClause = " where ";
         for (int i = 0; i < this.conditions.size(); i++) {
            String sqlname = this.conditions.get(i)[1];
            whereClause = whereClause
                  + sqlname
                  + "=? and ";
         }
         if (whereClause.endsWith("and ")) {
            whereClause = whereClause.substring(0, whereClause.length() - 4);
         }
         st = this.conn.prepareStatement("select * from " + this.tableName + whereClause);
         // Binds each key by the prefix of its datatype. An empty int key becomes 0. Timestamp and
         // date keys have their slashes turned into dashes because Timestamp.valueOf and
         // Date.valueOf parse only the dashed form.
         for (int i = 0; i < this.conditions.size(); i++) {
            String datatype = this.conditions.get(i)[3];
            int scale = java.lang.Integer.valueOf(this.conditions.get(i)[5]);
            if (datatype.startsWith("int")) {
               st.setInt(i + 1, java.lang.Integer.valueOf(this.conditions.get(i)[9].length() == 0 ? "0" : this.conditions.get(i)[9]));
            } else if (datatype.startsWith("numeric")) {
               st.setDouble(i + 1, DataUtil.roundTo(java.lang.Double.valueOf(this.conditions.get(i)[9]), scale));
            } else if (datatype.startsWith("timestamp")) {
               st.setTimestamp(i + 1, java.sql.Timestamp.valueOf(this.conditions.get(i)[9].replace("/", "-")));
            } else if (datatype.startsWith("date")) {
               st.setDate(i + 1, java.sql.Date.valueOf(this.conditions.get(i)[9].replace("/", "-")));
            } else {
               st.setString(i + 1, this.conditions.get(i)[9]);
            }
         }
         java.sql.ResultSet rs = null;
         rs = st.executeQuery();
         // Only the first matching row is read.
         if (rs.next()) {
            int x = 1;
            int y = 14;
            // Row i pairs definition i (ordinals 01 to 13) with definition i + 13 (ordinals 14 to
            // 26), so at least 26 definitions are needed.
            for (int i = 0; i <= 12; i++) {
               String name1 = this.columnDefs.get(i)[1];
               String name1b = this.columnDefs.get(i)[1];
               String datatype1 = this.columnDefs.get(i)[3];
               String scale1 = this.columnDefs.get(i)[5];
               String name2 = this.columnDefs.get(i + 13)[1];
               String name2b = this.columnDefs.get(i + 13)[1];
               String datatype2 = this.columnDefs.get(i + 13)[3];
               String scale2 = this.columnDefs.get(i + 13)[5];
               String[] item = new String[6];
               item[0] = DataUtil.padInt(x++, 2);
               item[1] = this.columnDefs.get(i)[2];
               item[2] = "";
               item[3] = DataUtil.padInt(y++, 2);
               item[4] = this.columnDefs.get(i + 13)[2];
               item[5] = "";
               // int, smallint and double columns are all read with getInt.
               if (datatype1.startsWith("int") || datatype1.startsWith("smallint") || datatype1.startsWith("double")) {
                  item[2] = rs.getInt(name1b) + "";
               } else if (datatype1.startsWith("numeric")) {
                  // An empty scale counts as 0, so the value is rounded to a whole number.
                  int iscale1 = java.lang.Integer.valueOf(scale1.length() == 0 ? "0" : scale1);
                  item[2] = DataUtil.roundTo(rs.getDouble(name1b), iscale1) + "";
               } else if (datatype1.startsWith("timestamp")) {
                  try {
                     // A null timestamp makes format throw, and the catch shows it as an empty
                     // cell; longer formatted text is cut to 19 characters.
                     item[2] = simpleDateFormat.format(rs.getTimestamp(name1));
                     item[2] = item[2].length() >= 19 ? item[2].substring(0, 19) : item[2];
                  } catch (Exception e) {
                     item[2] = "";
                  }
               } else {
                  // Every other type is read as text decoded with the server encoding fetched in
                  // the constructor.
                  item[2] = DbUtil.getStringByName(rs, name1, encoding);
               }
               if (datatype2.startsWith("int") || datatype2.startsWith("smallint") || datatype2.startsWith("double")) {
                  item[5] = rs.getInt(name2b) + "";
               } else if (datatype2.startsWith("numeric")) {
                  int iscale2 = java.lang.Integer.valueOf(scale2.length() == 0 ? "0" : scale2);
                  item[5] = DataUtil.roundTo(rs.getDouble(name2b), iscale2) + "";
               } else if (datatype2.startsWith("timestamp")) {
                  try {
                     item[5] = simpleDateFormat.format(rs.getTimestamp(name2));
                     item[5] = (item[5].length() >= 19 ? item[5]
                           .substring(0, 19) : item[5]);
                  } catch (Exception e) {
                     item[5] = "";
                  }
               } else {
                  item[5] = DbUtil.getStringByName(rs, name2, encoding);
               }
               vector.addElement(item);
            }
         } else {
            // No matching record: the same 13 rows are built with labels and empty values so the
            // table keeps its shape.
            int x = 1;
            int y = 14;
            for (int i = 0; i <= 12; i++) {
               String[] name1 = this.columnDefs.get(i);
               String[] name2 = this.columnDefs.get(i + 13);
               String[] item = new String[6];
               item[0] = DataUtil.padInt(x++, 2);
               item[1] = name1[2];
               item[2] = "";
               item[3] = DataUtil.padInt(y++, 2);
               item[4] = name2[2];
               item[5] = "";
               vector.addElement(item);
            }
         }
         rs.close();
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return vector;
   }

   /**
    * Writes the edited settings table back as one update of the current record. It returns 1 on
    * success, and returns -1 after a rollback on any exception.
    */
   final int updateRows() {
      int result = 0;
      Statement st = null;
      try {
         st = this.conn.createStatement();
         // The new key values come from ordinals 1, 8 and 18: row 0 left, row 7 left and row 4
         // right, since row j's right ordinal is j + 14. They are taken before the update and
         // become the current keys only once it succeeds.
         String[] values = new String[3];
         values[0] = this.settingsTable.getItems()[0].getText(2);
         values[1] = this.settingsTable.getItems()[7].getText(2);
         values[2] = this.settingsTable.getItems()[4].getText(5);
         PreparedStatement ps = this.conn.prepareStatement(this.updateSql);
         for (int j = 0; j < this.settingsTable.getItems().length; j++) {
            // The ordinal text sets both the parameter number and the definition index: "08" binds
            // parameter 8 with the type of definition 7.
            int ordinal1 = java.lang.Integer.valueOf(this.settingsTable.getItems()[j].getText(0));
            int ordinal2 = java.lang.Integer.valueOf(this.settingsTable.getItems()[j].getText(3));
            String value1 = this.settingsTable.getItems()[j].getText(2);
            String datatype1 = this.columnDefs.get(ordinal1 - 1)[3];
            int scale1 = java.lang.Integer.valueOf(this.columnDefs.get(ordinal1 - 1)[5]);
            if (datatype1.startsWith("int") || datatype1.startsWith("smallint") || datatype1.startsWith("double")) {
               // Empty numeric cells bind as 0 rather than failing to parse.
               ps.setInt(ordinal1, java.lang.Integer.valueOf(value1.length() == 0 ? "0" : value1));
            } else if (datatype1.startsWith("numeric")) {
               ps.setDouble(ordinal1, DataUtil.roundTo(java.lang.Double.valueOf(value1.length() == 0 ? "0" : value1), scale1));
            } else if (datatype1.startsWith("timestamp")) {
               // A timestamp cell of 19 or more characters is cut to 19 and its slashes turn into
               // dashes; anything shorter, including an empty cell, binds the current DataUtil
               // date-time instead.
               if (value1.length() >= 19) {
                  ps.setTimestamp(ordinal1,
                        java.sql.Timestamp.valueOf(value1.substring(0, 19).substring(0, 19).replace("/", "-")));
               } else {
                  ps.setTimestamp(ordinal1,
                        java.sql.Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
               }
            } else {
               ps.setString(ordinal1, value1);
            }

            String value2 = this.settingsTable.getItems()[j].getText(5);
            String datatype2 = this.columnDefs.get(ordinal2 - 1)[3];
            int scale2 = java.lang.Integer.valueOf(this.columnDefs.get(ordinal2 - 1)[5]);
            if (datatype2.startsWith("int") || datatype2.startsWith("smallint") || datatype2.startsWith("double")) {
               ps.setInt(ordinal2, java.lang.Integer.valueOf(value2.length() == 0 ? "0" : value2));
            } else if (datatype2.startsWith("numeric")) {
               ps.setDouble(ordinal2, DataUtil.roundTo(java.lang.Double.valueOf(value2.length() == 0 ? "0" : value2), scale2));
            } else if (datatype2.startsWith("timestamp")) {
               if (value2.length() >= 19) {
                  ps.setTimestamp(ordinal2,
                        java.sql.Timestamp.valueOf(value2.substring(0, 19).substring(0, 19).replace("/", "-")));
               } else {
                  ps.setTimestamp(ordinal2,
                        java.sql.Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
               }
            } else {
               ps.setString(ordinal2, value2);
            }
         }
         // Key parameters follow the 26 column parameters, starting at 27. The first key binds as
         // an int and the rest as strings.
         for (int i = 0; i < this.conditions.size(); i++) {
            if (i == 0) {
               ps.setInt(i + 27, java.lang.Integer.valueOf(this.conditions.get(i)[9]));
            } else {
               ps.setString(i + 27, this.conditions.get(i)[9]);
            }
         }
         ps.addBatch();
         // The batch runs with auto-commit off, and switching it back on commits the pending work
         // under JDBC rules.
         this.conn.setAutoCommit(false);
         ps.executeBatch();
         this.conn.setAutoCommit(true);
         ps.close();
         result = 1;
         // The stored keys move to the edited values so the next detail load finds the record
         // under its new key.
         for (int j = 0; j < this.conditions.size(); j++) {
            this.conditions.get(j)[9] = values[j];
         }
      } catch (Exception e) {
         result = -1;
         System.err.println(DbUtil.getClassName() + ".table_detl_update " + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
         DbUtil.rollback(this.conn);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return result;
   }

   /**
    * Inserts one transfer record and returns its new sys_no as a string, or an empty string if
    * anything fails, after a rollback.
    */
   final String insertRecord(String status, String tradeNo, String date_time, String orginDate, String from, String to, String fromTTC, String targetTank, int targetQty) {
      String sysno = "";
      Statement st = null;
      java.sql.ResultSet rs = null;
      try {
         st = this.conn.createStatement();
         String sqltext = DbUtil.buildInsertSql(this.conn, this.tableName);
         PreparedStatement ps = this.conn.prepareStatement(sqltext);
         // The next number is the highest sys_no plus one, read through Bootstrap's main
         // connection.
         int sys_no = nextSysNo();
         // An empty source takes the lowest non-empty oilsource_id from oil_source.
         if (from.length() == 0) {
            rs = st.executeQuery("SELECT oilsource_id FROM oil_source where length(oilsource_id)>0 group by oilsource_id order by oilsource_id");
            if (rs.next()) {
               from = rs.getString(1);
            }
            rs.close();
         }
         String oil_id = "";
         String oil_type = "TT";
         // The product comes from the tank list; an unknown tank leaves oil_id empty, and
         // lookupCost then returns 0.
         for (int i = 0; i < tankList.size(); i++) {
            if (tankList.get(i)[0].equals(targetTank)) {
               oil_id = tankList.get(i)[1];
               break;
            }
         }
         // Unless date_time already has ten characters, it is built from orginDate. Because
         // Integer.valueOf comes first, + 1911 adds as a number before string joining, so a
         // leading "110" gives 2021 and not "1101911". Characters 3–4 and 5–6 follow as month and
         // day.
         if (date_time.length() != 10) {
            date_time = java.lang.Integer.valueOf(orginDate.substring(0, 3)) + 1911 + "/" + orginDate.substring(3, 5) + "/" + orginDate.substring(5, 7);
         }
         // The booking time is set to midnight of that day.
         date_time = date_time + " 00:00:00";
         String dataTime = DataUtil.getDateTime();
         // The start and end receiving times both get the same current date-time.
         String time_b = dataTime;
         String user = "站務人員";
         int delivery = targetQty;
         String del_fuel_port = "";
         String trouble_cd = "";
         int loss_note = targetQty;
         String warning = "";
         // Status "6" records a zero loading quantity and an empty transport type; other statuses
         // use targetQty and "TT".
         if (status.equals("6")) {
            loss_note = 0;
            oil_type = "";
         }
         double price = lookupCost(orginDate, oil_id);
         // Amount is quantity times unit cost, rounded to a whole number: 5000 litres at 23.45
         // gives 117250.
         int amount = (int) DataUtil.multiplyRound(targetQty, price, 0);
         String mark = "";
         // Parameters are bound in the order of the 26 column definitions, which is the order
         // buildInsertSql is expected to list.
         ps.setInt(1, sys_no); // 系統編號
         ps.setString(2, tradeNo);// 交易單號
         ps.setTimestamp(3, java.sql.Timestamp.valueOf(date_time.replace("/", "-")));// 記帳日期
         ps.setString(4, from); // 撥出單位
         ps.setString(5, to); // 撥入單位
         ps.setString(6, oil_id);// 油品編號
         ps.setString(7, warning); // 是否作廢(u)
         ps.setString(8, orginDate); // 班別
         ps.setString(9, status); // 狀態別
         ps.setTimestamp(10, java.sql.Timestamp.valueOf(dataTime.replace("/", "-")));// 收油開始時間
         ps.setTimestamp(11, java.sql.Timestamp.valueOf(time_b.replace("/", "-")));// 收油結束時間
         ps.setString(12, fromTTC);
         ps.setString(13, del_fuel_port);// 裝油口1(i)#port_no
         ps.setInt(14, loss_note); // 裝油數量1(I)
         ps.setString(15, trouble_cd); // 裝油口2(i)#port_no
         ps.setInt(16, 0); // 裝油數量2(I)
         ps.setString(17, oil_type); // 運輸工具
         ps.setString(18, targetTank); // 收油油槽#tank
         ps.setInt(19, targetQty); // 調撥油量(I)
         ps.setInt(20, delivery); // 實收油量(I)
         // Both temperatures are always stored as 25.
         ps.setInt(21, 25); // 來油溫度(i)
         ps.setInt(22, 25); // 油槽溫度(i)
         ps.setString(23, user); // 收油人
         ps.setDouble(24, price); // 進價(d)
         ps.setInt(25, amount); // 金額(I)
         ps.setString(26, mark); // 註記
         ps.addBatch();
         this.conn.setAutoCommit(false);
         ps.executeBatch();
         this.conn.setAutoCommit(true);
         ps.close();
         sysno = String.valueOf(sys_no);
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
         DbUtil.rollback(this.conn);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return sysno;
   }

   /**
    * Deletes each given row by its key values in one batch with auto-commit off. It returns true
    * only if the whole batch ran, and rolls back and returns false on any exception.
    */
   final boolean deleteRows(java.util.Vector<String[]> rows) {
      boolean deleted = false;
      try {
         // One "key=?" per key column, joined with "and"; the last "and " is cut.
         String sqltext = "delete from " + this.tableName + " where ";
         for (int i = 0; i < this.conditions.size(); i++) {
            String[] values = this.conditions.get(i);
            sqltext = sqltext + values[1] + "=? and ";
         }
         if (sqltext.endsWith("and ")) {
            sqltext = sqltext.substring(0, sqltext.length() - 4);
         }
         PreparedStatement ps2 = this.conn.prepareStatement(sqltext);
         for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < rows.get(i).length; j++) {
               // Value j of each row is bound with the type of key column j, so each row must list
               // its keys in conditions order.
               String datatype = this.conditions.get(j)[3];
               int scale = java.lang.Integer.valueOf(this.conditions.get(j)[5]);
               if (datatype.startsWith("int")) {
                  ps2.setInt(j + 1, java.lang.Integer.valueOf(rows.get(i)[j]));
               } else if (datatype.startsWith("numeric")) {
                  ps2.setDouble(j + 1, DataUtil.roundTo(java.lang.Double.valueOf(rows.get(i)[j]), scale));
               } else if (datatype.startsWith("timestamp")) {
                  ps2.setTimestamp(j + 1,
                        java.sql.Timestamp.valueOf(rows.get(i)[j].replace("/", "-")));
               } else {
                  ps2.setString(j + 1, rows.get(i)[j]);
               }
            }
            ps2.addBatch();
         }
         this.conn.setAutoCommit(false);
         ps2.executeBatch();
         this.conn.setAutoCommit(true);
         ps2.close();

         deleted = true;
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
         DbUtil.rollback(this.conn);
      }
      return deleted;
   }

   /**
    * Returns the unit cost for a product from the cost row in d_oil_cost that covers the first
    * seven characters of date. It returns 0 when the product is empty, the date is not nine
    * characters long, no row covers it, the product is not among the four codes, or the query
    * fails.
    */
   public static double lookupCost(String date, String productNo) {
      String[] productNos = new String[]{
            "113F 12092005",
            "113F 12095001",
            "113F 12098008",
            "113F 51001007"
      };
      double cost = 0;
      if (productNo.length() == 0 || date.length() != 9) {
         return cost;
      }
      Statement st = null;
      try {
         st = Bootstrap.getReportConnection().createStatement();
         double[] costs = new double[4];
         // A fixed starting bound that the date key is compared with before any row has been seen;
         // comparisons are lexical string order.
         String lastDateString = "1991231";
         ResultSet rs = st.executeQuery(
               "select * from d_oil_cost where date>='1100101' order by date desc");
         // rows come newest first; stop at the first period that covers the date
         while (rs.next()) {
            String dateString = rs.getString("date");
            // Rows come newest first. A row is skipped while it is dated after the key, and its
            // date becomes the bound. The first row dated on or before the key is taken. For
            // example, with rows "1200000" then "1100000" and key "1150000", the first is skipped
            // and the second is used.
            if (date.substring(0, 7).compareTo(dateString) < 0 || date.substring(0, 7).compareTo(lastDateString) > 0) {
               lastDateString = dateString;
               continue;
            }
            costs[0] = DataUtil.roundTo(rs.getDouble("cost1"), 5);
            costs[1] = DataUtil.roundTo(rs.getDouble("cost2"), 5);
            costs[2] = DataUtil.roundTo(rs.getDouble("cost3"), 5);
            costs[3] = DataUtil.roundTo(rs.getDouble("cost4"), 5);
            break;
         }
         rs.close();
         // The four product codes map by position to cost1 to cost4, each rounded to five places;
         // an unmatched code keeps cost at 0.
         for (int i = 0; i < 4; i++) {
            if (productNo.equals(productNos[i])) {
               cost = costs[i];
               break;
            }
         }
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "."
               + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return cost;
   }

   /**
    * Returns the highest sys_no in oil_change plus one, so 57 gives 58. It returns 0 when the
    * table is empty or the query fails.
    */
   private static int nextSysNo() {
      int lastSysNo = 0;
      Statement st = null;
      try {
         java.sql.Connection conn = Bootstrap.getMainConnection();
         st = conn.createStatement();
         java.sql.ResultSet rs = st.executeQuery("select sys_no from oil_change order by sys_no desc limit 1");
         if (rs.next()) {
            lastSysNo = rs.getInt(1) + 1;
         }
         rs.close();
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return lastSysNo;
   }

   /**
    * Reads every tank with its product number and decoded product name, ordered by tank number. It
    * returns an empty vector if the query fails.
    */
   private static Vector<String[]> loadTanks() {
      Statement st = null;
      Vector<String[]> result = new Vector<String[]>();
      try {
         st = Bootstrap.getMainConnection().createStatement();
         SystemSettings settings = Bootstrap.settings;
         String charsetName = settings.legacyCharset;
         ResultSet rs = st.executeQuery("SELECT tank_data.tankno,tank_data.productno,product.name FROM tank_data left join product on tank_data.productno=product.product_id order by tankno");
         while (rs.next()) {
            String[] tank = new String[3];
            tank[0] = rs.getString(1);
            tank[1] = rs.getString(2);
            tank[2] = DbUtil.getStringByIndex(rs, 3, charsetName);
            result.addElement(tank);
         }
         rs.close();
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      } finally {
         try {
            st.close();
         } catch (Exception e) {
         }
      }
      return result;
   }
}

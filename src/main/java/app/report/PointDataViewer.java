/*
 * Shows one yearly point table in a window with a sortable data table, a side table of one
 * record's field values, a range button and a row of tool buttons. The constructor picks filter
 * columns, seeds the shared query rows so only today's date-time range is active, builds
 * whereClause, loads both row lists, then builds the widgets and blocks in its own event loop
 * until the window closes. loadRows runs a progress dialog; queryRows fetches rows, appends a
 * total row and fills the filter values that loadSummaryRows uses to look up one record. Listener
 * classes get this viewer and call refreshTable and refreshSummary.
 */
package app.report;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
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
 * 點數資料檢視視窗<br>
 *
 */
public final class PointDataViewer extends Thread implements Runnable {
	Shell window;
	private Display display;
	private Cursor cursor; //手型游標
	SwtImageBuffer options = new SwtImageBuffer();
	private Group tableGroup;
	private Group rangeGroup;
	Table table;
	private Table summaryTable;
	/**
	 * Each element is a String[] whose slot 1 is the column name, 2 the heading, 3 the type name,
	 * 5 the scale and 7 the filter marker, as read below.
	 */
	Vector columnDefs; //表格欄位定義
	/**
	 * Rows in display order; after a query the last element is the total row appended by
	 * queryRows.
	 */
	Vector rows; //排序結果資料列
	Vector summaryRows; //欄位名稱及內容資料列
	/**
	 * Each entry is a copied column definition plus three slots, the first holding its columnDefs
	 * index; queryRows and loadSummaryRows read slot 8 as that index and slot 9 as the filter
	 * value, which lines up when a definition has eight entries.
	 */
	Vector filterColumns = new Vector(); //過濾條件欄位定義
	int visibleRowCount = 20; //可見資料列數
	ToolBar[] toolBars; //功能按鈕
	String tableName; //表格名稱
	Connection conn; //資料庫連線
	int topRow = 0; //表格畫面第一個資料列
	/**
	 * Condition text without the leading where keyword; empty means queryRows adds no condition.
	 */
	String whereClause = ""; //選取條件
	private String encoding; //資料庫文字編碼
	int dir = SWT.UP; //排序方向
	/**
	 * Display position i shows columnDefs entry columnIndexes[i]; this mapping drives the headers,
	 * the fetched rows and the filter defaults.
	 */
	private int[] columnIndexes; //表格畫面上的欄位索引
	String year;

	public PointDataViewer(Shell shell, String reportId, int[] columnIndexes) {
		year = DataUtil.getRocYear();
		conn = Bootstrap.getReportConnection();
		tableName = "d_point_" + year;
		encoding = DbUtil.getServerEncoding(conn); //資料庫文字編碼
		DbUtil.buildUpdateSqlPlain(conn, tableName);
		String[] tableColumns = new String[] { "點數編號", "班別", "日期時間",
				"島別(i)", "槍號", "車號(u)", "商品編號", "商品名稱", "數量", "單價", "金額",
				"有效期限", "點數", "作廢", "註記", "兌換班別", "兌換時間", "兌換員工" };
		this.columnDefs = DbUtil.getColumnDefinitions(conn, tableName, tableColumns);
		String[] tagCodes;
		for (int i = 0; i < columnDefs.size(); i++) {
			if (((String[]) columnDefs.get(i))[7].length() > 0) { //第8項有值的欄位列為過濾條件欄位
				// The copy is three slots longer so the filter entry keeps every definition field
				// and gains room for its index and two values.
				tagCodes = new String[((String[]) columnDefs.get(i)).length + 3];
				for (int j = 0; j < ((String[]) columnDefs.get(i)).length; j++)
					tagCodes[j] = ((String[]) columnDefs.get(i))[j];
				
				// 已設定的條件值
				tagCodes[((String[]) columnDefs.get(i)).length] = String.valueOf(i); //在表格內的索引值
				// With eight-entry definitions this is slot 9, the filter value; it stays empty
				// until queryRows copies it from the first fetched row, and later queries keep a
				// value once set.
				tagCodes[((String[]) columnDefs.get(i)).length + 1] = "";
				tagCodes[((String[]) columnDefs.get(i)).length + 2] = "";
				filterColumns.addElement(tagCodes);
			}
		}

		// 查詢條件選項
		Vector rangeChoices = new Vector();
		rangeChoices.addElement(new String[] { "0", "" });
		rangeChoices.addElement(new String[] { "1", "shift" });
		rangeChoices.addElement(new String[] { "2", "date_time" });
		rangeChoices.addElement(new String[] { "3", "island" });
		rangeChoices.addElement(new String[] { "5", "" });
		rangeChoices.addElement(new String[] { "15", "shift" });

		// 初始化查詢條件值
		Bootstrap.queryResults.clearRows();
		Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		// Only this third row is active, ranging from midnight of the date at offset 0 to the
		// current date-time.
		Bootstrap.queryResults.addRow(new String[] { "Y",
				DataUtil.getDateOffset(0) + " 00:00:00",
				DataUtil.getDateTime() });
		Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		Vector vd = Bootstrap.queryResults.rows;
		String where = "";
		for ( int i = 0; i < vd.size(); i++ ) {
			if (((String[]) vd.get(i))[0].equals("Y")) { //使用中
				// For the active row 2 this reads choice "2", takes columnDefs[2][1] as column
				// name c and appends "(c>='<from>' and c<='<to>') and ".
				int index = Integer.valueOf(((String[]) rangeChoices.get(i))[0]).intValue();
				String colName = ((String[]) columnDefs.get(index))[1];
				where += "(" + colName + ">='"
							+  ((String[]) vd.get(i))[1]
							+ "' and " + colName + "<='"
							+ ((String[]) vd.get(i))[2] + "') and ";
			}
		}
		// Dropping the last four characters removes the final "and ", so one range leaves "(c>='a'
		// and c<='b') "; with no active row both stay empty.
		whereClause = where.length() >= 4 ? where.substring(0, where.length() - 4) : ""; //去除結尾的 and
		
		// Set before loadRows because queryRows maps every fetched row through it.
		this.columnIndexes = columnIndexes;
		this.rows = loadRows();
		// Comes after loadRows since its condition uses the filter values queryRows copies from
		// the first fetched row.
		this.summaryRows = loadSummaryRows();
		
		//建立介面
		try {
			display = Display.getDefault();
			window = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			Rectangle rect = monitors[0].getBounds();
			int displayWidth = rect.width; //螢幕寬度
			int windowHeight = 720;
			window.setLayout(new GridLayout(1, false));
			window.setSize(displayWidth, windowHeight);
			// The window is as wide as the first monitor, so the x offset is 0; on a
			// 1080-pixel-high monitor wy is its top plus (1080-720)/2 = 180.
			int wx = monitors[0].getBounds().x + Math.max(0, (rect.width - displayWidth) / 2);
			int wy = monitors[0].getBounds().y + Math.max(0, (rect.height - windowHeight) / 2);
			window.setBounds(wx, wy, displayWidth, windowHeight); //視窗元件置中
			window.setBackground(new Color(display, new RGB(255, 128, 64)));
			window.setText(Bootstrap.settings.stationName + " " + reportId + " 年度 " + year);
			
			//資料表格
			Composite tableArea = new Composite(window, SWT.NONE);
			tableArea.setLayout(new FillLayout(SWT.VERTICAL));
			tableArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout tgrid = new GridLayout();
			tgrid.numColumns = 2;
			// This GridLayout replaces the FillLayout set above, giving two columns: the table
			// group on the left and the range group on the right.
			tableArea.setLayout(tgrid);
			
			tableGroup = new Group(tableArea, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			table = new Table(tableGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			TableColumn[] realColumns = new TableColumn[this.columnIndexes.length];
			for (int i = 0; i < realColumns.length; i++) {
				int adjustIndex = this.columnIndexes[i]; //實際欄位位置
				String[] columnDef = (String[]) this.columnDefs.get(adjustIndex);
				int columnIndex = i;
				realColumns[i] = new TableColumn(table,
						columnDef[3].startsWith("int") ? SWT.RIGHT : SWT.LEFT);
				realColumns[i].setResizable(true);
				realColumns[i].setText(columnDef[2]);
				// Data columns share three quarters of the screen width, e.g. 1920 * 3 / 4 / 10 =
				// 144 pixels for ten columns, until fitColumns packs them.
				realColumns[i].setWidth(displayWidth * 3 / 4 / realColumns.length);
				realColumns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// The listener gets the display position i, not the columnDefs index.
				SortColumnListener9 sortColumn = new SortColumnListener9(this, columnIndex);
				realColumns[i].addListener(SWT.Selection, sortColumn);
				//单击列标题进行排序
			}
			table.setSortColumn(realColumns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(11));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new LazyFillListener(this));
			table.addListener(SWT.Selection, new SelectionChangeListener3(this));

			Button filterButton = new Button(tableGroup, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			filterButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			filterButton.setFont(Bootstrap.userSession.getFont(10));
			filterButton.setImage(Bootstrap.displayState.imageByName("Range"));
			filterButton.setText("顯示範圍設定");
			filterButton.setCursor(cursor);
			filterButton.addSelectionListener(new QueryBuildListener2(this, rangeChoices));
			
			//篩選條件
			rangeGroup = new Group(tableArea, SWT.NONE);
			rangeGroup.setLayout(new GridLayout(1, false));
			rangeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			rangeGroup.setFont(Bootstrap.userSession.getFont(8));
			rangeGroup.setText("");
			rangeGroup.setEnabled(true);
			summaryTable = new Table(rangeGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			summaryTable.setLayoutData(new GridData(GridData.FILL_BOTH));
			summaryTable.setCursor(cursor);
			summaryTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			summaryTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] headings = { "內容", "設定值" }; // 欄位名稱及內容兩個欄位
			TableColumn[] summaryColumns = new TableColumn[2];
			for (int i = 0; i < 2; i++) {
				summaryColumns[i] = new TableColumn(summaryTable, SWT.LEFT);
				summaryColumns[i].setText(headings[i]);
				summaryColumns[i].setWidth(displayWidth/4/2);
				summaryColumns[i].setResizable(true);
			}
			summaryTable.setFont(Bootstrap.userSession.getFont(10));
			summaryTable.setHeaderVisible(false);
			summaryTable.setLinesVisible(true);
			summaryTable.addListener(SWT.MeasureItem, new RowHeightListener28(this));
			summaryTable.setItemCount(this.columnDefs.size());

			//畫面下方裝飾區
			Composite sortOptions = new Composite(window, SWT.NONE);
			sortOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			sortOptions.setLayout(new GridLayout(1, true));
			sortOptions.addPaintListener(new GradientCyanWhitePainter(this));
			String[] optionNames = new String[] {
					"整理", "上頁", "下頁", "最前端", "最末端", "更換年度", "離開" };
			Image[] optionImages = new Image[] { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Newyear"), Bootstrap.displayState.imageByName("Quit") };
			
			//功能按鈕群組
			Composite toolOptions = new Composite(window, SWT.NONE);
			toolOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolOptions.setLayout(new GridLayout(optionNames.length, true));
			toolOptions.addPaintListener(new GradientWhiteCyanPainter(this));
			toolBars = new ToolBar[optionNames.length];
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(toolOptions, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1,1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);
				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(optionNames[i]);
				toolItem.setImage(optionImages[i]);
				toolItem.addSelectionListener(new ToolbarActionListener9(this, optionNames, toolItem, reportId));
			}
			window.addListener(SWT.Traverse, new DetailSuppressListener6(this));
			// The table and summary are filled only after open, and the loop then blocks the
			// constructor until the window is disposed.
			window.open();
			refreshTable();
			refreshSummary();
			while (!window.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
			
		} catch (Exception ex) {
			// Any failure while building or running the window is printed with the current method
			// name from the stack trace, and execution falls through to re-enable the parent
			// shell.
			System.err.println(DbUtil.getClassName() + "."
				+ Thread.currentThread().getStackTrace()[1].getMethodName()
				+ "  : " + ex);
		}
		shell.setEnabled(true);
	}

	//自動調整欄位大小
	private void fitColumns(Table table) {
		for (TableColumn tableColumn : table.getColumns()) tableColumn.pack();
		//依據字型大小調整可見列數
		int height = table.getBounds().height;
		int headerHeight = table.getHeaderHeight();
		int itemHeight = table.getItemHeight();
		int lineWidth = table.getGridLineWidth();
		visibleRowCount = (height - headerHeight + itemHeight - 1)/ (itemHeight + lineWidth);
	}

	//重整表格資料
	final void refreshTable() {
		// Drops all items, then suspends redraw while items are re-created from rows, ending with
		// the total row.
		table.removeAll();
		table.setRedraw(false);
		
		//創建表格資料列
		for (int i = 0; i < rows.size(); i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText((String[]) rows.get(i));
			//依內容顯示不同顏色
			String category_id = tableItem.getText(9);
			if (category_id.length() > 0 ) {
				//顯示藍色
				tableItem.setForeground( new Color(display, new RGB(0, 0, 255)) );
			}
			else if (tableItem.getText(0).startsWith("合計") ||
					tableItem.getText(8).length() > 0) { //作廢
				//合計列或作廢資料，顯示紅色
				tableItem.setForeground( new Color(display, new RGB(255, 0, 0)) );
			}
			else if (tableItem.getText(10).length() > 0 ) {
				//顯示紫紅色
				tableItem.setForeground( new Color(display, new RGB(255, 0, 255)) ); 
			}
		}
		table.setRedraw(true); //開啟表格資料畫面更新
		// Restores the scroll position and selection kept in topRow after the rebuild.
		table.setTopIndex(topRow); //設定顯示表格資料起始列
		table.setSelection(topRow); //設定選取資料列

		//設定欄寬
		fitColumns(table);

		//顯示資料回傳量
		tableGroup.setText("總筆數 " + (rows.size() - 1));
	}

	// 更新欄位內容資料
	final void refreshSummary() {
		summaryTable.removeAll();
		for (int i = 0; i < summaryRows.size(); i++) { //依欄位名稱及內容建立資料表格
			TableItem sumRow = new TableItem(summaryTable, SWT.NONE);
			sumRow.setText(((String[]) summaryRows.get(i)));
			sumRow.setBackground(0, new Color(display, new RGB(255, 220, 255)));
		}

		//調整欄位寬度
		fitColumns(summaryTable);
	}

	//載入資料列
	final Vector loadRows() {
		// The field is reset before the dialog runs and returned as it stands once the dialog is
		// disposed, so the result is whatever rows holds by then.
		rows = new Vector();
		try {
			Display display = Display.getDefault();
			Shell dialog = new Shell(SWT.BORDER);
			Monitor[] monitors = display.getMonitors();
			Rectangle rect = monitors[0].getBounds();
			dialog.setSize(500, 60);
			// Centres the 500x60 box on the first monitor, e.g. 1920x1080 gives x = 710 and y =
			// 510 from its origin.
			int x = monitors[0].getBounds().x + Math.max(0, (rect.width - 500) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (rect.height - 60) / 2);
			dialog.setBounds(x, y, 500, 60); //視窗元件置中
			dialog.setBackground(new Color(this.display, new RGB(64, 128, 128))); //背景色
			dialog.addPaintListener(new BorderPainter32(this, dialog, display));
			ProgressBar progressBar = new ProgressBar(dialog, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);
			progressBar.addPaintListener(new ProgressTextPainter36(this, progressBar, display));
			// The worker thread starts before the dialog opens; the loop below keeps dispatching
			// events until the dialog is disposed, which is what lets this method return.
			new ProgressThread9(this, display, progressBar, dialog).start();
			dialog.setActive();
			dialog.open();
			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
		}
		return rows;
	}

	/**以進度列執行查詢，傳回查到的紀錄
	 * @param myBar 進度列
	 * @return 查到的紀錄，最後一列為合計列
	 */
	final Vector queryRows(ProgressBar myBar) {
		Vector v = new Vector();
		// Without a connection the result is empty and has no total row.
		if (conn == null) return v; //沒有資料庫連線
		
		// 回傳點數資料
		String[] row;
		Statement st = null;
		try {
			st = conn.createStatement();
			int subtotal = 0;

			// 條件及排序欄位
			String where = whereClause.length() == 0 ? " " : " where " + whereClause;
			String order = " order by ";
			for ( int i = 0; i < filterColumns.size(); i++ ) {
				String[] rc = (String[]) filterColumns.get(i);
				order += rc[1] + ",";
			}
			String orderById = " order by id";

			int total = 0;
			int recNo = 0;
			String sql = "SELECT count(*) FROM " + tableName + where + "  limit 3000"; //限制顯示筆數
			ResultSet rs = st.executeQuery(sql);
			if (rs.next()) total = rs.getInt(1);
			rs.close();

			int pieces = 0;
			int cash = 0;
			sql = "select * from " + tableName + where + orderById + " limit 3000"; //限制顯示筆數
			rs = st.executeQuery(sql);
			while (rs.next()) { //逐筆讀取資料，並更新各欄位統計值
				if (total > 0) { //依總數量，更新進度列
					recNo++;
					// Percent done, e.g. record 100 of 250 sets 100*100/250 = 40; with a zero
					// count the bar stays at 0.
					myBar.setSelection(recNo * 100 / total);
				}
				// As long as columnDefs, but only the first columnIndexes.length slots are filled,
				// in display order.
				row = new String[this.columnDefs.size()];
				for (int i = 0; i < this.columnIndexes.length; i++) {
					int adjustIndex = this.columnIndexes[i]; //實際欄位位置
					String[] columnDef = (String[]) this.columnDefs.get(adjustIndex);
					int ndigits = columnDef[5].length() > 0 ? Integer.valueOf(columnDef[5]).intValue() : 0;
					if (columnDef[3].startsWith("numeric")) {
						// The columnDefs index is used as the zero-based position in the select *
						// result; JDBC positions start at 1.
						double n = rs.getDouble(adjustIndex + 1);
						row[i] = DataUtil.formatDecimal(Double.valueOf(n), ndigits);
					} else {
						row[i] = DbUtil.getStringByIndex(rs, adjustIndex + 1, encoding);
					}
				}
				
				// 更新合計欄
				if (row[8].equals("0")) { // 不作廢
					pieces += Integer.valueOf(row[6]).intValue();
					cash += Integer.valueOf(row[7]).intValue();
					subtotal += 1; // 合計筆數
				}
				// After totalling, column 8 becomes empty or 是, which refreshTable colours red.
				row[8] = row[8].equals("0") ? "" : "是"; // 不作廢
				v.addElement(row); // 加入整批資料
			} //while
			rs.close();

			if (v.size() > 0) { // 未設定的篩選值以第一筆資料填入
				for ( int i = 0; i < filterColumns.size(); i++ ) {
					String[] rc = (String[]) filterColumns.get(i);
					int defIndex = Integer.valueOf(((String[]) filterColumns.get(i))[8]).intValue(); //取得資料欄位索引
					int newIndex = defIndex;
					// When the filter column is not displayed, newIndex stays defIndex.
					for (int j = 0; j < columnIndexes.length; j++) if (columnIndexes[j] == defIndex) newIndex = j; //表格畫面上的位置
					if (rc[9].length() > 0) continue; // 不更新前面已設定的條件欄位
					rc[9] = ((String[]) v.get(0))[newIndex]; //設定預設篩選值為第一筆的內容
					filterColumns.set(i, rc);
				}
			}
			// Ten entries: label, valid-record count at column 2, piece and cash totals at columns
			// 6 and 7; refreshTable colours it red from the label.
			row = // 合計列
					new String[] { "合計", "", "有效張數 " + subtotal, "", "", "",
							String.valueOf(pieces), String.valueOf(cash), "", "" };
			v.addElement(row); // 加入合計列
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				st.close();
			} catch (Exception e) {
			}
		}
		return v;
	}

	
	// 依篩選值查詢資料，列出各欄位名稱及內容
	final Vector loadSummaryRows() {
		String[] row;
		Vector v = new Vector();
		Statement st = null;
		try {
			st = conn.createStatement();

			// 條件欄位
			String sql, where = " where ";
			// Each filter value in slot 9 is turned into a literal by column type and joined with
			// and.
			for ( int i = 0; i < filterColumns.size(); i++ ) {
				String[] rc = (String[]) filterColumns.get(i);
				String colName = ((String[]) filterColumns.get(i))[1];
				String colType = ((String[]) filterColumns.get(i))[3]; //欄位類型
				// Slot 5 must hold an integer scale; an empty or non-numeric value throws before
				// any row is built, so the catch returns an empty vector.
				int scale = Integer.valueOf(((String[]) filterColumns.get(i))[5]).intValue();
				if (colType.startsWith("int"))
					where += colName + "=" + Integer.valueOf(rc[9]) + " and ";
				else if (colType.startsWith("numeric"))
					where += colName + "=" + DataUtil.roundTo(Double.valueOf(rc[9]).doubleValue(), scale) + " and ";
				else if (colType.startsWith("timestamp")) //日期時間
					where += colName + "='" + Timestamp.valueOf(rc[9].replace("/", "-")) + "' and ";
				else if (colType.startsWith("date")) //日期
					where += colName + "='" + Date.valueOf(rc[9].replace("/", "-")) + "' and ";
				else //文字，單引號需跳脫
					where += colName + "='" + (rc[9] == null ? null : rc[9].replace("'", "''")) + "' and ";
			}
			if (where.endsWith("and ")) where = where.substring(0, where.length() - 4);

			sql = "select * from " + tableName + where;
			ResultSet rs = st.executeQuery(sql);
			// Only the first matching record is shown, one summary row per column definition with
			// its heading and value.
			if (rs.next()) {
				for (int i = 0; i < columnDefs.size(); i++) {
					String[] columnDef = (String[]) columnDefs.get(i);
					String columnName = columnDef[1];
					String columnType = columnDef[3]; //欄位類型
					String columnScale = columnDef[5]; //小數位數
					row = new String[] { columnDef[2], "" };
					if (columnType.startsWith("int") // 整數
							|| columnType.startsWith("smallint") // 整數
							|| columnType.startsWith("double")) { // 倍精度
						row[1] = rs.getInt(columnName) + "";
					} 
					else if (columnType.startsWith("numeric")) { // 有小數點位數
						// Here an empty scale falls back to 0 digits instead of throwing.
						int ndigits = Integer.valueOf(columnScale.length() == 0? "0": columnScale).intValue();
						double n = rs.getDouble(columnName);
						row[1] = DataUtil.roundTo(n, ndigits) + "";
					} 
					else { // 字串格式
						row[1] = rs.getString(columnName);
					}
					v.addElement(row);
				}
			} else { // 查無資料時僅列出欄位名稱
				for (int i = 0; i < columnDefs.size(); i++) {
					String[] columnDef = (String[]) columnDefs.get(i);
					row = new String[] { columnDef[2], "" };
					v.addElement(row);
				}
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				st.close();
			} catch (Exception e) {
			}
		}
		return v;
	}
}

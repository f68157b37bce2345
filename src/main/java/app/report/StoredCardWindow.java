/*
 * Builds and runs a window for the "stored" card table, with a card list on the left and a
 * label/value detail table on the right. The constructor reads the column definitions, loads the
 * card list behind a progress shell and loads the details for selectedId. It then builds the
 * widgets, opens the shell and runs its own event loop, so it returns only when the window closes.
 * Listeners share selectedId, selectedIndex, whereClause, cards and settingValues with the load
 * methods. saveCards writes the detail rows back through updateSql, and addCard inserts a new card
 * row if its id is absent.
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

/**
 * 儲值功能相關卡片
 */
public final class StoredCardWindow extends Thread implements Runnable {

	/**
	 * Main window; ColumnSortListener disables it while a sort runs.
	 */
	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer dataHelper = new SwtImageBuffer();
	private Group tableGroup; // 顯示車牌清單子集
	private Group settingsGroup; // 顯示儲值設定清單子集

	Table table; // 顯示車牌資料
	Table settingsTable; // 顯示儲值設定

	/**
	 * One String[] per requested column; loadSettings and saveCards walk it by index, so its order
	 * is the order of the detail rows and of the update parameters.
	 */
	Vector cardFields; // 欄位名稱(1), 顯示用表頭文字(2), 欄位型態(3), 欄位長度(4), 小數點位數(5)...

	/**
	 * Each element is a String[4] of stored_id, car_no, bal_now as text and bal_tran_time, as
	 * built by queryCards.
	 */
	Vector cards; // 儲值清單

	/**
	 * Each element is a String[2] of label and value, one per cardFields entry.
	 */
	Vector settingValues; // 卡片儲值相關資訊

	private String updateSql;

	/**
	 * Recomputed by fitColumns from the table height after each reload.
	 */
	int visibleRows = 20; // 可見列的數量

	private ToolBar[] toolBars;

	String tableName; // 要顯示的資料表名稱
	private Connection conn; // 資料庫連線

	/**
	 * Row of the card table to scroll to and select; reloadCards sets it where a row's id equals
	 * selectedId and otherwise keeps its earlier value.
	 */
	int selectedIndex = 0; // 當前被選定的資料列

	/**
	 * Raw SQL condition; queryCards prepends " where " to it, and an empty string means no filter.
	 */
	String whereClause = ""; // 設定資料表查詢條件

	/**
	 * Read only when the header tooltips are built, so every tooltip shows the ascending text.
	 */
	int dir = SWT.UP;
	/**
	 * Set to the first card id by queryCards on the first load; loadSettings, reloadCards and
	 * saveCards all key on it.
	 */
	String selectedId = ""; // 當前底下子面板顯示內容屬於哪一筆紀錄

	/**
	 * 儲值功能相關卡片
	 */
	public StoredCardWindow(Shell parent, String title, Connection connection) {
		super();
		this.conn = connection;
		this.tableName = "stored";

		DbUtil.getServerEncoding(this.conn);

		// Built once here and reused by every saveCards call.
		this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);
		this.cardFields = DbUtil.getColumnDefinitions(this.conn, this.tableName,
				new String[] { "卡號(i)", "車號(u)", "姓名", "統一編號(i)", "電話", "手機", "連絡地址", "郵件", "群組代碼", "是否要里程數",
						"現在里程數", "授權碼(i)", "啟用日期", "交易時間", "期初餘額", "異動儲值", "現在餘額", "停用時間", "停用註記",
						"油品名稱" });

		for (int i = 0; i < cardFields.size(); i++) {
			if (((String[]) cardFields.get(i))[7].length() > 0) {
				String[] item = new String[((String[]) cardFields.get(i)).length + 3];
				for (int j = 0; j < ((String[]) cardFields.get(i)).length; j++) {
					item[j] = ((String[]) cardFields.get(i))[j];
				}
				item[((String[]) cardFields.get(i)).length] = String.valueOf(i);
				item[((String[]) cardFields.get(i)).length + 1] = "";
				item[((String[]) cardFields.get(i)).length + 2] = "";
			}

		}

		// Pairs of index strings with empty second values, handed to the range-setting button's
		// QueryBuildListener.
		Vector tableConstrains = new Vector();
		tableConstrains.addElement(new String[] { "0", "" });
		tableConstrains.addElement(new String[] { "1", "" });
		tableConstrains.addElement(new String[] { "2", "" });
		tableConstrains.addElement(new String[] { "5", "" });

		Bootstrap.queryResults.clearRows();
		// loadCards runs its own progress shell and dispatch loop before this window's shell
		// exists, and returns whatever cards holds when that shell is disposed.
		this.cards = this.loadCards(); // 儲值清單

		// 載入選定卡片相關的儲值資訊
		this.settingValues = this.loadSettings();

		try {
			this.display = Display.getDefault();
			this.shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			this.cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false)); // 排版使用GridLayout

			// 將shell本身的size設為固定
			shell.setSize(1024, 768);
			// Centres the 1024x768 window on the first monitor; a 1920x1080 monitor gives x 448
			// and y 156 relative to its origin.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 1024) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 768) / 2);
			shell.setBounds(x, y, 1024, 768);
			shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
			shell.setText(title);

			// 建立上面部分程式會顯示的各種元件,按鈕
			Composite toppane = new Composite(shell, SWT.NONE); // 搜尋設定上方區塊
			toppane.setLayout(new FillLayout(SWT.VERTICAL));
			toppane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout hGridLayout = new GridLayout();
			// Two columns, so the card group and the detail group sit side by side.
			hGridLayout.numColumns = 2;
			toppane.setLayout(hGridLayout);

			// Table group
			this.tableGroup = new Group(toppane, SWT.NONE);
			GridLayout tableGroupLayout = new GridLayout(1, false);
			this.tableGroup.setLayout(tableGroupLayout);
			this.tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

			{// 建立表格控制項
				this.table = new Table(this.tableGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);

				GridData tableLayoutData = new GridData(GridData.FILL_BOTH);

				this.table.setLayoutData(tableLayoutData);
				this.table.setCursor(cursor);

				table.setBackground(new Color(display, new RGB(255, 255, 208)));
				table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			}

			{// 建立表格的表頭及功能
				String[] sTitle = { "卡號", "車號", "現在餘額", "最後交易日期時間" };
				TableColumn[] column = new TableColumn[sTitle.length];
				for (int i = 0; i < sTitle.length; i++) {
					final int index = i;
					// Column 2 (balance) is right-aligned and column 3 (time) is 140 wide instead
					// of 120.
					column[i] = new TableColumn(table, i == 2 ? SWT.RIGHT : SWT.LEFT);
					column[i].setResizable(true);
					column[i].setText(sTitle[i]);

					column[i].setWidth(i == 3 ? 140 : 120);

					column[i].setToolTipText((this.dir == SWT.UP ? "順向" : "逆向") + "排序");
					// Each header column gets its own listener carrying its index.
					column[i].addListener(SWT.Selection, new ColumnSortListener(this, index));
				}

				// The initial indicator is column 0 ascending, matching the "order by stored_id"
				// in queryCards.
				this.table.setSortColumn(column[0]);
				this.table.setSortDirection(SWT.UP);

				this.table.setFont(Bootstrap.userSession.getFont(12));
				this.table.setHeaderVisible(true);
				this.table.setLinesVisible(true);

				this.table.addListener(SWT.SetData, new TableItemsListener(this));

				this.table.addListener(SWT.Selection, new TableSelectionListener(this));
			}

			// 建立"顯示範圍設定"按鈕
			Button qbtn1 = new Button(this.tableGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			qbtn1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
			qbtn1.setFont(Bootstrap.userSession.getFont(10));
			qbtn1.setImage(Bootstrap.displayState.imageByName("Range"));
			qbtn1.setText("顯示範圍設定");
			qbtn1.setCursor(cursor);
			qbtn1.addSelectionListener(new QueryBuildListener(this, tableConstrains));

			this.settingsGroup = new Group(toppane, SWT.NONE);
			{// 組設定表格
				GridLayout settingsGroupLayout = new GridLayout(1, false);
				this.settingsGroup.setLayout(settingsGroupLayout);
				this.settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			}

			this.settingsGroup.setFont(Bootstrap.userSession.getFont(8));
			this.settingsGroup.setText(""); // 預設空白
			this.settingsGroup.setEnabled(true);

			{ // 建立明細資料表格
				this.settingsTable = new Table(this.settingsGroup,
						SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);

				GridData tableLayoutData = new GridData(GridData.FILL_BOTH);

				this.settingsTable.setLayoutData(tableLayoutData);
				this.settingsTable.setCursor(cursor);
				this.settingsTable.setBackground(new Color(this.display, new RGB(255, 255, 208)));
				this.settingsTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

				// 建立明細資料表格表頭
				String[] sTitle = { "內容", "設定值" };
				TableColumn[] column = new TableColumn[sTitle.length];
				for (int i = 0; i < sTitle.length; i++) {
					column[i] = new TableColumn(this.settingsTable, SWT.LEFT);
					column[i].setText(sTitle[i]);
					column[i].setWidth(i == 0 ? 80 : 320);
					column[i].setResizable(true);
				}

				this.settingsTable.setFont(Bootstrap.userSession.getFont(12));
				this.settingsTable.setHeaderVisible(false);
				this.settingsTable.setLinesVisible(true);

				// Detail cells are edited through CellEditor; saveCards later reads column 1 of
				// every row.
				this.settingsTable.addListener(SWT.MouseDown, new CellEditor(this));
				this.settingsTable.addListener(SWT.MeasureItem, new RowHeightListener5(this));
				// One row per column definition; reloadSettings later replaces these rows with
				// items built from settingValues.
				this.settingsTable.setItemCount(this.cardFields.size());

			}

			// 建立下方搜尋區塊
			Composite buttonPane = new Composite(shell, SWT.NONE); // 下方區塊
			buttonPane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			buttonPane.setLayout(new GridLayout(1, true));

			buttonPane.addPaintListener(new GradientBackgroundPainter3(this));

			{
				Group searchGroup = new Group(buttonPane, SWT.NONE);
				{
					GridLayout searchGroupLayout = new GridLayout(2, true);
					searchGroup.setLayout(searchGroupLayout);
					searchGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				}

				searchGroup.setEnabled(true);
				searchGroup.addPaintListener(new GradientHeaderPainter(this));

				String[] field = ((String[]) this.cardFields.get(0));
				// field[4] is the length of the first defined column; a non-numeric value throws
				// and the outer catch ends construction.
				int length = Integer.valueOf(field[4]);

				Text nameText = new Text(searchGroup, SWT.BORDER);
				{
					GridData gridDataValue = new GridData(SWT.FILL, SWT.CENTER, true, false);
					nameText.setLayoutData(gridDataValue);
					nameText.setFont(Bootstrap.userSession.getFont(11)); // 設定字型
					nameText.setEnabled(true);
					// Prefilled with the first card id when the list is not empty.
					nameText.setText(this.cards.size() > 0 ? ((String[]) this.cards.get(0))[0] : "");

					// Caps input at the smaller of that length and 30, so a length of 50 gives 30
					// and a length of 12 gives 12.
					nameText.setTextLimit(length >= 30 ? 30 : length); // 設定字數限制
				}

				Button searchButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
				searchButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
				searchButton.setFont(Bootstrap.userSession.getFont(11));
				searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
				searchButton.setText("執行搜尋");
				searchButton.setCursor(cursor);

				searchButton.addSelectionListener(new SearchButtonListener(this, new Text[] { nameText }));

			}

			this.toolBars = new ToolBar[7];
			String[] optText = { "整理", "上頁", "下頁", "最前端", "最末端", "新增", "離開" };
			Image[] optImages = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Quit") };

			// 建立下方按鈕區塊,UI為7個按鈕的水平列
			Composite btnPane = new Composite(shell, SWT.NONE); // 下方區塊
			btnPane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btnPane.setLayout(new GridLayout(7, true));

			btnPane.addPaintListener(new GradientBackgroundPainter4(this));

			for (int i = 0; i < 7; i++) {
				this.toolBars[i] = new ToolBar(btnPane, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				this.toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				this.toolBars[i].setBackground(new Color(this.display, new RGB(255, 128, 0)));
				this.toolBars[i].setCursor(this.cursor);

				// Each of the seven toolbars holds one push item, and each item's listener is
				// built with that item.
				ToolItem item = new ToolItem(this.toolBars[i], SWT.PUSH);
				item.setText(optText[i]);
				item.setImage(optImages[i]);
				item.addSelectionListener(new ToolbarButtonListener(this, item));
			}

			this.shell.addListener(SWT.Traverse, new EventDetailFilter2(this));
			this.shell.open();

			// Runs after open so the tables have their laid-out heights when fitColumns computes
			// visibleRows.
			this.reloadCards(); // 讀入儲值清單
			this.reloadSettings(); // 重設明細資料表格

			// The constructor stays here until the window is closed, so its caller is blocked the
			// whole time.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception e) {
			// Frame 1 of the stack trace is the current method, so the message names where
			// construction failed.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}

		// Reached both after a normal close and after an exception during construction.
		parent.setEnabled(true);
	}

	/**
	 * 調整明細資料表格欄寬
	 */
	private void fitColumns(Table dataTable) {
		// Packs every column to its content before the row count is measured.
		TableColumn[] columns = dataTable.getColumns();
		for (TableColumn column : columns) {
			(column).pack();
		}

		this.visibleRows = (dataTable.getBounds().height - dataTable.getHeaderHeight() + dataTable.getItemHeight() - 1)
				/ (dataTable.getItemHeight() + dataTable.getGridLineWidth());
	}

	/**
	 * 重設儲值清單資料
	 */
	final void reloadCards() {
		this.table.removeAll();
		// Repaints are suspended while rows are added one by one and resumed below.
		this.table.setRedraw(false);
		for (int i = 0; i < this.cards.size(); i++) {
			TableItem item = new TableItem(this.table, SWT.NONE);
			item.setText((String[]) this.cards.get(i));

			if (item.getText(0).equals(this.selectedId)) {
				this.selectedIndex = i;
			}

			item.getText(2);

		}

		this.table.setRedraw(true);
		// Scrolls the selected card to the top of the view as well as selecting it.
		this.table.setTopIndex(this.selectedIndex);
		this.table.setSelection(this.selectedIndex);

		this.fitColumns(this.table);

		// The group title shows the total number of rows now in the table.
		this.tableGroup.setText("總筆數 " + this.table.getItemCount());
	}

	/**
	 * 重設儲值卡明細資料表格(不同卡片有不同的系統參數)
	 */
	final void reloadSettings() {
		this.settingsTable.removeAll();
		for (int i = 0; i < this.settingValues.size(); i++) {
			TableItem item = new TableItem(this.settingsTable, SWT.NONE);
			item.setText((String[]) this.settingValues.get(i));

			// 改變儲存格顏色
			item.setBackground(0, new Color(this.display, new RGB(255, 220, 255)));
			// Row 0 corresponds to the first cardFields entry and gets a second highlight on its
			// value cell.
			if (i == 0) { // 儲值卡號
				item.setBackground(1, new Color(this.display, new RGB(187, 255, 187)));
			}

		}

		this.fitColumns(this.settingsTable);
	}

	/**
	 * 載入儲值清單
	 */
	final Vector loadCards() {
		// Reset before the progress step, so a failure below returns an empty or partly filled
		// list.
		this.cards = new Vector();
		try {

			Display display = Display.getDefault();
			// Created without a parent, because the constructor calls this before the window's own
			// shell exists.
			Shell progressShell = new Shell(SWT.BORDER);
			Monitor[] monitors = display.getMonitors();

			progressShell.setSize(500, 60);
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);

			progressShell.setBounds(x, y, 500, 60);
			progressShell.setBackground(new Color(this.display, new RGB(64, 128, 128)));

			progressShell.addPaintListener(new BorderPainter4(this, progressShell, display));

			ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);

			progressBar.addPaintListener(new ProgressPercentPainter(this, progressBar, display));

			// 在背景執行緒中讀取清單
			new ProgressThread(this, display, progressBar, progressShell).start();

			progressShell.setActive();
			progressShell.open();

			// Blocks here until something disposes the progress shell; only the worker is given
			// it.
			while (!progressShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception e) {
		}

		return this.cards;
	}

	/**
	 * 查詢儲值清單並更新進度列
	 */
	final Vector queryCards(ProgressBar progressBar) {
		Vector cards = new Vector();

		// Without a connection the result is an empty list and selectedId is left unchanged.
		if (conn == null) {
			return cards;
		}

		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// For whereClause "car_no='A'" this gives " where car_no='A'"; an empty clause gives a
			// single space.
			String where = this.whereClause.length() == 0 ? " " : (" where " + this.whereClause);
			int rowCount = 0;
			// The row count is fetched first so that each fetched row can be turned into a
			// percentage.
			ResultSet query = stmt.executeQuery("SELECT count(*) FROM " + this.tableName + where);
			if (query.next()) {
				rowCount = query.getInt(1);
			}
			query.close();

			query = null;
			int counts = 0;

			query = stmt.executeQuery("select * from " + this.tableName + where + " order by stored_id");
			while (query.next()) {
				if (rowCount > 0) {
					counts++;
					// With 200 rows, the 50th row sets 25; a count of 0 skips the division
					// altogether.
					progressBar.setSelection(counts * 100 / rowCount);
				}

				String storedId = query.getString("stored_id"); // 儲值卡號
				String carNo = query.getString("car_no"); // 車號
				int balNow = query.getInt("bal_now"); // 現在儲值餘額
				String balTranTime = query.getString("bal_tran_time"); // 最後交易日期時間
				cards.addElement(new String[] { storedId, carNo, String.valueOf(balNow), balTranTime });
			}
			query.close();

			// Only the first load picks a default id; later loads keep the selected one even if it
			// is no longer in the list.
			if (cards.size() > 0) { // 預設選定卡號
				if (this.selectedId.length() == 0) { // 第一次執行
					this.selectedId = ((String[]) cards.get(0))[0];
				}
			}

		} catch (Exception ignored) {
			// On error the rows gathered so far are still returned.
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ "  : " + ignored);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return cards;

	}

	/**
	 * 依據選定卡號收集對應的卡片詳細資訊
	 */
	final Vector loadSettings() {
		Vector settings = new Vector();

		Statement stmt = null;
		try {
			PreparedStatement selectStmt = conn
					.prepareStatement("select * from " + this.tableName + " where stored_id=?");
			stmt = selectStmt;
			// Details always follow selectedId, so it must be set before this call to get values.
			selectStmt.setString(1, selectedId);
			ResultSet rs = selectStmt.executeQuery();
			if (rs.next()) {
				for (int i = 0; i < this.cardFields.size(); i++) {
					String[] item = (String[]) this.cardFields.get(i);

					String col = item[1];
					String type = item[3]; // 欄位型態(3)
					String precise = item[5]; // 小數點位數(5)

					String[] item2 = new String[2];
					item2[0] = item[2];
					item2[1] = "";

					// Types starting with int, smallint or double are read with getInt; numeric is
					// rounded to item[5] digits, an empty item[5] counting as 0; others are read
					// as strings.
					if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double")) { // 整數型態
						item2[1] = rs.getInt(col) + "";
					} else if (type.startsWith("numeric")) { // 小數型態
						int iValue = Integer.valueOf(precise.length() == 0 ? "0" : precise);

						item2[1] = DataUtil.roundTo(rs.getDouble(col), iValue) + "";
					} else { // 字串型態

						item2[1] = rs.getString(col);
					}

					settings.addElement(item2);
				}
			} else {
				// When no row matches, each field still gets a row with an empty value, so the
				// detail table keeps one row per field.
				for (int i = 0; i < this.cardFields.size(); i++) {
					String[] item = (String[]) this.cardFields.get(i);

					String[] item2 = new String[2];
					item2[0] = item[2];
					item2[1] = "";

					settings.addElement(item2);
				}
			}
			rs.close();

		} catch (Exception ignored) {
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ "  : " + ignored);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return settings;
	}

	/**
	 * 將電子表格目前內容回存資料表
	 */
	final int saveCards() {
		Statement stmt = null;
		PreparedStatement pstmt;

		try {
			stmt = conn.createStatement();

			pstmt = conn.prepareStatement(this.updateSql);

			// Detail row i is bound to parameter i+1 using cardFields entry i, so updateSql must
			// list columns in cardFields order.
			for (int i = 0; i < this.settingsTable.getItems().length; i++) {
				String content = this.settingsTable.getItems()[i].getText(1); // 設定值

				String[] item = (String[]) this.cardFields.get(i);

				String type = item[3]; // 欄位型態(3)
				// Unlike loadSettings, item[5] must be numeric here; an empty value throws and the
				// save returns -1.
				int precise = Integer.valueOf(item[5]); // 小數點位數(5)

				if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double")) { // 整數型態
					// An empty cell is saved as 0 for integer and numeric types.
					pstmt.setInt(i + 1, Integer.valueOf(content.length() == 0 ? "0" : content));
				} else if (type.startsWith("numeric")) { // 小數型態
					pstmt.setDouble(i + 1, DataUtil.roundTo(Double.valueOf((content.length() == 0 ? "0" : content)),
							precise));
				} else { // 字串型態

					pstmt.setString(i + 1, content);
				}

			}
			// The key goes in the last parameter, for example parameter 21 when there are 20
			// detail rows.
			pstmt.setString(this.settingsTable.getItems().length + 1, this.selectedId); // 表內資料數 + 1
			pstmt.addBatch();

			// The single batched update runs with auto-commit off; turning it back on commits it.
			conn.setAutoCommit(false);
			pstmt.executeBatch();
			conn.setAutoCommit(true);

			pstmt.close();

		} catch (Exception ignored) {
			// Any failure rolls back and reports -1; success reports 1.
			DbUtil.rollback(conn);
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ " : " + ignored);
			return -1;
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return 1;
	}

	final boolean addCard(final String cardNo, final String billNo, final String name, final String companyId,
			final String phone) {
		Statement stmt = null;
		PreparedStatement pstmt;

		try {
			// Looks the card id up first, so an existing id is never inserted twice.
			PreparedStatement selectStmt = conn.prepareStatement("SELECT * FROM stored where stored_id=?");
			stmt = selectStmt;
			selectStmt.setString(1, cardNo);
			ResultSet rs = selectStmt.executeQuery();
			boolean found = false;
			if (rs.next()) {
				found = true;
			}
			rs.close();

			// true means a row was inserted; an existing id or any error gives false.
			if (!found) {
				pstmt = conn
						.prepareStatement("insert into stored (stored_id,car_no,name,uid,phone) values (?,?,?,?,?)");

				pstmt.setString(1, cardNo); // 儲值卡號
				pstmt.setString(2, billNo); // 車號
				pstmt.setString(3, name);
				pstmt.setString(4, companyId);
				pstmt.setString(5, phone);
				pstmt.addBatch();

				conn.setAutoCommit(false);
				pstmt.executeBatch();
				conn.setAutoCommit(true);

				pstmt.close();

				return true;
			}

		} catch (Exception ignored) {
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ " : " + ignored);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return false;
	}
}

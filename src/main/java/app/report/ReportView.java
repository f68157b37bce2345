/*
 * Builds a monthly report window that lists charge-account transactions joined with their item
 * lines and customer short names. The constructor first calls loadRows, which shows a small
 * progress shell and spins its own event loop; it then builds the table, buttons and toolbar,
 * calls refresh and runs the main event loop until the window is disposed. queryRows runs SQL
 * against the month's tables and appends a 合計 total row. refresh copies the rows into the table,
 * colours void, reissued and total rows, and reselects the row named by the four key fields. The
 * sorting, lazy-fill, selection, filter and toolbar listeners all receive this instance.
 */
package app.report;

import java.sql.Connection;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 產生月報表模式的元件作為啟始的處理，顯示當月份的簽帳交易明細。
 */
public final class ReportView extends Thread implements Runnable {

	/**
	 * 月報表視窗的主要資訊，在創建視窗後產生模式對話盒
	 */
	Shell shell;

	/** 使用者介面元件所屬顯示幕物件 **/
	private Display display;

	/** 提供本視窗顯示滑鼠游標用 **/
	private Cursor cursor;

	/** 提供點選後的日報表資訊 **/
	SwtImageBuffer records = new SwtImageBuffer();

	/** 儲存日報表資訊 **/
	Table table;

	/** 當前顯示資訊的首筆班別資訊 **/
	String shiftKey = "";

	/** 當前顯示資訊的首筆海島資訊 **/
	String islandKey = "";

	/** 當前顯示資訊的首筆槍號資訊 **/
	String gunKey = "";

	/** 當前顯示資訊的首筆時間資訊 **/
	String timeKey = "";

	/**
	 * Connection conn , 連線物件來自 Bootstrap.getReportConnection()
	 */
	Connection conn;

	/**
	 * 當月份交易明細資訊的資料庫名稱 "d_tran_"+month
	 */
	String tranTable;

	/**
	 * 當月份商品交易明細資訊的資料庫名稱 "d_tran_detl_"+month
	 */
	String tranDetlTable;

	/**
	 * 規劃當前資訊的相關設定
	 */
	String filter = "";

	/**
	 * 查詢的月份
	 */
	String month;

	/**
	 * 提試用來查詢顯示相關資訊用，把資料轉換到頭標題作為顯示
	 */
	Vector headers;

	/**
	 * 儲存全部資料用
	 */
	Vector<String[]> rows;

	/** 儲存日報表資訊 **/
	private Group tableGroup;

	/** 儲存設定以及報表編輯按鈕相關資訊 **/
	private Group buttonGroup;

	/**
	 * 每一頁面顯示數量透過行高度 {@link Table#getItemHeight()} 計算得到的。<br>
	 * 在 {@link #packColumns(Table)} 產生計算值。
	 */
	int rowsPerPage = 12;

	/**
	 * Holds one single-item ToolBar per toolbar label, in the same order as the labels.
	 */
	private ToolBar[] toolBars;

	/** 依照對欄位的點擊進行排序狀態。預設值是 {@link SWT#UP}。 **/
	int dir = SWT.UP;

	/**
	 * 月報表視窗，title 顯示於視窗標題，month 指定查詢的月份。<br>
	 * 視窗關閉後重新啟用 parent。
	 */
	public ReportView(Shell parent, String title, String month) {
		// This connection is held in a field, but queryRows opens its own statement through
		// Bootstrap.getReportConnection() rather than using this field.
		conn = Bootstrap.getReportConnection();
		this.month = month;
		// Both table names are built by suffixing the month. For example, month "05" gives
		// d_tran_05 and d_tran_detl_05.
		tranTable = "d_tran_" + month;
		tranDetlTable = "d_tran_detl_" + month;
		headers = DbUtil.getColumnDefinitions(conn, tranTable, new String[] { "班別", "島別", "槍號", "日期時間", "交易總金額", "銷售折讓", "折抵金額",
				"油票金額", "主油品免稅額", "實收金額", "作業模式", "付款方式", "交易類型", "沖帳補開註記", "客戶代碼", "簽帳車號", "簽帳里程數", "油商卡別", "油商卡號",
				"油商卡註記", "Vip卡號", "增加點數", "兌換點數", "刷卡卡號", "刷卡授權碼", "自助投幣金額", "自助找零金額", "員工註記", "稅別", "發票號碼", "發票車號",
				"統一編號", "發票金額", "發票稅額", "發票隨機碼", "交易是否有效" });

		// Each entry pairs a position in the label list passed to getColumnDefinitions with a
		// database column. For example, "14" is 客戶代碼 and maps to customer, and "15" is 簽帳車號 and
		// maps to car_data. The list is handed to the range-setting button's listener.
		Vector queryColumns = new Vector();
		queryColumns.addElement(new String[] { "0", "shift" });
		queryColumns.addElement(new String[] { "1", "island" });
		queryColumns.addElement(new String[] { "2", "gun_no" });
		queryColumns.addElement(new String[] { "3", "date_time" });
		queryColumns.addElement(new String[] { "14", "customer" });

		queryColumns.addElement(new String[] { "15", "car_data" });

		Bootstrap.queryResults.clearLabels();

		// 開啟進度視窗並透過背景執行緒查詢資料
		rows = loadRows();

		// loadRows has returned by this point, because it blocks in its own event loop until the
		// progress shell is disposed, so rows is filled before the window is built.
		Bootstrap.queryResults.clearRows();

		try {
			// 取得顯示幕物件，準備進行components擺設
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			// 準備一個與實際部件相同大小的顯示幕元件
			Monitor[] monitors = display.getMonitors();
			// The window takes the full width of the first monitor and 95% of its height. For
			// example, 1920x1080 gives 1920x1026.
			int width = monitors[0].getBounds().width;
			// 直向高度縮小為95.0%
			int height = (int) (monitors[0].getBounds().height * 0.95);
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(width, height);

			// Because width equals the monitor width, xm is always 0. ym keeps half of the 5%
			// height gap: (1080-1026)/2 = 27.
			int xm = Math.max(0, (monitors[0].getBounds().width - width) / 2);
			int ym = Math.max(0, (monitors[0].getBounds().height - height) / 2);

			// Adding the monitor's origin places the window correctly when the first monitor does
			// not start at 0,0.
			xm = monitors[0].getBounds().x + xm;
			ym = monitors[0].getBounds().y + ym;

			shell.setBounds(xm, ym, width, height);
			shell.setBackground(new Color(display, new RGB(0xff, 0x80, 0x40)));
			shell.setText("月份 " + month + " [ " + title + " ]");

			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.VERTICAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.numColumns = 2;
			// This GridLayout replaces the FillLayout set two lines above, because only the last
			// setLayout call stays in effect.
			composite.setLayout(gridLayout2);

			this.tableGroup = new Group(composite, SWT.NULL);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

			// The table is SWT.VIRTUAL and gets a SetData listener, but refresh also creates every
			// item with its text directly.
			table = new Table(tableGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(0xff, 0xff, 0xd0)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			GridData gridData23 = new GridData(GridData.FILL, GridData.FILL, true, true);
			gridData23.horizontalSpan = 1;
			table.setLayoutData(gridData23);
			String[] titles = { "班別", "島", "槍", "日期時間", "簽帳編號", "客戶簡稱", "車號", "序號", "油品名稱", "數量", "單價", "金額", "總金額", "補開", "作廢" };
			TableColumn[] columns = new TableColumn[titles.length];
			for (int i = 0; i < titles.length; i++) {
				final int index = i;
				// Columns 8 through 12 (油品名稱 through 總金額) are right-aligned. All other columns are
				// left-aligned.
				columns[index] = new TableColumn(table, (index > 7 && index < 13) ? SWT.RIGHT : SWT.LEFT);
				columns[index].setResizable(true);
				columns[index].setText(titles[i]);
				// These starting widths split the window width evenly across the 15 columns.
				// packColumns later resizes each column to fit its content.
				columns[index].setWidth(width / titles.length);
				// The tooltip is fixed when the column is created, from dir's value at that
				// moment, so it starts as 順向排序.
				columns[index].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// Each column gets its own handler carrying its index, so a header click can tell
				// which column to sort.
				Listener sortListener = new SortHandler2(this, index);
				columns[index].addListener(SWT.Selection, sortListener);
			}
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new LazyItemFiller2(this));
			table.addListener(SWT.Selection, new SelectionSaver(this));

			// 底部的擺設介面元件
			buttonGroup = new Group(shell, SWT.NULL);
			buttonGroup.setLayout(new FillLayout(SWT.VERTICAL));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			buttonGroup.setLayout(gridLayout);

			GridData gridData2 = null;
			Button button1 = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			gridData2 = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
			button1.setLayoutData(gridData2);
			button1.setFont(Bootstrap.userSession.getFont(10));
			button1.setImage(Bootstrap.displayState.imageByName("Range"));
			button1.setText("顯示範圍設定");
			button1.setCursor(cursor);
			button1.addSelectionListener(new FilterApplyListener7(this, queryColumns));

			Button button1b = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.RIGHT);
			gridData2 = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
			button1b.setLayoutData(gridData2);
			button1b.setFont(Bootstrap.userSession.getFont(10));
			button1b.setImage(Bootstrap.displayState.imageByName("Range"));
			button1b.setText("班報編輯");
			button1b.setCursor(cursor);
			button1b.addSelectionListener(new ReportEditListener3(this));

			// The eight labels and the eight images are matched by position. Each pair goes into
			// its own ToolBar in an equal-width grid cell.
			String[] toolbars = new String[] { "整理", "上頁", "下頁", "最前端", "最末端", "切換月份", "轉檔", "離開" };
			Image[] toolimgs = new Image[] { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Save"),Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit") };
			Composite toolComposite = new Composite(shell, SWT.NONE);
			toolComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolComposite.setLayout(new GridLayout(toolbars.length, true));
			toolComposite.addPaintListener(new GradientPainter7(this));
			toolBars = new ToolBar[toolbars.length];
			for (int i = 0; i < toolbars.length; i++) {
				toolBars[i] = new ToolBar(toolComposite, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(0xff, 0x80, 0x00)));
				toolBars[i].setCursor(cursor);
				ToolItem item = new ToolItem(toolBars[i], SWT.PUSH);
				item.setText(toolbars[i]);
				item.setImage(toolimgs[i]);
				item.addSelectionListener(new ToolbarListener7(this, item, title));
			}

			shell.addListener(SWT.Traverse, new DetailSuppressListener4(this));

			// refresh runs after open so that packColumns can measure the table at its shown
			// height. The loop below then keeps the constructor blocked until the window is
			// closed.
			shell.open();
			refresh();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Stack frame 1 is the method that is currently running, so the message names the
			// method where the exception was caught.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		// This line sits outside the try block, so the parent is re-enabled whether the window
		// closed normally or an exception was caught.
		parent.setEnabled(true);
	}

	/**
	 * 
	 * 貴器件負責繪製視窗狀態結束後，貴器件負責調整容器元件的多種設定。這些設定包含每個直欄寬度、每頁行數等資訊。
	 * 
	 * @param table 操作的容器視窗元件
	 */
	private void packColumns(Table table) {
		// Packing sizes each column to its header and cell content, replacing the even widths set
		// in the constructor.
		TableColumn[] columns = table.getColumns();
		for (int col = 0, n = columns.length; col < n; col++) {
			TableColumn column = columns[col];
			column.pack();
		}
		// 變數叫做預設每頁顯示數量，來源來自 getBounds() 取得高度除每個單位高度
		int sizeHeight = table.getBounds().height;
		int titleHeight = table.getHeaderHeight(); // 標題高度
		int itemHeight = table.getItemHeight(); // 單元高度
		int lineHeight = table.getGridLineWidth(); // 標線高度
		rowsPerPage = (sizeHeight - titleHeight + itemHeight - 1) / (itemHeight + lineHeight);
	}

	/**
	 * 
	 * 刷新報表資訊，在重新查詢相關資訊後執行重新擺設動作。
	 * 
	 */
	final void refresh() {
		// The table is cleared first, so each refresh rebuilds every item from rows.
		table.removeAll();
		// 暫停重繪，使效能不會一下子卡住
		table.setRedraw(false);
		TableItem item = null;
		for (int r = 0; r < rows.size(); r++) {
			item = new TableItem(table, SWT.NONE);
			item.setText(rows.get(r));
			// When no key is held yet, the first row's shift, island, gun and time become the
			// keys.
			if (shiftKey.length() == 0) {
				shiftKey = table.getItems()[r].getText(0);
				islandKey = table.getItems()[r].getText(1);
				gunKey = table.getItems()[r].getText(2);
				timeKey = table.getItems()[r].getText(3);
			}
			// Each row whose four keys match is scrolled to and selected. Detail lines of one
			// transaction share these keys, so the last matching line stays selected.
			if (table.getItems()[r].getText(0).equals(shiftKey) && table.getItems()[r].getText(1).equals(islandKey)
					&& table.getItems()[r].getText(2).equals(gunKey) && table.getItems()[r].getText(3).equals(timeKey)) {
				table.setTopIndex(r);
				table.setSelection(r);
			}

			// 依照作廢與補開狀態，調整容器元件的前景顏色
			if (item.getText(table.getColumnCount() - 1).length() > 0) {
				item.setForeground(new Color(display, new RGB(0xff, 0, 0)));
			} else if (item.getText(table.getColumnCount() - 2).length() > 0) {
				item.setForeground(new Color(display, new RGB(0, 0, 0xff)));
			}

			// 如果是合計行將背景底色修改
			if (item.getText(0).equals("合計")) {
				item.setBackground(new Color(display, new RGB(0xbb, 0xff, 0xbb)));
				item.setForeground(new Color(display, new RGB(0xff, 0, 0)));
			}

		}
		table.setRedraw(true);
		packColumns(table);
		// The count subtracts one so that the appended total row is not counted.
		tableGroup.setText("總筆數 " + (rows.size() - 1));
		// With no rows, the keys are cleared, so the next refresh picks them again from its first
		// row.
		if (rows.size() == 0) {
			shiftKey = "";
			islandKey = "";
			gunKey = "";
			timeKey = "";
		}
	}

	/**
	 * 
	 * 重新查詢相關資訊後將查詢到的資訊重新回傳<br>
	 * 查詢期間顯示進度視窗，由背景執行緒更新 {@link #rows}。
	 * 
	 * @return 當前頁面資訊
	 */
	final Vector loadRows() {
		// rows is reset here, and the method returns this field once the progress shell closes, so
		// the caller gets whatever the field holds then.
		rows = new Vector();
		try {
			// 取得顯示幕物件，準備進行components擺設
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] monitors = display.getMonitors();
			shell.setSize(500, 60);

			// A 500x60 shell is centred on the first monitor. For example, 1920x1080 gives xm =
			// 710 and ym = 510, before the monitor origin is added.
			int xm = Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int ym = Math.max(0, (monitors[0].getBounds().height - 60) / 2);

			xm = monitors[0].getBounds().x + xm;
			ym = monitors[0].getBounds().y + ym;

			shell.setBounds(xm, ym, 500, 60);
			shell.setBackground(new Color(this.display, new RGB(0x40, 0x80, 0x80)));
			shell.addPaintListener(new BorderPainter29(this, shell, display));
			ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			// The bar fills the shell with a 6-pixel margin on each side: 6+488+6 = 500 and 6+48+6
			// = 60.
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressLabelPainter6(this, bar, display));
			Thread reflush = new RefreshThread(this, display, bar, shell);
			reflush.start();
			shell.setActive();
			shell.open();
			// This nested event loop blocks loadRows, while still dispatching UI events, until the
			// progress shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
		}
		return rows;
	}

	final Vector queryRows(ProgressBar bar) {
		Vector result = new Vector();

		Statement statement = null;
		try {
			statement = Bootstrap.getReportConnection().createStatement();

			// Only transactions whose shift value is 9 characters long are kept. A non-empty
			// filter is appended to this condition with "and".
			String condition = filter.length() == 0 ? " where length(" + tranTable + ".shift)=9" : " where length(" + tranTable
					+ ".shift)=9 and " + filter;
			String[] headerColumns = new String[] { "shift", "island", "gun_no", "tran_time", "cust_id", "cust_car_no", "real_amt",
					"an_mark", "void", "person_name" };
			String[] itemColumns = new String[] { "seq", "product_name", "qty", "price", "amt" };
			String[] customerColumns = new String[] { "s_name" };
			String subcondition = condition;
			ResultSet resultSet = null;
			String subselected = "";
			int total = 0;
			int progress = 0;
			// This count uses the same condition plus a non-empty cust_id, so it matches the rows
			// of the main query and gives the progress denominator.
			resultSet = statement
					.executeQuery("SELECT count(*) FROM " + tranTable + " " + subcondition + " and length(cust_id)>0");
			if (resultSet.next()) {
				total = resultSet.getInt(1);
			}
			resultSet.close();

			int qty = 0;
			int amt = 0;
			String leftTarget = tranTable;
			// Item lines are joined on the four transaction keys, and customer names are joined on
			// cust_id.
			String joinclause1 = DbUtil.buildJoinClauses(leftTarget, new String[] { "shift", "island", "gun_no", "tran_time" },
					tranDetlTable, new String[] { "shift", "island", "gun_no", "tran_time" });
			String joinclause2 = DbUtil.buildJoinClauses(leftTarget, new String[] { "cust_id" }, "d_customer", new String[] { "cust_id" });
			String joinclause = joinclause1 + " " + joinclause2;
			String transelected = DbUtil.buildColumnLists(tranTable, headerColumns);
			String itemselected = DbUtil.buildColumnLists(tranDetlTable, itemColumns);
			String custselected = DbUtil.buildColumnLists("d_customer", customerColumns);
			// The select list has 10 header columns, then 5 item columns, then 1 customer column,
			// which matches the getString positions 1 to 16 below.
			subselected = transelected + "," + itemselected + "," + custselected;
			// Ordering by the keys and then seq keeps each transaction's item lines together,
			// starting with seq 1.
			resultSet = statement.executeQuery("SELECT " + subselected + " FROM " + leftTarget + " " + joinclause + " " + subcondition
					+ " and length(" + leftTarget + ".cust_id)>0  order by shift,island,gun_no,tran_time,seq");
			while (resultSet.next()) {
				// The value is taken before the increment and computed in integer arithmetic. For
				// example, total 4 gives 0, 25, 50 and 75, and the caller sets 100 afterwards.
				bar.setSelection(100 * progress++ / total);
				String shift = resultSet.getString(1);
				String island = resultSet.getString(2);
				String gun = resultSet.getString(3);
				String tran_time = resultSet.getString(4);
				String cust_id = resultSet.getString(5);
				String cust_car_no = resultSet.getString(6);
				int real_amt = resultSet.getInt(7);
				String an_mark = resultSet.getString(8);
				int vd_mark = resultSet.getInt(9);
				String person_name = resultSet.getString(10);
				int seq = resultSet.getInt(11);
				String product_name = resultSet.getString(12);
				double sale_qty = resultSet.getDouble(13);
				double price = resultSet.getDouble(14);
				int sale_amt = resultSet.getInt(15);
				String s_name = resultSet.getString(16);
				// Only the first item line keeps the transaction's real_amt, so the total is
				// counted once per transaction.
				if (seq > 1) {
					real_amt = 0;
				}
				// Spaces become "@@" before splitting, so "A B" yields ["A","B"] and "B" is
				// appended to an_mark. "A  B" yields ["A","","B"], which appends an empty string.
				String[] persons = person_name.length() > 0 ? person_name.replace(" ", "@@").split("@@") : null;
				if (persons != null && persons.length >= 2) {
					an_mark += persons[1];
				}
				String vd_mark2 = "";
				// A vd_mark of 2 or more marks the row 是 in the 作廢 column and keeps it out of both
				// running totals.
				if (vd_mark >= 2) {
					vd_mark2 = "是";
				}
				if (vd_mark <= 1) {
					// qty accumulates sale_amt and appears in the total row's 金額 column. amt
					// accumulates real_amt and appears in 總金額.
					qty += sale_amt;
					amt += real_amt;
				}
				// Both branches build 15 values in title order. Only seq 1 fills 總金額; later lines
				// leave it blank.
				if (seq == 1) {
					result.addElement(new String[] { shift, island, gun, tran_time, cust_id,
							s_name, cust_car_no,
							String.valueOf(seq), product_name, String.valueOf(sale_qty), String.valueOf(price), String.valueOf(sale_amt),
							String.valueOf(real_amt),
							an_mark, vd_mark2 });
				} else {
					result.addElement(new String[] { shift, island, gun, tran_time, cust_id,
							s_name, cust_car_no,
							String.valueOf(seq), product_name, String.valueOf(sale_qty), String.valueOf(price), String.valueOf(sale_amt), "",
							an_mark, vd_mark2 });
				}
			}
			resultSet.close();

			// The total row puts 合計 in column 0, which refresh uses to colour it and subtracts
			// from the count. If an exception occurs before this line, no total row is added.
			result.addElement(new String[] { "合計", "", "", "", "", "", "", "", "", "", "", String.valueOf(qty), String.valueOf(amt), "", "" });

		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			// The statement is closed in every case. Any failure while closing it is ignored.
			try {
				statement.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}

/*
 * Shows one month's charge-account transactions, meaning rows with payment code 903 and a
 * non-empty customer id, in a master table with a product-line detail table beneath it, and builds
 * printable slip lines. The constructor loads the master rows behind a progress shell, builds the
 * window and then runs its own event loop, so it returns only after the window closes. The fields
 * shift, island, gunNo and tranTime form the key of the selected transaction. refreshMainTable
 * sets and selects that key, queryDetailRows reads the lines for it, and refreshDetailTable shows
 * them. The listener classes get this instance and work on the same fields.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * All work happens inside the constructor: it builds the window and pumps events, so constructing
 * an instance blocks the caller until the shell is disposed.
 */
public final class CreditDetailWindow extends Thread implements Runnable {

	Shell shell;

	private Display display;

	private Cursor cursor;

	app.graphics.SwtImageBuffer cache = new app.graphics.SwtImageBuffer();

	Table table;

	private Table detailTable;

	/**
	 * Together with island, gunNo and tranTime this is the key of the selected transaction; an
	 * empty shift means no row has been chosen yet.
	 */
	String shift = "";

	String island = "";

	String gunNo = "";

	String tranTime = "";

	String customerId = "";

	String carNo = "";

	String mileage = "";

	/**
	 * Column definitions for the month's transaction table, looked up from the cols headings
	 * passed in the constructor.
	 */
	Vector<String[]> transRows;

	Vector<String[]> mainRows;

	/**
	 * Holds String[6] rows laid out as seq, product id, name, quantity, price and amount, matching
	 * the detail table's columns.
	 */
	Vector detailRows;

	private Group mainGroup;

	private Group detailGroup;

	private Group buttonGroup;

	/**
	 * Recomputed by packColumns from the last table it packed.
	 */
	int visibleRows = 12;

	private ToolBar[] toolBars;

	/**
	 * The month text is appended directly, so each month has its own transaction and detail
	 * tables.
	 */
	String tranTable;

	String tranDetailTable;

	Connection conn;

	/**
	 * Extra SQL condition that queryMainRows ANDs onto its base filter; left empty, only the
	 * length(shift)=9 filter applies.
	 */
	String whereClause = "";

	String month;

	/**
	 * Read only for the column tooltips at construction time.
	 */
	int dir = SWT.UP;

	public CreditDetailWindow(Shell shell, String month) {
		super();
		this.conn = Bootstrap.getReportConnection();
		this.month = month;
		this.tranTable = "d_tran_" + month;
		this.tranDetailTable = "d_tran_detl_" + month;
		// Headings for every column of the transaction table; they are passed with its name to
		// DbUtil.getColumnDefinitions.
		String[] cols = { "班別", "島別", "槍號", "日期時間", "交易總金額", "銷售折讓", "折抵金額", "油票金額", "主油品免稅額", "實收金額",
				"作業模式", "付款方式", "交易類型", "沖帳補開註記", "客戶代碼", "簽帳車號", "簽帳里程數", "油商卡別", "油商卡號", "油商卡註記", "Vip卡號",
				"增加點數", "兌換點數", "刷卡卡號", "刷卡授權碼", "自助投弊金額", "自助找零金額", "員工註記", "稅別", "發票號碼", "發票車號",
				"統一編號", "發票金額", "發票稅額", "發票隨機碼", "交易是否有效" };
		this.transRows = DbUtil.getColumnDefinitions(this.conn,
				this.tranTable, cols);
		// Pairs of a position in cols and a field name, handed to the range filter listener; for
		// example, 14 is the customer-code heading and 4 has no field name.
		Vector record = new Vector();
		record.addElement(new String[] { "0", "shift" });
		record.addElement(new String[] { "1", "island" });
		record.addElement(new String[] { "2", "gun_no" });
		record.addElement(new String[] { "3", "date_time" });
		record.addElement(new String[] { "4", "" });
		record.addElement(new String[] { "14", "customer" });
		record.addElement(new String[] { "15", "car_data" });
		Bootstrap.queryResults.clearLabels();
		// Runs before this window exists: loadMainRows opens its own progress shell and blocks in
		// a nested event loop until the loader disposes it.
		this.mainRows = loadMainRows();
		// The key fields are still empty here, so this first query is not for a chosen row; the
		// detail rows are queried again after refreshMainTable has set the key.
		this.detailRows = queryDetailRows();
		Bootstrap.queryResults.clearRows();
		try {
			this.display = Display.getDefault();
			this.shell = new Shell(shell, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			// The window spans the whole width of the first monitor and 95% of its height. With a
			// height of 1000, shellHeight is 950, so x adds 0 and y adds 25.
			int shellWidth = monitors[0].getBounds().width;
			int shellHeight = (int) (monitors[0].getBounds().height * 0.95);
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(shellWidth, shellHeight);
			int x = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - shellWidth)
							/ 2);
			int y = monitors[0].getBounds().y
					+ Math.max(0, (monitors[0].getBounds().height - shellHeight)
							/ 2);
			this.shell.setBounds(x, y, shellWidth, shellHeight);
			this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			this.shell.setText("月份 " + month + " [ 簽帳明細表 ]");
			Composite composite = new Composite(this.shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.VERTICAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1));
			GridLayout gridLayout8 = new GridLayout();
			gridLayout8.numColumns = 2;
			// This two-column grid replaces the FillLayout set above, placing mainGroup and
			// detailGroup side by side.
			composite.setLayout(gridLayout8);
			this.mainGroup = new Group(composite, SWT.NONE);
			mainGroup.setLayout(new GridLayout(1, false));
			mainGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			table = new Table(mainGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.SINGLE);
			GridData gridData411 = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData411);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
					1));
			String[] colHeads = { "班別", "島", "槍", "日期時間", "客戶", "車號", "里程數",
					"註記", "發票號碼", "總金額" };
			TableColumn[] columns = new TableColumn[10];
			int alignment;
			for (int i = 0; i < columns.length; i++) {
				final int index = i;
				// Columns 0 to 5, shift through car number, are left-aligned; mileage, mark,
				// invoice and total are right-aligned.
				alignment = (i <= 5 ? SWT.LEFT : SWT.RIGHT);
				columns[i] = new TableColumn(table, alignment);
				columns[i].setResizable(true);
				columns[i].setText(colHeads[i]);
				columns[i].setWidth(90);
				columns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向")
						+ "排序");
				// Each header gets its own SortProgressDialog, which holds that column's index.
				SortProgressDialog listener = new SortProgressDialog(this,
						index);
				columns[i].addListener(SWT.Selection, listener);
			}
			// The initial sort indicator, column 0 ascending, matches the order by shift used in
			// queryMainRows.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new TableItemFillListener(this));
			table
					.addListener(SWT.Selection,
							new TableSelectionListener7(this));
			detailGroup = new Group(composite, SWT.NONE);
			detailGroup.setLayout(new GridLayout(1, false));
			detailGroup
					.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			detailGroup.setText("明細表");
			detailGroup.setEnabled(true);
			detailTable = new Table(detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL);
			GridData gridData42 = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(gridData42);
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] detCols = { "序", "商品編號", "商品名稱", "數量", "單價", "金額" };
			TableColumn[] detColumns = new TableColumn[6];
			for (int k = 0; k < detColumns.length; k++) {
				int alignment8 = (k <= 1 ? SWT.LEFT : SWT.RIGHT);
				TableColumn detCol = new TableColumn(detailTable, alignment8);
				detColumns[k] = detCol;
				detColumns[k].setText(detCols[k]);
				detColumns[k].setResizable(true);
				detColumns[k].setWidth(90);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(9));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MeasureItem,
					new RowHeightListener24(this));
			// Creates six empty virtual rows; refreshDetailTable clears them with removeAll before
			// adding real rows.
			detailTable.setItemCount(6);
			buttonGroup = new Group(this.shell, SWT.NONE);
			buttonGroup.setLayout(new FillLayout(SWT.VERTICAL));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
					1, 1));
			GridLayout gridLayout = new GridLayout();
			// Five columns put range, dutyReport, printSlip, the search box and findButton on one
			// row.
			gridLayout.numColumns = 5;
			buttonGroup.setLayout(gridLayout);
			Button range = new Button(buttonGroup, SWT.PUSH | SWT.BORDER
					| SWT.LEFT);
			range.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			range.setFont(Bootstrap.userSession.getFont(10));
			range.setImage(Bootstrap.displayState.imageByName("Range"));
			range.setText("顯示範圍設定");
			range.setCursor(cursor);
			range.addSelectionListener(new FilterApplyListener6(this, record));
			Button dutyReport = new Button(buttonGroup, SWT.PUSH | SWT.BORDER
					| SWT.RIGHT);
			dutyReport.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));
			dutyReport.setFont(Bootstrap.userSession.getFont(10));
			dutyReport.setImage(Bootstrap.displayState.imageByName("Range"));
			dutyReport.setText("班報編輯");
			dutyReport.setCursor(cursor);
			dutyReport.addSelectionListener(new DutyReportListener(this));
			Button printSlip = new Button(buttonGroup, SWT.PUSH | SWT.BORDER
					| SWT.RIGHT);
			printSlip.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));
			printSlip.setFont(Bootstrap.userSession.getFont(10));
			printSlip.setImage(Bootstrap.displayState.imageByName("Printer24"));
			printSlip.setText("補印簽單");
			printSlip.setCursor(cursor);
			printSlip.addSelectionListener(new SigningListListener(this));
			final Text search = new Text(buttonGroup, SWT.LEFT | SWT.BORDER);
			search.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
					1, 1));
			search.setFont(Bootstrap.userSession.getFont(11));
			search.setEnabled(true);
			// tranTime is still empty at this point because refreshMainTable has not run yet.
			// Input is capped at 19 characters.
			search.setText(this.tranTime);
			search.setTextLimit(19);
			Button findButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER);
			findButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false,
					1, 1));
			findButton.setFont(Bootstrap.userSession.getFont(8));
			findButton.setImage(Bootstrap.displayState.imageByName("Search"));
			findButton.setText("搜尋");
			findButton.setCursor(cursor);
			findButton.addSelectionListener(new TableSearchListener(this, search));
			// Labels and icons are parallel arrays of eight, indexed by the same i as the eight
			// toolbars and the eight equal grid columns.
			String[] toolLabels = { "整理", "上頁", "下頁", "最前端", "最末端", "切換月份",
					"轉檔", "離開" };
			Image[] toolIcons = { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Save"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };
			Composite toolbarStrip = new Composite(this.shell, SWT.NONE);
			toolbarStrip.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolbarStrip.setLayout(new GridLayout(8, true));
			toolbarStrip.addPaintListener(new GradientBackgroundPainter12(this));
			toolBars = new ToolBar[8];
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(toolbarStrip, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true,
						true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);
				// Each button sits in its own ToolBar so the grid can space them evenly; the
				// listener receives the item that was pressed.
				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(toolLabels[i]);
				toolItem.setImage(toolIcons[i]);
				toolItem.addSelectionListener(new ToolbarButtonListener2(this,
						toolItem));
			}
			this.shell.addListener(SWT.Traverse, new SelectionVetoListener5(this));
			// Order matters: refreshMainTable must fill the key fields before queryDetailRows can
			// read the lines for the selected transaction.
			this.shell.open();
			refreshMainTable();
			this.detailRows = queryDetailRows();
			refreshDetailTable();
			// The constructor's own event loop; control stays here until the window is closed.
			while (!this.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception exception) {
			// Element 1 of the stack trace is the enclosing method, so the log names the
			// constructor.
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + exception);
		}
		// Here shell is the constructor parameter, the parent shell, not this.shell. It runs after
		// the window closes or after a caught failure.
		shell.setEnabled(true);
	}

	private void packColumns(Table tableRef) {
		TableColumn[] columnArr = tableRef.getColumns();
		for (int i = 0, n = columnArr.length; i < n; i++) {
			TableColumn col = columnArr[i];
			col.pack();
		}
		visibleRows = ((tableRef.getBounds().height
				- tableRef.getHeaderHeight() + tableRef.getItemHeight()) - 1)
				/ (tableRef.getItemHeight() + tableRef.getGridLineWidth());
	}

	/**
	 * Rebuilds the master table from mainRows and keeps the selection key in step with it.
	 */
	final void refreshMainTable() {
		table.removeAll();
		// Redraw is off while items are added one by one, so the table is not repainted for each
		// row.
		table.setRedraw(false);
		for (int i = 0; i < mainRows.size(); i++) {
			String[] rowData = mainRows.get(i);
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(rowData);
			// With no key yet, the first row becomes the selection. Once shift is set, later rows
			// skip this block. If only the total row exists, the key becomes the total label and
			// blanks.
			if (shift.length() == 0) {
				shift = table.getItems()[i].getText(0);
				island = table.getItems()[i].getText(1);
				gunNo = table.getItems()[i].getText(2);
				tranTime = table.getItems()[i].getText(3);
				customerId = table.getItems()[i].getText(4);
				carNo = table.getItems()[i].getText(5);
				mileage = table.getItems()[i].getText(6);
			}
			// Matching compares the first four columns. If several rows match, the last one ends
			// up scrolled to and selected.
			if (table.getItems()[i].getText(0).equals(shift)
					&& table.getItems()[i].getText(1).equals(island)
					&& table.getItems()[i].getText(2).equals(gunNo)
					&& table.getItems()[i].getText(3).equals(tranTime)) {
				table.setTopIndex(i);
				table.setSelection(i);
			}
			// Column 7 is non-empty only for voided rows, which are drawn in blue.
			if (item.getText(7).length() > 0) {
				item.setForeground(new Color(display, new RGB(0, 0, 255)));
			}
			// The total row that queryMainRows appends last gets a green background and red text.
			if (item.getText(0).equals("合計")) {
				item.setBackground(new Color(display, new RGB(187, 255, 187)));
				item.setForeground(new Color(display, new RGB(255, 0, 0)));
			}
		}
		table.setRedraw(true);
		packColumns(table);
		// The count subtracts one so the total row is not counted.
		mainGroup.setText("總筆數 " + String.valueOf(mainRows.size() - 1));
		// With no rows, the key is cleared so later detail queries do not reuse a stale
		// transaction.
		if (mainRows.size() == 0) {
			shift = "";
			island = "";
			gunNo = "";
			tranTime = "";
			customerId = "";
			carNo = "";
			mileage = "";
		}
	}

	/**
	 * Rebuilds the detail table from detailRows; it must run after detailRows has been queried for
	 * the current key.
	 */
	final void refreshDetailTable() {
		detailTable.removeAll();
		for (int i = 0; i < detailRows.size(); i++) {
			String[] rowData = (String[]) detailRows.get(i);
			TableItem item = new TableItem(detailTable, SWT.NONE);
			item.setText(rowData);
		}
		packColumns(detailTable);
	}

	/**
	 * Shows a 500x60 progress shell centred on the first monitor. On a 1920x1080 monitor it sits
	 * 710 pixels in and 510 down. Then it waits in a nested event loop until the loader disposes
	 * the shell.
	 */
	final Vector loadMainRows() {
		// Replaces mainRows before loading, so old rows never leak into the new result.
		mainRows = new Vector();

		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] monitors = display.getMonitors();
			shell.setSize(500, 60);
			shell.setBounds(
					monitors[0].getBounds().x
							+ Math.max(0,
									(monitors[0].getBounds().width - 500) / 2),
					monitors[0].getBounds().y
							+ Math.max(0,
									(monitors[0].getBounds().height - 60) / 2),
					500, 60);
			shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
			shell.addPaintListener(new DialogBorderPainter3(this, shell,
					display));
			final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);
			progressBar.addPaintListener(new ProgressPercentPainter7(this,
					progressBar, display));
			// the loader thread fills mainRows and disposes the progress shell
			(new LoadThread9(this, display, progressBar, shell)).start();
			shell.setActive();
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception exception) {
		}
		return this.mainRows;
	}

	/**
	 * Reads the product lines of the transaction named by the four key fields. On failure it logs
	 * the error and returns the rows read so far, which may be none.
	 */
	final Vector queryDetailRows() {
		Vector vector = new Vector();
		PreparedStatement statement = null;
		try {
			// The table name comes from the month and is concatenated in; the key values are bound
			// as parameters. Lines with an empty product_id are excluded, and the rest are ordered
			// by seq.
			statement = this.conn.prepareStatement("select * from "
					+ this.tranDetailTable
					+ " where shift=? and island=? and gun_no=? and tran_time=?"
					+ " and length(product_id)>0 order by seq");
			statement.setString(1, this.shift);
			statement.setString(2, this.island);
			statement.setString(3, this.gunNo);
			statement.setString(4, this.tranTime);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				int seq = rs.getInt("seq");
				String prodId = rs.getString("product_id");
				String prodName = rs.getString("product_name");
				// Quantity keeps 3 decimal places and price 2, both passed through
				// DataUtil.roundTo; amount is read as an int.
				double qty = DataUtil.roundTo(rs.getDouble("qty"), 3);
				double price = DataUtil.roundTo(rs.getDouble("price"), 2);
				int amt = rs.getInt("amt");
				String[] dtlRec = { String.valueOf(seq), prodId, prodName,
						String.valueOf(qty), String.valueOf(price),
						String.valueOf(amt) };
				vector.addElement(dtlRec);
			}
			rs.close();
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + exception);
		} finally {
			// statement is null if prepareStatement failed, and the exception that causes is
			// absorbed by the empty catch.
			try {
				statement.close();
			} catch (Exception exception2) {
			}
		}
		return vector;
	}

	/**
	 * Builds the ten-column master rows plus a trailing total row, updating progressBar while it
	 * goes. It uses a connection from Bootstrap.getReportConnection rather than conn.
	 */
	final Vector queryMainRows(ProgressBar progressBar) {
		Vector vector = new Vector();
		Statement statement = null;
		try {
			statement = Bootstrap.getReportConnection()
					.createStatement();
			// Only rows whose shift text has 9 characters are read, narrowed further by
			// whereClause when that is set.
			String baseCondition = this.whereClause.length() == 0 ? " where length(shift)=9"
					: " where length(shift)=9 and " + this.whereClause;
			int totalCount = 0;
			int progress = 0;
			int total = 0;
			StringBuilder countSql = new StringBuilder();
			countSql.append("SELECT count(*) FROM ").append(this.tranTable);
			countSql.append(" ").append(baseCondition);
			countSql.append(" and (payment='903' and length(cust_id)>0) ");
			// count(*) yields a single row, so this limit does not cap the count; the row query
			// below is capped at 3000.
			countSql.append("limit 2000");
			ResultSet rs = statement.executeQuery(countSql.toString());
			if (rs.next()) {
				totalCount = rs.getInt(1);
			}
			rs.close();
			StringBuilder mainSql = new StringBuilder();
			mainSql.append("SELECT * FROM ").append(this.tranTable);
			mainSql.append(" ").append(baseCondition);
			mainSql.append(" and (payment='903' and length(cust_id)>0)  ");
			mainSql.append("order by shift,island,gun_no,tran_time ");
			mainSql.append("limit 3000");
			ResultSet rs2 = statement.executeQuery(mainSql.toString());
			while (rs2.next()) {
				// The guard avoids dividing by zero. Row k shows 100*(k-1)/totalCount, so with
				// totalCount 400 the 200th row shows 49.
				if (totalCount > 0) {
					progressBar.setSelection(100 * progress++ / totalCount);
				}
				String s_shift = rs2.getString("shift");
				String s_island = rs2.getString("island");
				String s_gunNo = rs2.getString("gun_no");
				String s_tranTime = rs2.getString("tran_time");
				int tranAmt = rs2.getInt("tran_amt");
				String s_custId = rs2.getString("cust_id");
				String s_carNo = rs2.getString("cust_car_no");
				String s_mileage = rs2.getString("cust_miles");
				String invoice = rs2.getString("invoice");
				int voidCode = rs2.getInt("void");
				String voidLabel = "";
				// Codes 2 and 3 are labelled void. Only codes up to 1 add to the total, so with
				// amounts 500 (code 0), 300 (code 2) and 200 (code 1) the total is 700.
				if (voidCode == 2) {
					voidLabel = "作廢";
				} else if (voidCode == 3) {
					voidLabel = "作廢";
				}
				if (voidCode <= 1) {
					total += tranAmt;
				}
				// Field order matches colHeads: column 7 holds the void label and column 9 the
				// amount.
				String[] rowData = { s_shift, s_island, s_gunNo, s_tranTime,
						s_custId, s_carNo, s_mileage, voidLabel, invoice,
						String.valueOf(tranAmt) };
				vector.addElement(rowData);
			}
			rs2.close();
			// Appended only when every row was read; an exception mid-loop leaves no total row.
			String[] sumRow = { "合計", "", "", "", "", "", "", "",
					"", String.valueOf(total) };
			vector.addElement(sumRow);
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1]
							.getMethodName() + " : " + exception);
		} finally {
			try {
				statement.close();
			} catch (Exception exception2) {
			}
		}
		return vector;
	}

	/**
	 * Builds a fixed array of 60 text lines for a charge slip. items must hold rows laid out as
	 * queryDetailRows builds them: name at 2, quantity at 3, price at 4 and amount at 5.
	 */
	public static String[] buildSlipLines(String island, String gunNo,
			String txnDate, String custId, String mileage, String carNo,
			Vector items) {
		String custName = StrdRepository.getCustomerName(custId);
		// Slots are pre-filled with empty strings, so unused trailing lines are never null.
		String[] lines = new String[60];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = "";
		}
		int idx = 0;
		// Without a mileage line, 10 lines come before the items; with one, 11. Each item takes 4
		// and the footer 7, so at most 10 items fit in the 60 slots, and an 11th would go past the
		// array.
		lines[idx++] = "@@" + Bootstrap.fileStore.headerName;
		lines[idx++] = " ";
		lines[idx++] = "@@■【簽帳單】■";
		lines[idx++] = " ";
		lines[idx++] = "編號:" + custId;
		lines[idx++] = "客戶:" + custName;
		lines[idx++] = "@@車號:" + carNo;
		if (mileage.length() > 0) {
			lines[idx++] = "@@里程數:" + mileage;
		}
		// Gregorian year to ROC year
		int year = (new Integer(txnDate.substring(0, 4)).intValue()) - 1911;
		String formatted = Integer.toString(year) + txnDate.substring(4);
		formatted = formatted.replace("/", "-");
		lines[idx++] = formatted;
		lines[idx++] = "@@" + island + "島" + gunNo + "槍";
		lines[idx++] = "====================";
		for (int j = 0; j < items.size(); j++) {
			String[] item = (String[]) items.get(j);
			String prodName = item[2];
			double qty = DataUtil.roundTo(new Double(item[3]).doubleValue(), 3);
			// Price is rounded again here, to 1 decimal place, where the detail table keeps 2.
			double price = DataUtil.roundTo(new Double(item[4]).doubleValue(),
					1);
			int amt = new Integer(item[5]).intValue();
			lines[idx++] = "品  名: " + prodName;
			// Each value is passed to DataUtil.truncateBytes with 7 before its unit is appended.
			lines[idx++] = "數  量: "
					+ DataUtil.truncateBytes(String.valueOf(qty), 7) + "公升";
			lines[idx++] = "單  價: "
					+ DataUtil.truncateBytes(String.valueOf(price), 7) + "元";
			lines[idx++] = "金  額: "
					+ DataUtil.truncateBytes(String.valueOf(amt), 7) + "元";
		}
		lines[idx++] = "====================";
		lines[idx++] = " ";
		lines[idx++] = "客戶簽名:";
		lines[idx++] = " ";
		lines[idx++] = " ";
		lines[idx++] = " ";
		// The last footer line uses idx without advancing, since nothing follows it.
		lines[idx] = " ";
		return lines;
	}
}

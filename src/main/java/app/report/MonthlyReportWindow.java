/*
 * Shows one month's fuel sales transactions in a full-screen SWT table, with sortable columns, a
 * range-settings button, an edit button and a row of eight toolbars. The constructor does
 * everything in order: it opens the month's tables, fills rows through a modal progress dialog,
 * builds the window, calls refreshTable and then runs the SWT event loop, so it returns only after
 * the window closes. queryReportRows turns a joined query into fifteen-cell string rows followed
 * by a total row. refreshTable copies rows into the table and restores the remembered selection by
 * its four key cells. Listener objects receive this window; the shown ones use its shell, dir and
 * refreshTable.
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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class MonthlyReportWindow extends Thread implements
		Runnable {
	Shell shell;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer sorter;
	Table table;
	/**
	 * Key of the remembered row, taken from table cells 0 to 3 (shift, island, gun number,
	 * transaction time); an empty selectedShift means no key yet, and refreshTable then takes the
	 * first row's key.
	 */
	String selectedShift;
	String selectedIsland;
	String selectedGunNo;
	String selectedTranTime;
	Vector queryColumns;
	/**
	 * Each element is a String[] of fifteen cells in table header order; rows built by
	 * queryReportRows end with the 合計 total row.
	 */
	Vector rows;
	private Group countGroup;
	private Group buttonGroup;
	/**
	 * Starts at 12 and is recomputed by resizeColumns from the table's pixel height.
	 */
	int visibleRows;
	private ToolBar[] toolBars;
	/**
	 * Both table names are the month string behind a fixed prefix, so month "m" gives d_tran_m and
	 * d_tran_detl_m.
	 */
	String tranTableName;
	String tranDetailTableName;
	String reportFilter;
	Connection connection;
	/**
	 * SQL condition ANDed into the where clause of queryReportRows; empty means only the
	 * shift-length test applies.
	 */
	String extraFilter;
	String month;
	/**
	 * Sort direction; 128 is the value of SWT.UP and is labelled 順向, any other value 逆向.
	 */
	int dir;

	/**
	 * mode appears only in the title and the toolbar listeners; report is the month and chooses
	 * which tables are read.
	 */
	public MonthlyReportWindow(Shell classParent, String mode, String report) {
		this.sorter = new SwtImageBuffer();
		this.selectedShift = "";
		this.selectedIsland = "";
		this.selectedGunNo = "";
		this.selectedTranTime = "";
		this.visibleRows = 12;
		this.extraFilter = "";
		this.dir = 128;

		this.connection = Bootstrap.getReportConnection();

		this.month = report;
		this.tranTableName = new StringBuilder().append("d_tran_").append(this.month).toString();
		this.tranDetailTableName = new StringBuilder().append("d_tran_detl_").append(this.month).toString();
		new StringBuilder().append("d_vdc_").append(this.month.substring(0, 3));

		String[] headerLite = new String[] { "班別", "島別", "槍號", "日期時間", "交易總金額",
				"銷售折讓", "折抵金額", "油票金額", "主油品免稅額", "實收金額", "作業模式", "付款方式", "交易類型",
				"沖帳補開註記", "簽帳客戶代碼", "簽帳車號", "簽帳里程數", "油商卡別", "油商卡號", "油商卡註記",
				"Vip卡號", "增加點數", "兌換點數", "刷卡卡號", "刷卡授權碼", "自助投弊金額", "自助找零金額",
				"員工註記", "稅別", "發票號碼", "發票車號", "統一編號", "發票金額", "發票稅額", "發票隨機碼",
				"交易是否有效" };
		// Column definitions for the transaction table are fetched with the header labels above,
		// using the connection opened just before.
		this.queryColumns = DbUtil.getColumnDefinitions(this.connection, this.tranTableName, headerLite);

		// Pairs of table column index and database column name for the four key columns; these are
		// handed to the range-settings button.
		Vector filters;
		(filters = new Vector()).addElement(new String[] { "0", "shift" });
		filters.addElement(new String[] { "1", "island" });
		filters.addElement(new String[] { "2", "gun_no" });
		filters.addElement(new String[] { "3", "date_time" });
		Bootstrap.queryResults.clearLabels();
		// Blocks in a nested event loop until the progress dialog is disposed, so the shared query
		// results are cleared before and after the load.
		this.rows = loadRowsWithProgress();
		Bootstrap.queryResults.clearRows();

		try {
			this.display = Display.getDefault();
			this.shell = new Shell(classParent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
			Monitor[] monitor = this.display.getMonitors();
			// The window takes the whole first monitor, so the centering below adds nothing: for
			// bounds 1920x1080 at 0,0, x = 0 + max(0, 0/2) = 0.
			int wd = monitor[0].getBounds().width;
			int ht = monitor[0].getBounds().height;
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(wd, ht);
			int x = monitor[0].getBounds().x
					+ Math.max(0, (monitor[0].getBounds().width - wd) / 2);
			int y = monitor[0].getBounds().y
					+ Math.max(0, (monitor[0].getBounds().height - ht) / 2);
			this.shell.setBounds(x, y, wd, ht);
			this.shell.setBackground(new Color(this.display, new RGB(255, 128,
					64)));
			this.shell.setText(new StringBuilder()
					.append("月份 ")
					.append(this.month)
					.append(" [ ")
					.append(mode)
					.append(" ]").toString());
			Composite composite1;
			(composite1 = new Composite(this.shell, SWT.NONE))
					.setLayout(new FillLayout(SWT.VERTICAL));
			composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout;
			(gridLayout = new GridLayout()).numColumns = 2;
			composite1.setLayout(gridLayout);
			this.countGroup = new Group(composite1, SWT.NONE);
			this.countGroup.setLayout(new GridLayout(1, false));
			this.countGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// The table is created with SWT.VIRTUAL and a SetData listener, but refreshTable still
			// creates every item with its text up front.
			this.table = new Table(this.countGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			this.table.setLayoutData(new GridData(GridData.FILL_BOTH));
			this.table.setCursor(this.cursor);
			this.table.setBackground(new Color(this.display, new RGB(255, 255,
					208)));
			this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
			String[] sb = new String[] { "班別", "島",
					"槍", "日期時間", "車號", "油品名稱", "數量", "單價", "金額", "折讓金額", "實收金額",
					"付款方式", "發票號碼", "補開", "作廢" };
			// Each column starts at an equal share of the screen width, e.g. 1920 / 15 = 128
			// pixels, until resizeColumns packs it.
			TableColumn[] sc = new TableColumn[sb.length];
			for (int mapstore = 0; mapstore < sc.length; mapstore++) {
				// numeric columns are right-aligned
				TableColumn f = new TableColumn(this.table,
						mapstore > 5 && mapstore < 11 ? SWT.RIGHT : SWT.LEFT);
				sc[mapstore] = f;
				sc[mapstore].setResizable(true);
				sc[mapstore].setText(sb[mapstore]);
				sc[mapstore].setWidth(wd / sb.length);
				// The tooltip is fixed from dir at the moment the column is made.
				sc[mapstore]
						.setToolTipText(new StringBuilder()
								.append(this.dir == 128 ? "順向" : "逆向")
								.append("排序").toString());
				// Each header gets its own listener that carries the column index, so a click
				// sorts by that column.
				SortColumnListener3 aLlisten1 = new SortColumnListener3(
						this, mapstore);

				sc[mapstore].addListener(SWT.Selection, aLlisten1);
			}

			// Column 0 is marked as sorted in direction 128 (SWT.UP), the same value dir starts
			// with.
			this.table.setSortColumn(sc[0]);
			this.table.setSortDirection(128);
			this.table.setFont(Bootstrap.userSession.getFont(10));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);
			this.table.addListener(SWT.SetData, new TableMeasureListener3(this));
			this.table.addListener(SWT.Selection, new TableSelectionSaver(this));
			this.buttonGroup = new Group(this.shell, SWT.NONE);
			this.buttonGroup.setLayout(new FillLayout(SWT.VERTICAL));
			this.buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			GridLayout monitors;
			(monitors = new GridLayout()).numColumns = 2;
			this.buttonGroup.setLayout(monitors);
			Button button1;
			(button1 = new Button(this.buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT))
					.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
							false, 1, 1));
			button1.setFont(Bootstrap.userSession.getFont(10));
			button1.setImage(Bootstrap.displayState.imageByName("Range"));
			button1.setText("顯示範圍設定");
			button1.setCursor(this.cursor);
			button1.addSelectionListener(new RangeSettingsListener(this, filters));
			Button button2;
			(button2 = new Button(this.buttonGroup, SWT.PUSH | SWT.BORDER | SWT.RIGHT))
					.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false,
							1, 1));
			button2.setFont(Bootstrap.userSession.getFont(10));
			button2.setImage(Bootstrap.displayState.imageByName("Range"));
			button2.setText("班報編輯");
			button2.setCursor(this.cursor);
			button2.addSelectionListener(new ReportEditAction(this));
			String[] labels = new String[] { "整理", "上頁",
					"下頁", "最前端", "最末端", "切換月份", "轉檔", "離開" };
			Image[] icons = new Image[] {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Save"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };
			Composite composite2 = new Composite(this.shell, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Eight equal-width cells, one per toolbar.
			composite2.setLayout(new GridLayout(8, true));
			composite2.addPaintListener(new ToolBarPaintListener3(this));
			this.toolBars = new ToolBar[8];
			int i;
			// labels and icons are indexed by i, so both arrays must hold at least as many entries
			// as toolBars, which is eight.
			for (i = 0; i < this.toolBars.length; i++) {
				this.toolBars[i] = new ToolBar(composite2, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
						true, true, 1, 1));
				this.toolBars[i].setFont(Bootstrap.userSession
						.getFont(12));
				this.toolBars[i].setBackground(new Color(this.display,
						new RGB(255, 128, 0)));
				this.toolBars[i].setCursor(this.cursor);
				ToolItem toolItem;
				(toolItem = new ToolItem(this.toolBars[i], SWT.PUSH))
						.setText(labels[i]);
				toolItem.setImage(icons[i]);
				// Each listener receives its own item and the mode string, so one listener class
				// can handle all eight buttons.
				toolItem.addSelectionListener(new ToolItemSelectionListener2(this,
						toolItem, mode));
			}

			this.shell.addListener(SWT.Traverse, new ResizeListener2(this));
			this.shell.open();
			// Runs after open, when the table has been laid out, so resizeColumns reads the
			// table's real height.
			this.refreshTable();

			// Blocks here until the window is disposed; the constructor returns only after that.
			while (!this.shell.isDisposed()) {
				if (!this.display.readAndDispatch()) {
					this.display.sleep();
				}
			}
		} catch (Exception e) {
			// getStackTrace()[1] is the method running this line, which for a constructor is named
			// "<init>".
			System.err.println(new StringBuilder()
					.append(DbUtil.getClassName())
					.append(".")
					.append(Thread.currentThread().getStackTrace()[1]
							.getMethodName()).append("  : ").append(e).toString());
		}

		// Reached both after a normal close and after an exception, since the catch falls through.
		classParent.setEnabled(true);

	}

	/**
	 * Packs every column to its content, then estimates how many rows fit under the header.
	 */
	private void resizeColumns(Table table) {
		int count = (table.getColumns()).length;

		for (int i = 0; i < count; i++) {
			TableColumn column = (table.getColumns())[i];
			column.pack();
		}

		this.visibleRows = (table.getBounds().height
				- table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds all items from rows, restores the remembered selection, colours the rows, then
	 * resizes the columns and updates the count label; redraw stays off while items are added.
	 */
	final void refreshTable() {
		this.table.removeAll();
		this.table.setRedraw(false);

		int i;
		for (i = 0; i < this.rows.size(); ++i) {
			TableItem tableItem;
			(tableItem = new TableItem(this.table, SWT.NONE))
					.setText((String[]) this.rows.get(i));
			// With no remembered key, the first row's key is taken, so the first row ends up
			// selected.
			if (this.selectedShift.length() == 0) {
				this.selectedShift = this.table.getItems()[i].getText(0);
				this.selectedIsland = this.table.getItems()[i].getText(1);
				this.selectedGunNo = this.table.getItems()[i].getText(2);
				this.selectedTranTime = this.table.getItems()[i].getText(3);
			}

			// Each row whose four key cells match the key is scrolled to and selected; if several
			// match, the last one wins.
			if (this.table.getItems()[i].getText(0)
					.equals(this.selectedShift)
					&& this.table.getItems()[i].getText(1).equals(
							this.selectedIsland)
					&& this.table.getItems()[i].getText(2).equals(
							this.selectedGunNo)
					&& this.table.getItems()[i].getText(3).equals(
							this.selectedTranTime)) {
				this.table.setTopIndex(i);
				this.table.setSelection(i);
			}

			// voided rows are red, reissued rows are blue
			if (tableItem.getText(this.table.getColumnCount() - 1).length() > 0) {
				tableItem.setForeground(new Color(this.display, new RGB(255, 0,
						0)));
			} else if (tableItem.getText(this.table.getColumnCount() - 2).length() > 0) {
				tableItem
						.setForeground(new Color(this.display, new RGB(0, 0,
								255)));
			}

			// The total row overrides the colours set above: green background and red text.
			if (tableItem.getText(0).equals("合計")) {
				tableItem.setBackground(new Color(this.display, new RGB(187,
						255, 187)));
				tableItem.setForeground(new Color(this.display, new RGB(255, 0,
						0)));
			}
		}

		this.table.setRedraw(true);
		this.resizeColumns(this.table);
		// Subtracting one leaves out the 合計 row, e.g. 40 transactions plus the total show 總筆數 40.
		this.countGroup.setText(new StringBuilder()
				.append("總筆數 ")
				.append(this.rows.size() - 1)
				.toString());
		// With no rows the key is cleared, so the next fill takes its key from its own first row.
		if (this.rows.size() == 0) {
			this.selectedShift = "";
			this.selectedIsland = "";
			this.selectedGunNo = "";
			this.selectedTranTime = "";
		}
	}

	/**
	 * Opens a 500x60 progress dialog centred on the first monitor and runs its event loop while
	 * ProgressUpdateThread runs.
	 */
	final Vector loadRowsWithProgress() {
		// The method only empties rows itself; it returns whatever rows holds when the dialog's
		// event loop ends.
		this.rows = new Vector();

		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] monitor = display.getMonitors();
			int wd = 500;
			int ht = 60;
			shell.setSize(wd, ht);
			int x = monitor[0].getBounds().x
					+ Math.max(0, (monitor[0].getBounds().width - wd) / 2);
			int y = monitor[0].getBounds().y
					+ Math.max(0, (monitor[0].getBounds().height - ht) / 2);
			shell.setBounds(x, y, wd, ht);
			shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
			shell.addPaintListener(new ProgressPaintListener7(this, shell,
					display));
			ProgressBar bar;
			(bar = new ProgressBar(shell, SWT.HORIZONTAL)).setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			// The bar is inset 6 pixels on every side: 500 - 12 = 488 wide and 60 - 12 = 48 high.
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new BarPaintListener3(this, bar, display));
			ProgressUpdateThread prUp = new ProgressUpdateThread(this,
					display, bar, shell);

			prUp.start();

			shell.setActive();
			shell.open();

			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Any exception ends the wait quietly, and rows is returned as it stands.
			;
		}

		return this.rows;
	}

	/**
	 * The progress bar passed in is advanced once per result row.
	 */
	final Vector queryReportRows(ProgressBar bar) {
		Vector vector = new Vector();
		Statement smt = null;

		try {
			smt = Bootstrap.getReportConnection().createStatement();
			String whereClause;
			// Only rows whose shift value is nine characters long are read; extraFilter, when set,
			// is ANDed on after that test.
			if (this.extraFilter.length() == 0) {
				whereClause = new StringBuilder()
						.append(" where length(").append(this.tranTableName)
						.append(".shift)=9").toString();
			} else {
				whereClause = new StringBuilder()
						.append(" where length(").append(this.tranTableName)
						.append(".shift)=9 and ").append(this.extraFilter)
						.toString();
			}

			int count = 0;
			int processedFileCount = 0;
			ResultSet rs1;
			// A first query counts the qualifying transactions with discount131 > 0; this count is
			// the denominator for the progress bar.
			if ((rs1 = smt
					.executeQuery(new StringBuilder()
							.append("SELECT count(*) FROM ")
							.append(this.tranTableName)
							.append(" ")
							.append(whereClause)
							.append(" and discount131>0")
							.toString()))
					.next()) {
				count = rs1.getInt(1);
			}

			rs1.close();
			// Totals for the final row, summed only over rows that are not voided.
			int sum_amt = 0;
			int sum_discount = 0;
			int sum_real_amt = 0;
			String rightString = DbUtil.buildJoinClauses(this.tranTableName,
					new String[] { "shift", "island", "gun_no", "tran_time" },
					this.tranDetailTableName, new String[] { "shift", "island",
							"gun_no", "tran_time" });

			// Eleven transaction columns followed by four detail columns, matching result indexes
			// 1 to 15 read below.
			String day = DbUtil.buildColumnLists(
					this.tranTableName,
					new String[] { "shift", "island", "gun_no", "tran_time",
							"discount131", "real_amt", "payment", "invoice",
							"an_mark", "void", "person_name" });

			String hour = DbUtil
					.buildColumnLists(this.tranDetailTableName, new String[] {
							"product_name", "qty", "price", "amt" });

			String dateTimeField = new StringBuilder().append(day).append(",")
					.append(hour).toString();
			// Only detail rows of class '101' are read, sorted by the four key fields, so the rows
			// come out grouped by shift, island and gun.
			ResultSet rs = smt
					.executeQuery(
							new StringBuilder()
									.append("SELECT ")
									.append(dateTimeField)
									.append(" FROM ")
									.append(this.tranTableName)
									.append(" ")
									.append(rightString)
									.append(" ")
									.append(whereClause)
									.append(" and discount131>0 and ")
									.append(this.tranDetailTableName)
									.append(".class='101' order by shift,island,gun_no,tran_time")
									.toString());

			while (rs.next()) {
				// processedFileCount is incremented after use, so the first row shows 0; e.g. the
				// 50th of 200 rows gives 100 * 49 / 200 = 24.
				bar.setSelection(100 * processedFileCount++ / count);
				String field = rs.getString(1);
				String islandInfo = rs.getString(2);
				String gunNo = rs.getString(3);
				String tranTime = rs.getString(4);
				int discount = rs.getInt(5);
				int reslAmount = rs.getInt(6);
				String paymentCode = rs.getString(7);
				// payment code to its display label
				String friendPanel = paymentCode.equals("900") ? "無金額交易"
						: paymentCode.equals("901") ? "現金"
						: paymentCode.equals("902") ? "油票"
						: paymentCode.equals("903") ? "簽帳"
						: paymentCode.equals("904") ? "油摺油摺"
						: paymentCode.equals("905") ? "車隊卡"
						: paymentCode.equals("906") ? "自用單"
						: paymentCode.equals("907") ? "自車卡"
						: paymentCode.equals("910") ? "其它"
						: paymentCode.equals("920") ? "儲值卡"
						: paymentCode.startsWith("93") ? "刷卡" : paymentCode;
				String invoiceNumber = rs.getString(8);
				String buffer = rs.getString(9);
				int voidStatus = rs.getInt(10);
				String personName = rs.getString(11);
				String productName = rs.getString(12);
				double qty = rs.getDouble(13);
				double price = rs.getDouble(14);
				int amt = rs.getInt(15);
				// person_name holds the car number, optionally followed by a mark
				String plateNumber = "";
				// Spaces become "@@" before the split, so "X Y" gives plate X and appends Y to the
				// an_mark text; two spaces in a row make an empty second token, so nothing is
				// appended.
				if (personName.length() > 0) {
					String[] aTokenArray;
					if ((aTokenArray = personName.replace(" ", "@@").split("@@")).length > 0) {
						plateNumber = aTokenArray[0];
					}

					if (aTokenArray.length >= 2) {
						buffer = new StringBuilder().append(buffer)
								.append(aTokenArray[1]).toString();
					}
				}

				String voidMark = "";
				// A status of 2 or more marks the row as voided (是); such a row is listed but kept
				// out of the totals.
				if (voidStatus >= 2) {
					voidMark = "是";
				}

				if (voidStatus <= 1) {
					sum_amt += amt;
					sum_discount += discount;
					sum_real_amt += reslAmount;
				}

				// Cell order must match the fifteen headers; refreshTable reads cells 13 and 14
				// for colouring.
				vector.addElement(new String[] { field, islandInfo, gunNo,
						tranTime, plateNumber, productName,
						String.valueOf(qty), String.valueOf(price),
						String.valueOf(amt), String.valueOf(discount),
						String.valueOf(reslAmount), friendPanel,
						invoiceNumber, buffer, voidMark });
			}

			rs.close();
			// Sums fill only the amount, discount and real-amount cells (8 to 10); the first cell,
			// 合計, is what refreshTable checks for.
			vector.addElement(new String[] {
					"合計",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					String.valueOf(sum_amt),
					String.valueOf(sum_discount),
					String.valueOf(sum_real_amt),
					"",
					"",
					"",
					"" });
		} catch (Exception e) {
			// The rows collected before the failure are still returned, but without the total row.
			System.err.println(new StringBuilder()
					.append(DbUtil.getClassName())
					.append(".")
					.append(
							Thread.currentThread().getStackTrace()[1]
									.getMethodName()).append(" : ").append(e).toString());
		} finally {
			// Errors while closing the statement are ignored, so the method still returns vector.
			try {
				smt.close();
			} catch (Exception e) {
				;
			}

		}

		return vector;
	}
}

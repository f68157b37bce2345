/*
 * Opens a full-screen SWT window that lists the fuel transactions of one shift, or of the live
 * temporary tables, joined with their detail and product rows and closed by a totals row. The
 * constructor chooses the tables from the length of the shift name and loads the rows through
 * loadRecords. loadRecords shows a progress popup and runs DataLoadThread2, and queryRecords takes
 * that popup's bar to advance. The constructor then builds the table, buttons and toolbar, calls
 * refreshTable and pumps events until the window is disposed. The listener classes share the
 * package-visible fields: records, the selected row key, dir, extraFilter, shiftName and the table
 * names. reassignShift moves rows of the tran table from the current shift to another one.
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
 * All the work, including the modal event loop, runs in the constructor, which returns only after
 * the window is closed.
 */
public final class ShiftReport extends Thread implements Runnable {
	Shell shell;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer resources = new SwtImageBuffer();
	Table table;
	/**
	 * These three fields hold the island, gun and time key of the row that refreshTable selects
	 * again. An empty island means the first row becomes the selection.
	 */
	String selectedIsland = "";
	String selectedGunNo = "";
	String selectedTranTime = "";
	Vector rows;
	/**
	 * Holds String[] rows in table column order. After a load that succeeds, the last row is the
	 * totals row from queryRecords.
	 */
	Vector records;
	private Group countGroup;
	private Group settingsGroup;
	/**
	 * fitColumns recomputes this value from the table's height.
	 */
	int visibleRows = 12;
	private ToolBar[] toolBars;
	String tableName;
	String detailTableName;
	private Connection connection;
	/**
	 * This text is added to the WHERE clause after " and ", exactly as given. An empty value adds
	 * no condition.
	 */
	String extraFilter = "";
	String shiftName = "";
	/**
	 * Sort direction, starting as ascending. ProgressTextPainter19 and the column tooltips read
	 * it.
	 */
	int dir = SWT.UP;

	public ShiftReport(Shell parent, String title, String theShiftName) {
		connection = Bootstrap.getMainConnection();
		shiftName = theShiftName;
		// a nine-character shift reads the closed-shift tables, anything else the live temporary tables
		if (shiftName.length() == 9) {
			tableName = "tran";
			detailTableName = "tran_detl";
		}
		else {
			tableName = "tran_tmp";
			detailTableName = "tran_detl_tmp";
		}
		String[] columnNames = {"島別", "槍號", "日期時間", "", "", "", "", "", "",
								"", "", "", "", "", "", "", "", "", "", 
								"", "", "", "", "", "", "", "", "", "", 
								"", "", "", "", "", "", "", "", "", "", 
								"", "", "", "", "", "", "",};
		rows = DbUtil.getColumnDefinitions(connection, tableName, columnNames);
		// Each entry is a column index paired with a key column name, for the three key columns
		// island, gun_no and date_time. The list goes to SearchQueryListener.
		Vector pk = new Vector();
		pk.addElement(new String[]{"0","island"});
		pk.addElement(new String[]{"1","gun_no"});
		pk.addElement(new String[]{"2","date_time"});
		Bootstrap.queryResults.clearLabels();
		// Blocks until the loading popup is disposed.
		records = loadRecords();
		// fall back to the live tables when the requested shift holds no data
		if (records.size() <= 1 && shiftName.length() == 9) {
			// Clearing shiftName makes queryRecords filter on length(shift)>0 and gives the window
			// title the live label.
			shiftName = "";
			tableName = "tran_tmp";
			detailTableName = "tran_detl_tmp";
			records = loadRecords();
		}
		Bootstrap.queryResults.clearRows();
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			// The window takes the full size of the first monitor, so the centring offsets work
			// out as max(0, 0) = 0 and the window sits at that monitor's origin.
			Monitor primary = display.getMonitors()[0];
			int parentWidth = primary.getBounds().width;
			int parentHeight = primary.getBounds().height;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(parentWidth, parentHeight);
			int childX = primary.getBounds().x + Math.max(0, (primary.getBounds().width  -  parentWidth) / 2);
			int childY = primary.getBounds().y + Math.max(0, (primary.getBounds().height -  parentHeight) / 2);
			shell.setBounds(childX, childY, parentWidth, parentHeight);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			SystemSettings settings = Bootstrap.settings;
			shell.setText(settings.stationName + " "  + title + " 班別 : " + (shiftName.length() == 9 ? shiftName : "即時"));
			// The FillLayout set first is replaced by the two-column GridLayout further down. Only
			// the last setLayout takes effect.
			Composite panel = new Composite(shell, SWT.NONE);
			panel.setLayout(new FillLayout(SWT.VERTICAL));
			panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			panel.setLayout(layout);
			countGroup = new Group(panel, SWT.NULL);
			countGroup.setLayout(new GridLayout(1, false));
			countGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// The table is VIRTUAL and has a SetData listener, but refreshTable still creates and
			// fills every item directly.
			table = new Table(countGroup, SWT.SINGLE | 
									SWT.BORDER | 
									SWT.FULL_SELECTION | 
									SWT.VIRTUAL);
			GridData data = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(data);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] tableColumns = {"島","槍","日期時間","發票號碼","付款方式","交易總額","實收金額", 
									 "油品名稱","數量","單價","金額","班別","註記"};
			TableColumn[] columns = new TableColumn[13];
			for (int i = 0; i < 13; i++) {
				// Columns 5, 6, 8, 9 and 10 are right-aligned (index above 4, below 11, not 7).
				// These are the numeric cells that queryRecords fills: transaction total, received
				// amount, quantity, unit price and amount. Column 7, the product name, stays
				// left-aligned.
				columns[i] = new TableColumn(table, i > 4 && i < 11 && i != 7 ? SWT.RIGHT : SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setText(tableColumns[i]);
				// This is a starting width of one thirteenth of the screen. fitColumns packs every
				// column to its content afterwards.
				columns[i].setWidth(parentWidth / 13);
				// The tooltip text is fixed here from the dir value at construction time.
				columns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// Each column gets its own listener that carries its index.
				SortColumnListener2 sortListener = new SortColumnListener2(this, i);
				columns[i].addListener(SWT.Selection, sortListener);
			}
			// The first sort indicator is column 0 ascending, which matches the query's order by
			// island, gun_no and tran_time.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new TableItemUpdateListener(this));
			table.addListener(SWT.Selection, new TableSelectionListener3(this));
			settingsGroup = new Group(shell, SWT.NONE);
			settingsGroup.setLayout(new FillLayout(SWT.VERTICAL));
			settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			GridLayout layout2 = new GridLayout();
			layout2.numColumns = 2;
			settingsGroup.setLayout(layout2);
			Button button = new Button(settingsGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍設定");
			button.setCursor(cursor);
			button.addSelectionListener(new SearchQueryListener(this, pk));
			Button button2 = new Button(settingsGroup, SWT.PUSH | SWT.BORDER | SWT.RIGHT);
			button2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button2.setFont(Bootstrap.userSession.getFont(10));
			button2.setImage(Bootstrap.displayState.imageByName("Range"));
			button2.setText("快速更改資料班別");
			button2.setCursor(cursor);
			// The shift-change button passes to each toolbar listener, which can enable or disable
			// it.
			button2.addSelectionListener(new ShiftChangeListener(this));
			// The button is enabled only for a nine-character shift, which reads the tran table
			// that reassignShift updates.
			if (shiftName.length() == 9) {
				button2.setEnabled(true);
			}
			else {
				button2.setEnabled(false);
			}
			// Labels and images pair by index with the eight toolbars built below, so the two
			// arrays must stay the same length and order.
			String[] buttonLabels = {"整理", "上頁", "下頁", "最前端", "最末端", "切換班別", "轉檔", "離開"};
			Image[] buttonImages = {Bootstrap.displayState.imageByName("Reflush"), 
									Bootstrap.displayState.imageByName("Page_up"),
									Bootstrap.displayState.imageByName("Page_down"),
									Bootstrap.displayState.imageByName("Page_top"),
									Bootstrap.displayState.imageByName("Page_bott"),
									Bootstrap.displayState.imageByName("Save"),
									Bootstrap.displayState.imageByName("Excel"),
									Bootstrap.displayState.imageByName("Quit")};
			Composite buttonPanel = new Composite(shell, SWT.NONE);
			buttonPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			buttonPanel.setLayout(new GridLayout(8, true));
			buttonPanel.addPaintListener(new GradientPaintListener6(this));
			toolBars = new ToolBar[8];
			for (int i = 0; i < 8; i++) {
				toolBars[i] = new ToolBar(buttonPanel, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);
				ToolItem item = new ToolItem(toolBars[i], SWT.PUSH);
				item.setText(buttonLabels[i]);
				item.setImage(buttonImages[i]);
				item.addSelectionListener(new ToolbarListener2(this, item, title, button2));
			}
			shell.addListener(SWT.Traverse, new SelectionVetoListener2(this));
			// The window opens before refreshTable, so fitColumns measures the table after layout.
			// The loop then keeps the constructor running until the window is disposed.
			shell.open();
			refreshTable();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch(Exception exception) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + 
					"  : " + exception);
		}
		// This runs on every exit path, including after an exception inside the window code.
		parent.setEnabled(true);
	}
	
	final void fitColumns(Table table) {
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		Rectangle bounds = table.getBounds();
		int headerHeight = table.getHeaderHeight();
		int itemHeight = table.getItemHeight();
		visibleRows = (bounds.height - headerHeight + itemHeight - 1) / (itemHeight + table.getGridLineWidth());
	}
	
	/**
	 * Rebuilds every item from records, with redraw off until the loop ends. The item whose first
	 * three cells match the stored key is selected and scrolled to the top. If no key is stored,
	 * the first row supplies it.
	 */
	final void refreshTable() {
		table.removeAll();
		table.setRedraw(false);
		for (int i = 0; i < records.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) records.get(i));
			if (selectedIsland.length() == 0) {
				selectedIsland = table.getItems()[i].getText(0);
				selectedGunNo = table.getItems()[i].getText(1);
				selectedTranTime = table.getItems()[i].getText(2);
			}
			if (table.getItems()[i].getText(0).equals(selectedIsland) && 
					table.getItems()[i].getText(1).equals(selectedGunNo) && 
					table.getItems()[i].getText(2).equals(selectedTranTime)) {
				table.setTopIndex(i);
				table.setSelection(i);
			}
			// A row with text in its last column (the mark) is drawn in blue.
			if (item.getText(table.getColumnCount() - 1).length() > 0
				) item.setForeground(new Color(display, new RGB(0, 0, 255)));
			// The totals row is recognised by the same first-cell label that queryRecords writes.
			// It gets a green background and red text.
			if (item.getText(0).equals("合計")) {
				item.setBackground(new Color(display, new RGB(187, 255, 187)));
				item.setForeground(new Color(display, new RGB(255, 0, 0)));
			}
		}
		table.setRedraw(true);
		fitColumns(table);
		// The count leaves out the totals row.
		countGroup.setText("總筆數 " + (records.size() - 1));
		// Clearing the key lets the next refresh select the first row again.
		if (records.size() == 0) {
			selectedIsland = "";
			selectedGunNo = "";
			selectedTranTime = "";
		}
	}
	
	/**
	 * Replaces records with an empty list, then shows a 500 by 60 popup centred on the first
	 * monitor with DataLoadThread2 running. On a 1920-pixel-wide screen the popup's x is 0 +
	 * (1920-500)/2 = 710. The method returns whatever records holds after the popup is disposed.
	 * Exceptions are dropped, and the records as they stand are returned.
	 */
	final Vector loadRecords() {
		this.records = new Vector();
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);
	    	Monitor primary = display.getMonitors()[0];
	    	int parentWidth = 500;
	    	int parentHeight = 60;
	    	shell.setSize(parentWidth, parentHeight);
	    	int childX = primary.getBounds().x + Math.max(0, (primary.getBounds().width  -  parentWidth) / 2);
	    	int childY = primary.getBounds().y + Math.max(0, (primary.getBounds().height -  parentHeight) / 2);
	    	shell.setBounds(childX, childY, parentWidth, parentHeight);
    		// This uses the display field, not the local display from the line above.
    		shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
    		shell.addPaintListener(new ShellBorderPainter4(this, shell, display));
    		ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
    		bar.setMinimum(0);
    		bar.setMaximum(100);
    		bar.setSelection(0);
    		bar.setBounds(6, 6, 488, 48);
    		bar.addPaintListener(new ProgressPaintListener3(this, bar, display));
    		DataLoadThread2 thread = new DataLoadThread2(this, display, bar, shell);
    		thread.start();
    		shell.setActive();
    		shell.open();
    		while (!shell.isDisposed()) {
    			if (!display.readAndDispatch()) display.sleep();
    		}
		} catch (Exception exception) {}
		return this.records;
	}
	
	/**
	 * Counts the matching tran rows first so the bar can show progress, then reads the joined
	 * rows. A nine-character shift is bound as the shift parameter, and any other shift selects
	 * every row with a non-empty shift. On an exception, the rows gathered so far are returned
	 * without a totals row.
	 */
	final Vector queryRecords(ProgressBar bar) {
		Vector result = new Vector();
		PreparedStatement countStatement = null;
		PreparedStatement statement = null;
		try {
			String whereClause = shiftName.length() == 9 ? " where " + tableName + ".shift=?" : " where length(" + tableName + ".shift)>0";
			whereClause = extraFilter.length() == 0 ? whereClause : whereClause + " and " + extraFilter;
			int count = 0;
			int rows = 0;
			countStatement = connection.prepareStatement("SELECT count(*) FROM " + tableName + " " + whereClause);
			if (shiftName.length() == 9) countStatement.setString(1, shiftName);
			ResultSet countRs = countStatement.executeQuery();
			if (countRs.next()) count = countRs.getInt(1);
			countRs.close();
			int tran_amt = 0;
			int real_amt = 0;
			int amt = 0;
			double qty = 0;
			String joinClause = DbUtil.buildJoinClauses(tableName, new String[]{"island","gun_no","tran_time"}, detailTableName, new String[]{"island","gun_no","tran_time"});
			joinClause += " " + DbUtil.buildJoinClauses(detailTableName, new String[]{"product_id"}, "product", new String[]{"product_id"});
			String columnList = DbUtil.buildColumnLists(tableName, new String[]{"island","gun_no","tran_time","invoice","tran_amt","real_amt","payment","an_mark","shift"}) + "," +
								DbUtil.buildColumnLists(detailTableName, new String[]{"qty","price","amt"}) + "," +
								DbUtil.buildColumnLists("product", new String[]{"name"});
			// Only detail rows of class '101' are joined in, and the rows come ordered by island,
			// gun and time.
			statement = connection.prepareStatement("SELECT " + columnList + " FROM " + tableName + " " + joinClause + " " + whereClause + " and " +
								detailTableName + ".class='101' order by island,gun_no,tran_time");
			if (shiftName.length() == 9) statement.setString(1, shiftName);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// The bar gets 100 times the number of rows read so far divided by the count. With
				// a count of 250, the 100th row sets 100*99/250 = 39.
				bar.setSelection(100 * rows++ / count);
				String island = resultSet.getString(1);
				String gunNo = resultSet.getString(2);
				String dateTime = resultSet.getString(3);
				String invoice = resultSet.getString(4);
				int transAmt = resultSet.getInt(5);
				int realAmt = resultSet.getInt(6);
				String payment = resultSet.getString(7);
				String anMark = resultSet.getString(8);
				// This local variable hides the shiftName field for the rest of the loop body.
				// Cells 9 and 13 are decoded with the legacy charset from the settings.
				String shiftName = DbUtil.getStringByIndex(resultSet, 9, Bootstrap.settings.legacyCharset);
				double quantity = DataUtil.roundTo(resultSet.getDouble(10), 3);
				double price = DataUtil.roundTo(resultSet.getDouble(11), 1);
				int amount = resultSet.getInt(12);
				String productName = DbUtil.getStringByIndex(resultSet, 13, Bootstrap.settings.legacyCharset);
				tran_amt += transAmt;
				real_amt += realAmt;
				amt += amount;
				// The quantity total is kept at three decimals through DataUtil.addRounded, and
				// the integer sums are plain additions.
				qty = DataUtil.addRounded(qty, quantity, 3);
				String[] row = new String[] {
					island,
					gunNo,
					dateTime,
					invoice,
					payment.equals("900") ? "無金額交易" : payment.equals("901") ? "現金" :
					payment.equals("902") ? "油票" : payment.equals("903") ? "簽帳" :
					payment.equals("904") ? "\u6cb9\u647a\u6cb9\u647a" : payment.equals("905") ? "車隊卡" :
					payment.equals("906") ? "自用單" : payment.equals("907") ? "自車卡" :
					payment.equals("910") ? "其它" : payment.equals("920") ? "儲值卡" :
					payment.startsWith("93") ? "刷卡" : payment,
					String.valueOf(transAmt),
					String.valueOf(realAmt),
					productName,
					String.valueOf(quantity),
					String.valueOf(price),
					String.valueOf(amount),
					shiftName,
					anMark,
				};
				result.addElement(row);
			}
			resultSet.close();
			// The totals row has 13 cells like the data rows, with sums only under total,
			// received, quantity and amount.
			result.addElement(new String[]{"合計", "", "", "", "", String.valueOf(tran_amt), String.valueOf(real_amt),
											"", String.valueOf(qty), "", String.valueOf(amt), "", ""});
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + 
					" : " + exception);
		} finally {
			// A statement that is still null throws when closed here, and that exception is caught
			// and ignored.
			try {countStatement.close();} catch (Exception ee) {}
			try {statement.close();} catch (Exception ee) {}
		}
		return result;
	}
	
	/**
	 * Returns -9 if any listed key already exists in newShift in tran. It returns -1 on an
	 * exception, even if some updates already ran. Otherwise it returns the number of update
	 * calls. The count grows once per entry, whatever executeUpdate reports. Each entry is a
	 * String[] with island, gun and time at indexes 0, 1 and 2.
	 */
	final int reassignShift(String newShift, Vector list) {
		int result = 0;
		PreparedStatement checkStmt = null;
		PreparedStatement updateStmt = null;
		try {
			Connection mainConnection = Bootstrap.getMainConnection();
			checkStmt = mainConnection.prepareStatement("SELECT * FROM tran where shift=? and island=? and gun_no=? and tran_time=?");
			ResultSet rs;
			// refuse the move when any of the records already exists in the target shift
			for (int i = 0; i < list.size(); i++) {
				String island = ((String[]) list.get(i))[0];
				String gunNo = ((String[]) list.get(i))[1];
				String tranTime = ((String[]) list.get(i))[2];
				checkStmt.setString(1, newShift);
				checkStmt.setString(2, island);
				checkStmt.setString(3, gunNo);
				checkStmt.setString(4, tranTime);
				rs = checkStmt.executeQuery();
					if (rs.next()) {
					result = -9;
				}
				rs.close();
				if (result == -9) break;
			}
			if (result == 0) {
				// Only rows still in the current shiftName are moved, so an entry from another
				// shift changes nothing but is still counted.
				updateStmt = mainConnection.prepareStatement("update tran set shift=? where shift=? and island=? and gun_no=? and tran_time=?");
				for (int i = 0; i < list.size(); i++) {
					String island = ((String[]) list.get(i))[0];
					String gunNo = ((String[]) list.get(i))[1];
					String tranTime = ((String[]) list.get(i))[2];
					updateStmt.setString(1, newShift);
					updateStmt.setString(2, shiftName);
					updateStmt.setString(3, island);
					updateStmt.setString(4, gunNo);
					updateStmt.setString(5, tranTime);
					updateStmt.executeUpdate();
					result ++;
				}
			}
		} catch (Exception exception) {
			result = -1;
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + 
					" : " + exception);
		} finally {
			try {checkStmt.close();} catch (Exception ee) {}
			try {updateStmt.close();} catch (Exception ee) {}
		}
		return result;
	}
}

/*
 * Builds a full-screen SWT window for inventory count sheets: a list of sheet numbers on the left,
 * and on the right a two-column table of the current sheet's header fields, a table of its items,
 * four action buttons, and a nine-item toolbar below. The constructor reads column metadata, fills
 * the shared row vectors shiftRows, detailRows and itemRows, builds the widgets, copies the
 * vectors into the tables with the refresh methods, and then runs the event loop. The detail and
 * item queries are keyed by shiftName, so the sheet list has to be loaded first. Helper listener
 * classes receive this instance and work on its package-visible fields.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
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
 * All setup and the event loop run inside the constructor, so constructing it blocks until the
 * window is closed.
 */
public final class InventoryView extends Thread implements Runnable{
	Shell shell;	// 盤點單主畫面
	Display display; 
	private Cursor cursor;
	SwtImageBuffer sharedState = new SwtImageBuffer();	// 暫存狀態	
	Table table;	// 盤點單列表
	Table detailTable;	// 盤點單明細
	Table itemTable;	// 盤點單商品
	/**
	 * An empty value means no sheet is chosen yet; loadShiftNames and refreshShiftTable fill it
	 * from the loaded rows in that case.
	 */
	String shiftName = "";	// 目前盤點單編號
	/**
	 * refreshItemTable selects the item row whose first column equals this id.
	 */
	String selectedItemId = "";	// 目前產品編號
	/**
	 * Each entry is a String[] whose index 1 is the field name, 2 the display label, 3 the SQL
	 * type and 5 the decimal places, as read by loadDetailRows.
	 */
	Vector shiftColumnMeta;
	Vector detailColumnMeta;
	/**
	 * Each of the three row vectors holds String[] rows laid out in the column order of the
	 * matching table.
	 */
	Vector shiftRows;
	Vector detailRows;
	Vector itemRows;
	private Group shiftGroup;
	private Group detailGroup;
	/**
	 * Recomputed by packColumns from the height of the table just packed.
	 */
	int visibleRowCount = 24;
	private ToolBar[] toolBars;
	String shiftTableName; // 盤點單表 d_prd_ivt
	private String detailTableName; // 盤點單明細表 d_prd_ivt_detl
	Connection conn;
	/**
	 * SQL fragment joined with " and " onto both the item query and the quantity update; an empty
	 * string adds no condition.
	 */
	private String extraFilter = "";
	/**
	 * Here it only picks the tooltip text of the sheet column.
	 */
	int dir = SWT.UP;	// 當前排序方向
	/**
	 * Created once, on the first refreshItemTable call, and disposed after the window closes.
	 */
	private Color itemCellColor;
	
	public InventoryView(Shell parent, String title) {
		conn = Bootstrap.getReportConnection();
		shiftTableName = "d_prd_ivt";
		detailTableName = "d_prd_ivt_detl";

		// The labels come from getColumnLabels, keyed by the same table name.
		shiftColumnMeta = DbUtil.getColumnDefinitions(conn, shiftTableName, getColumnLabels(shiftTableName));
		detailColumnMeta = DbUtil.getColumnDefinitions(conn, detailTableName, getColumnLabels(detailTableName));

		// The sheet list loads first because the detail and item queries below filter on
		// shiftName.
		shiftRows = loadShifts();
		detailRows = loadDetailRows();
		itemRows = loadItemRows();
		Bootstrap.queryResults.clearRows();
		try {			
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] primaryMonitor = display.getMonitors();
			// The window takes the first monitor's full size, so the centering offsets work out to
			// 0. For example, a width of 1920 gives (1920 - 1920) / 2 = 0, which puts the shell at
			// the monitor's origin.
			int shellWidth = primaryMonitor[0].getBounds().width;
			int shellHeight = primaryMonitor[0].getBounds().height;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(shellWidth, shellHeight);
			int shellX = primaryMonitor[0].getBounds().x + Math.max(0, (primaryMonitor[0].getBounds().width - shellWidth) / 2);
			int shellY = primaryMonitor[0].getBounds().y + Math.max(0, (primaryMonitor[0].getBounds().height - shellHeight) / 2);
			shell.setBounds(shellX, shellY, shellWidth, shellHeight);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);
			
			Composite mainArea = new Composite(shell, SWT.NONE);
			mainArea.setLayout(new FillLayout(SWT.VERTICAL));
			mainArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout mainLayout = new GridLayout();
			mainLayout.numColumns = 2;
			// This replaces the FillLayout set just above with two columns, so the sheet group and
			// the detail group sit side by side.
			mainArea.setLayout(mainLayout);
			
			shiftGroup = new Group(mainArea, SWT.NONE);
			shiftGroup.setLayout(new GridLayout(1, false));
			shiftGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// CHECK adds a checkbox to each row, and VIRTUAL lets the SetData listener added below
			// supply item contents.
			table = new Table(shiftGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gd1 = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gd1);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			String[] col1Names = new String[] {"盤點單號"};
			TableColumn[] columns = new TableColumn[1];
			// The loop runs once, for k = 0, and passes that column index to the sort listener.
			for (int k=0; k<=0; k++) {
				columns[0] = new TableColumn(table, SWT.LEFT);
				columns[0].setResizable(false);
				columns[0].setText(col1Names[0]);
				columns[0].setWidth(110);
				columns[0].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				SortDialogListenerAlt sortListener = new SortDialogListenerAlt(this, k);
				columns[0].addListener(SWT.Selection, sortListener);
			}
			// The initial sort indicator points up, matching the starting value of dir.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new TableLazyFillListener2(this));
			table.addListener(SWT.Selection, new TableSelectionListener11(this));
			
			detailGroup = new Group(mainArea, SWT.NONE);
			detailGroup.setLayout(new GridLayout(1, false));
			detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			detailGroup.setFont(Bootstrap.userSession.getFont(8));
			detailGroup.setText("");
			detailGroup.setEnabled(true);
			// Four columns let the four action buttons share one row, while both tables below span
			// all four columns.
			mainLayout.numColumns = 4;
			detailGroup.setLayout(mainLayout);
			detailTable = new Table(detailGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			gd1 = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(gd1);
		    detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			detailTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
			String[] col2Names = new String[] {"內容", "設定值"};
			columns = new TableColumn[2];
			for (int k=0; k<2; k++) {
				columns[k] = new TableColumn(detailTable, SWT.LEFT);
				columns[k].setText(col2Names[k]);
				columns[k].setWidth((k==0) ? 80 : 300);
				columns[k].setResizable(true);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(false);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MouseDown, new CellEditActivator(this));
			detailTable.addListener(SWT.MeasureItem, new RowHeightListener35(this));
			// refreshDetailTable later removes these placeholder items and adds one item per
			// detail row.
			detailTable.setItemCount(4);
			
			itemTable = new Table(detailGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			gd1 = new GridData(GridData.FILL_BOTH);
			itemTable.setLayoutData(gd1);
			itemTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
			itemTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			itemTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		    itemTable.setCursor(cursor);
			String[] col3Names = new String[] {"商品編號", "名稱", "商品碼", "原始數量", "盤點數量", "差異量", "盤點機"};
			columns = new TableColumn[7];
			for (int k=0; k<7; k++) {
				// The three text columns are left-aligned and the four quantity and machine
				// columns right-aligned; widths are 120, 200 and then 60 each.
				columns[k] = new TableColumn(itemTable, (k < 3) ? SWT.LEFT : SWT.RIGHT);
				columns[k].setResizable(true);
				columns[k].setText(col3Names[k]);
				columns[k].setWidth((k == 0) ? 120 : ((k == 1) ? 200 : 60));
			}
			itemTable.setFont(Bootstrap.userSession.getFont(11));
			itemTable.setHeaderVisible(true);
			itemTable.setLinesVisible(true);
			itemTable.addListener(SWT.MouseDown, new ColumnEditActivator(this));
			itemTable.addListener(SWT.MeasureItem, new RowHeightListener36(this));
			
			// With at least 16 item rows the table is pre-sized to 16 items, and refreshItemTable
			// then rebuilds it from itemRows.
			if (itemRows.size() >= 16) itemTable.setItemCount(16);
			
			String[] buttonNames = new String[] {"快速新增盤點商品", "上傳至盤點機", "從盤點機下載", "更新庫存量"};
			for (int i=0; i<4; i++) {
				// A final copy of the loop index is taken for each button, so
				// ActionSelectionListener gets 0 to 3 in the order of buttonNames.
				final int buttonIndex = i;
				Button button = new Button(detailGroup, SWT.PUSH | SWT.BORDER);
				button.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));
				button.setFont(Bootstrap.userSession.getFont(11));
				button.setText(buttonNames[i]);
			    button.setCursor(cursor);
				SelectionListener sl = new ActionSelectionListener(this, buttonIndex);
				button.addSelectionListener(sl);
			}

			String[] menuNames = new String[] {"整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "印盤點表", "離開"};
			// The images line up by index with menuNames.
			Image[] menuImages = new Image[] {Bootstrap.displayState.imageByName("Reflush"), 
					Bootstrap.displayState.imageByName("Page_up"), 
					Bootstrap.displayState.imageByName("Page_down"), 
					Bootstrap.displayState.imageByName("Page_top"), 
					Bootstrap.displayState.imageByName("Page_bott"), 
					Bootstrap.displayState.imageByName("Plus"), 
					Bootstrap.displayState.imageByName("Delete24"), 
					Bootstrap.displayState.imageByName("Printer24"), 
					Bootstrap.displayState.imageByName("Quit")};
			// The variable is reused for a second composite: a toolbar strip under the main area
			// with nine equal-width columns.
			mainArea = new Composite(shell, SWT.NONE);
			mainArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			mainArea.setLayout(new GridLayout(9, true));
			mainArea.addPaintListener(new GradientBackgroundPainter19(this));
			toolBars = new ToolBar[9];
			for (int j = 0; j < 9; j++) {
				toolBars[j] = new ToolBar(mainArea, SWT.FLAT);
				toolBars[j].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[j].setFont(Bootstrap.userSession.getFont(12));
				toolBars[j].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[j].setCursor(cursor);				
				ToolItem toolItem = new ToolItem(toolBars[j], SWT.PUSH);
				toolItem.setText(menuNames[j]);
				toolItem.setImage(menuImages[j]);
				// Each toolbar listener gets its own tool item and the window title.
				toolItem.addSelectionListener(new ToolbarActionListener12(this, toolItem, title));
			}
			shell.addListener(SWT.Traverse, new CellVetoListener(this));
			shell.open();
			// The tables are filled after open, so packColumns measures laid-out table heights
			// when it computes visibleRowCount.
			refreshShiftTable();
			refreshDetailTable();
			refreshItemTable();
			// This local event loop keeps the constructor running until the shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}	
		}
		catch (Exception e) { System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e); }
		// This runs whether the loop ended by closing or by an exception caught above.
		parent.setEnabled(true);
		// The color exists only if refreshItemTable ran at least once.
		if (itemCellColor != null) itemCellColor.dispose();
	}

	private void packColumns(final Table table) {
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) column.pack();
		visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth()); 
	}

	/**
	 * Rebuilds the sheet list from shiftRows and selects the row equal to shiftName; redraw stays
	 * off while the items are added.
	 */
	final void refreshShiftTable() {
		table.removeAll();
		table.setRedraw(false);
		for (int i=0; i<shiftRows.size(); i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText((String[])shiftRows.get(i));
			// getItems()[i] is the item just added, so an empty shiftName takes the first row's
			// number.
			if (shiftName.length() == 0) shiftName = table.getItems()[i].getText(0);
			if (table.getItems()[i].getText(0).equals(shiftName)) table.setSelection(i); 
		}
		table.setRedraw(true);
		packColumns(table);
	}

	/**
	 * Each detail row gets a pink label cell and a green value cell.
	 */
	final void refreshDetailTable() {
		detailTable.removeAll();
		for (int i=0; i<detailRows.size(); i++) {
			TableItem tableItem = new TableItem(detailTable, SWT.NONE);
			tableItem.setText((String[])detailRows.get(i));
			tableItem.setBackground(0, new Color(display, new RGB(255, 220, 255)));
			tableItem.setBackground(1, new Color(display, new RGB(87, 255, 87)));
		}
		packColumns(detailTable);
	}

	/**
	 * Rebuilds the item table from itemRows, colors the cells, counts the rows with machine data,
	 * and writes that count and the total into the detail group's title.
	 */
	final void refreshItemTable() {
		itemTable.removeAll();
		int diffQty = 0;
		if (itemCellColor == null) itemCellColor = new Color(display, new RGB(0, 255, 128));
		for (int i = 0; i < itemRows.size(); i++) {
			TableItem tableItem = new TableItem(itemTable, SWT.NONE);
			tableItem.setText((String[])itemRows.get(i));
			// Every column except 4, the counted quantity, gets the shared green background.
			tableItem.setBackground(0, itemCellColor);
			tableItem.setBackground(1, itemCellColor);
			tableItem.setBackground(2, itemCellColor);
			tableItem.setBackground(3, itemCellColor);
			tableItem.setBackground(5, itemCellColor);
			tableItem.setBackground(6, itemCellColor);
			tableItem.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// A non-empty column 6 (machine) turns magenta and adds one to the count shown in the
			// group title.
			if (tableItem.getText(6).length() > 0) {
				tableItem.setForeground(6, display.getSystemColor(SWT.COLOR_MAGENTA));
				diffQty ++;
			}
			// loadItemRows leaves column 5 empty when the difference is zero, so only non-zero
			// differences turn red.
			if (tableItem.getText(5).length() > 0) {
				tableItem.setForeground(5, display.getSystemColor(SWT.COLOR_RED));
			}
			if (itemTable.getItems()[i].getText(0).equals(selectedItemId)) itemTable.setSelection(i); 
		}
		packColumns(itemTable);
		detailGroup.setText("盤點共 "+itemRows.size()+" 筆 盤點機尚未盤點 "+diffQty+" 筆");
	}

	/**
	 * Starts shiftRows as an empty vector, then shows a 500x60 progress window centered on the
	 * first monitor; with a width of 1920 it sits at x = 710. Next it starts a SyncRefreshThread
	 * with the bar and that window, and runs a nested event loop until the window is disposed.
	 * Exceptions are ignored, and shiftRows is returned as it then stands.
	 */
	final Vector loadShifts() {
		shiftRows = new Vector();
		try {			
			Display display = Display.getDefault();
			Shell asyncCounterShell = new Shell(SWT.BORDER);
			Monitor[] primaryMonitor = display.getMonitors();
			asyncCounterShell.setSize(500, 60);
			asyncCounterShell.setBounds(primaryMonitor[0].getBounds().x + Math.max(0, (primaryMonitor[0].getBounds().width - 500) / 2),
					primaryMonitor[0].getBounds().y + Math.max(0, (primaryMonitor[0].getBounds().height - 60) / 2), 500, 60);
			asyncCounterShell.setBackground(new Color(display, new RGB(64, 128, 128)));
			asyncCounterShell.addPaintListener(new CanvasBorderPainter(this, asyncCounterShell, display));	
			ProgressBar bar = new ProgressBar(asyncCounterShell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressBarPainter4(this, bar, display));
			SyncRefreshThread syncRefreshThread = new SyncRefreshThread(this, display, bar, asyncCounterShell);
			syncRefreshThread.start();
			asyncCounterShell.setActive();
			asyncCounterShell.open();
			while (!asyncCounterShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) { }
		return shiftRows;
	}

	/**
	 * 取得所有班別 放入vector, 並傳回
	 */
	final Vector loadShiftNames(ProgressBar bar) {
		Vector shiftNames = new Vector();
		// With no connection the result is an empty vector.
		if (conn == null) return shiftNames;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			int records = 0, rowIndex= 0; 
			// The rows are counted first so the bar can show a percentage while the rows are read.
			ResultSet rs = stmt.executeQuery("SELECT count(*) FROM " + shiftTableName);				
			if (rs.next()) records = rs.getInt(1);
			rs.close();
			rs = stmt.executeQuery("select shift from "+shiftTableName+" order by shift");
			while (rs.next()) {
				// rowIndex is used before it is incremented, so with 200 records the 51st row
				// shows 100 * 50 / 200 = 25. The records > 0 check avoids dividing by zero.
				if (records > 0) bar.setSelection(100 * rowIndex++/records);
				shiftNames.addElement(new String[] {rs.getString(1)});
			}
			rs.close();
			if (shiftNames.size() > 0) {
				// With no sheet chosen, the last number in sorted order becomes the current one.
				if (shiftName.length() == 0) {
					shiftName = ((String[])shiftNames.get(shiftNames.size() - 1))[0];
				}
			}
		}
		catch (Exception e) { System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e); }
		finally {
			// Any exception from closing is ignored, including the case where stmt was never
			// created.
			try {stmt.close();} catch (Exception e) { }
		}
		return shiftNames;
	}

	/**
	 * 盤點單明細
	 */
	final Vector loadDetailRows() {
		Vector itemDescriptions = new Vector();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement("select * from "+shiftTableName+" where shift=?");
			stmt.setString(1, shiftName);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				for (int k = 0; k < shiftColumnMeta.size(); k++) {
					String[] row = (String[])shiftColumnMeta.get(k);
					String fieldName = row[1];
					String fieldType = row[3];
					String fieldDecimal = row[5];
					String[] data = new String[] {row[2], ""};
					if (fieldType.startsWith("int") || fieldType.startsWith("smallint")) data[1] = "" + rs.getInt(fieldName);
					else if (fieldType.startsWith("double")) data[1] = "" + rs.getInt(fieldName);
					else if (fieldType.startsWith("numeric")) {
						// A blank decimal spec counts as 0 places; otherwise the column's declared
						// places are passed to DataUtil.roundTo.
						int decimalPlaces = Integer.valueOf((fieldDecimal.length() == 0) ? "0" : fieldDecimal); 
						data[1] = "" + DataUtil.roundTo(rs.getDouble(fieldName), decimalPlaces);
					}
					else data[1] = rs.getString(fieldName);
					itemDescriptions.addElement(data);
				}
			}
			rs.close();
		}
		catch (Exception e) { System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e); }
		finally {
			try {stmt.close();} catch (Exception e) { }
		}
		return itemDescriptions;
	}

	/**
	 * 盤點單商品
	 */
	final Vector loadItemRows() {
		Vector items = new Vector();
		PreparedStatement stmt = null;
		try {
			String filterString = (extraFilter.length() == 0) ? "" : " and " + extraFilter;
			stmt = conn.prepareStatement("select * from d_prd_ivt_detl where shift=? " + filterString + " order by id,dot");
			stmt.setString(1, shiftName);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String id, name, barcode, qtyMachine, qtyOld;
				int qtyNew;
				id = rs.getString("id");
				name = rs.getString("name");
				barcode = rs.getString("barcode");
				qtyOld = rs.getInt("qty_old") + "";
				qtyNew = rs.getInt("qty_new");
				qtyMachine = rs.getString("qty_machine");
				// The difference is counted minus original: qty_old 10 and qty_new 7 give "-3",
				// while equal quantities give an empty string.
				int minus = qtyNew - Integer.valueOf(qtyOld);  
				String diffQty = minus == 0 ? "" : ""+minus;
				items.addElement(new String[] {id, name, barcode, qtyOld, qtyNew+"",  diffQty, qtyMachine});
			}
			rs.close();
		}
		catch (Exception e) { System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e); }
		finally {
			try {stmt.close();} catch (Exception e) { }
		}
		return items;
	}

	/**
	 * 盤點數量存檔: writes the counted quantity (column 4) of item row rowIndex to the item's
	 * d_prd_ivt_detl record of the current shift, under the same filter as loadItemRows.
	 */
	final void updateItemQuantity(String itemId, int rowIndex) {
		PreparedStatement stmt = null;
		try {
			String filterString = (extraFilter.length() == 0) ? "" : " and " + extraFilter;
			stmt = conn.prepareStatement("update d_prd_ivt_detl set qty_new=? where shift=? and id=? " + filterString);
			// The value is the trimmed text of column 4 in item row rowIndex; text that is not a
			// number throws, the catch below logs it, and nothing is written.
			stmt.setInt(1, Integer.valueOf(itemTable.getItem(rowIndex).getText(4).trim()));
			stmt.setString(2, shiftName);
			stmt.setString(3, itemId);
			// Every record of this sheet with this id that passes extraFilter gets the same
			// qty_new.
			stmt.executeUpdate();
		}
		catch (Exception e) { System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e); }
		finally {
			try {stmt.close();} catch (Exception e) { }
		}
	}

	/**
	 * Labels follow the column order expected by DbUtil.getColumnDefinitions; other table names
	 * give null.
	 */
	private static String[] getColumnLabels(String tableName) {
		if (tableName.equals("d_prd_ivt")) return new String[] {"班別", "島倉", "轉調整單時間", "登錄者"};
		else if (tableName.equals("d_prd_ivt_detl")) return new String[] {"班別", "商品編號", "名稱", "島倉", "商品碼", "原始數量", "盤點數量", "盤點機"};
		return null;
	}
	
}

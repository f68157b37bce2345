/*
 * Shows fuel-dispenser tank-test records as a modal-style SWT window, with a shift list on the
 * left and that shift's per-nozzle readings on the right, both backed by the tank_test table
 * through the main JDBC connection. The constructor loads data first and then builds and runs the
 * window, blocking in its own event loop until the shell closes. The currentShift field ties the
 * two views together: findLatestShift seeds it, loadDetails queries by it, and reloadShifts may
 * replace it. Static helpers validate, insert, update and delete test rows for a shift and map
 * check_sure codes to labels.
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
import org.eclipse.swt.widgets.Label;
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
 * All window work, including the event loop, runs inside the constructor, so creating an instance
 * blocks the caller until the window is closed.
 */
public final class TankTestFrame extends Thread implements Runnable {
	
	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer session = new SwtImageBuffer();
	Table table, detailTable;
	/**
	 * Shift code whose rows fill the detail table; loadDetails binds it as its query parameter,
	 * and reloadShifts matches it against the list to pick the selected row.
	 */
	String currentShift = "";
	
	/**
	 * Both hold String[] rows: shiftRecords as {shift, type label}, detailRecords as the seven
	 * detail-table columns.
	 */
	Vector shiftRecords, detailRecords;
	private Group listGroup;
	Group detailGroup;
	
	/**
	 * Visible row count, recomputed from the table height each time packColumns runs.
	 */
	int rowsPerPage = 20;
	private ToolBar[] toolBars;

	public TankTestFrame(Shell main, String programName) {
		// Order matters: currentShift must be set before loadDetails, which queries by it.
		currentShift = findLatestShift();
		shiftRecords = loadShiftsWithProgress();
		detailRecords = loadDetails();
		
		GridLayout layout;
		GridData data;
		Monitor[] monitors;
		int width, height;
		int x, y;
		try {
			display = Display.getDefault();
			shell = new Shell(main, SWT.BORDER|SWT.CLOSE|SWT.MIN|SWT.MAX);
			cursor = new org.eclipse.swt.graphics.Cursor(display, SWT.CURSOR_HAND);
			monitors = display.getMonitors();
			// The window takes 75% of the first monitor's width and 90% of its height, but never
			// less than 1024x768; on a 1280x800 monitor that gives 960x720, raised to 1024x768.
			width = (int)Math.round(monitors[0].getBounds().width*.75);
			height = (int)Math.round(monitors[0].getBounds().height*.90);
			width = (width < 1024) ? 1024 : width;
			height = (height < 768) ? 768 : height;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(width, height);
			// Centres the window on the first monitor; Math.max keeps it at the monitor's left or
			// top edge when the window is larger than the monitor. For 1280x800 and 1024x768 this
			// gives x offset 128 and y offset 16.
			x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width-width)/2);
			y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height-height)/2);
			shell.setBounds(x, y, width, height);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(programName);
			
			Composite panel = new Composite(shell, SWT.NULL);
			panel.setLayout(new FillLayout(SWT.VERTICAL));
			panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			// This GridLayout replaces the FillLayout set just above, so the list group and detail
			// group sit side by side as two columns.
			layout = new GridLayout();
			layout.numColumns = 2;
			panel.setLayout(layout);
			
			listGroup = new org.eclipse.swt.widgets.Group(panel, 0);
			listGroup.setLayout(new GridLayout(1, false));
			// The list column does not grab extra width, so any spare horizontal space goes to the
			// detail group.
			data = new GridData(SWT.FILL, SWT.FILL, false, true);
			listGroup.setLayoutData(data);
			
			table = new org.eclipse.swt.widgets.Table(listGroup,
					SWT.VIRTUAL|SWT.FULL_SELECTION|SWT.BORDER|SWT.CHECK|SWT.SINGLE);
			data = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(data);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			
			String[] headerNames = new String[] { "班別", "試桶原因" };
			TableColumn col, headers[] = new TableColumn[headerNames.length];
			for (int i=0;i<headers.length;i++) {
				headers[i] = new TableColumn(table, SWT.LEFT);
				headers[i].setResizable(false);
				headers[i].setText(headerNames[i]);
				headers[i].setWidth(120);
			}
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new TableItemRefreshListener(this));
			table.addListener(SWT.Selection, new SelectionTracker2(this));

			Group keyinGroup = new Group(listGroup, SWT.NONE);
			keyinGroup.setLayout(new GridLayout(2, false));
			data = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
			keyinGroup.setLayoutData(data);
	
			Text ledgerText = new Text(keyinGroup, SWT.BORDER|SWT.LEFT);
			ledgerText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			ledgerText.setFont(Bootstrap.userSession.getFont(12));
			ledgerText.setEnabled(true);
			// Pre-fills the search box with the first listed shift, or leaves it empty when there
			// are none; the 9-character limit matches the shift length validateNewShift requires.
			ledgerText.setText((shiftRecords.size() > 0) ? ((String[])shiftRecords.get(0))[0] : "");
			ledgerText.setTextLimit(9);
	
			Button searchButton = new Button(keyinGroup, SWT.BORDER|SWT.PUSH);
			searchButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			searchButton.setFont(Bootstrap.userSession.getFont(11));
			searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
			searchButton.setText("搜尋");
			searchButton.setCursor(cursor);
			searchButton.addSelectionListener(new SearchSelectionListener3(this, ledgerText));
			
			detailGroup = new org.eclipse.swt.widgets.Group(panel, 0);
			detailGroup.setLayout(new org.eclipse.swt.layout.GridLayout(1, false));
			data = new GridData(SWT.FILL, SWT.FILL, true, true);
			detailGroup.setLayoutData(data);
			detailGroup.setFont(Bootstrap.userSession.getFont(8));
			detailGroup.setText(currentShift);
			detailGroup.setEnabled(true);
			
			Label label = new Label(detailGroup, SWT.LEFT);
			label.setText("試桶數量,值=0為未測量,準確度為千分之幾(毫升),值為-50 至50,最好不要小於-4");
			label.setFont(Bootstrap.userSession.getFont(11));
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(detailGroup.getBackground());
			
			detailTable = new org.eclipse.swt.widgets.Table(detailGroup,
					SWT.VIRTUAL|SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL|SWT.SINGLE);
			data = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(data);
			detailTable.setBackground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			
			headerNames = new String[] { "島別", "槍號", "油品名稱", "試桶數量", "準確度1", "準確度2", "平均值" };
			headers = new TableColumn[headerNames.length];
			for (int i=0;i<headers.length;i++) {
				// Columns 3 to 6 hold numbers and are right-aligned; the rest are left-aligned
				// text.
				col = new TableColumn(detailTable, ((i >= 3) && (i <= 6)) ? SWT.RIGHT : SWT.LEFT);
				col.setResizable(true);
				col.setText(headerNames[i]);
				if (i == 0 || i == 1) { col.setWidth(30); }
				else if (i == 2) { col.setWidth(120); }
				else col.setWidth(100);
				headers[i] = col;
			}
			detailTable.setFont(Bootstrap.userSession.getFont(11));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MouseDown, new DetailTableListener2(this));
			detailTable.addListener(SWT.MeasureItem, new DetailTableDrawListener(this));

			String[] toolNames = new String[] { "整理","上頁","下頁","最前端","最末端","新增試桶","刪除","列印","離開" };
			Image[] images = new Image[] {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Printer24"),
					Bootstrap.displayState.imageByName("Quit")};
			Composite toolPanel = new Composite(shell, SWT.NULL);

			toolPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolPanel.setLayout(new GridLayout(toolNames.length, true));
			toolPanel.addPaintListener(new ToolBarPaintListener6(this));

			toolBars = new ToolBar[toolNames.length];
			for (int i=0;i<toolNames.length;i++) {
				toolBars[i] = new ToolBar(toolPanel, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);
				
				ToolItem item = new ToolItem(toolBars[i], SWT.PUSH);
				item.setText(toolNames[i]);
				item.setImage(images[i]);
				item.addSelectionListener(new ToolItemSelectionListener5(this,item));
			}
			shell.addListener(SWT.Traverse, new ShellCloseListener4(this));
			
			shell.open();
			// reloadShifts runs first because it may switch currentShift and reload detailRecords,
			// and reloadDetails must then draw those new rows.
			reloadShifts(); reloadDetails();
			
			// Standard SWT loop; the constructor stays here until the shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
					Thread.currentThread().getStackTrace()[1].getMethodName()+
					"  : "+ex.toString());
		}
		// Reached both after the window closes and after any exception, because the catch does not
		// rethrow, so the parent shell is re-enabled either way.
		main.setEnabled(true);
	}

	/**
	 * Sizes every column to its content, then estimates how many rows fit. With a 400px table,
	 * 20px header, 19px rows and 1px grid lines: (400-20+19-1)/(19+1) = 19 rows.
	 */
	final void packColumns(Table table) {
		TableColumn columns[] = table.getColumns();
		for (TableColumn col:columns) {
			col.pack();
		}
		rowsPerPage = (table.getBounds().height-table.getHeaderHeight()+
						table.getItemHeight()-1)/(table.getItemHeight()+table.getGridLineWidth());
	}

	/**
	 * Rebuilds the shift list from shiftRecords and selects the row whose shift equals
	 * currentShift.
	 */
	final void reloadShifts() {
		table.removeAll();
		table.setRedraw(false);
		for (int i=0;i<shiftRecords.size();i++) {
			TableItem item = new TableItem(table, SWT.NULL);
			item.setText((String[])shiftRecords.get(i));

			// Reads the text back from the item just created at index i, so the index matches the
			// shiftRecords position.
			if (table.getItems()[i].getText(0).equals(currentShift))
				table.setSelection(i);

		}
		table.setRedraw(true);
		packColumns(table);

		// Any currentShift not 9 characters long, such as the empty string findLatestShift returns
		// for an empty table, falls back to the last row. detailRecords is reloaded here, but the
		// detail table only redraws when reloadDetails runs afterwards.
		if (currentShift.length() != 9) {
			int lastPage = shiftRecords.size()-1;
			if (lastPage >=0) {
				table.setTopIndex(lastPage);
				table.setSelection(lastPage);
				currentShift = table.getItems()[lastPage].getText(0);
				detailRecords = loadDetails();
			}
		}
	}

	/**
	 * Redraws the detail table from detailRecords: the three identifying columns in black, the
	 * quantity and two readings in red, and the average in blue.
	 */
	final void reloadDetails() {
		detailTable.removeAll();
		for (int i=0;i<detailRecords.size();i++) {
			TableItem item = new TableItem(detailTable, SWT.NULL);
			item.setText((String[])detailRecords.get(i));
			
			item.setForeground(0, display.getSystemColor(SWT.COLOR_BLACK));
			item.setForeground(1, display.getSystemColor(SWT.COLOR_BLACK));
			item.setForeground(2, display.getSystemColor(SWT.COLOR_BLACK));
			item.setForeground(3, display.getSystemColor(SWT.COLOR_RED));	// red
			item.setForeground(4, display.getSystemColor(SWT.COLOR_RED));
			item.setForeground(5, display.getSystemColor(SWT.COLOR_RED));
			item.setForeground(6, display.getSystemColor(SWT.COLOR_BLUE));
		}
		packColumns(detailTable);
	}


	/**
	 * Removes every tank_test row for the shift. It returns true whenever the statement completes,
	 * even when no row matched, and false when any exception is caught.
	 */
	static boolean deleteShift(String shift) {
		PreparedStatement stmt = null;
		boolean ok = false;
		try {
			Connection con = Bootstrap.getMainConnection();
			stmt = con.prepareStatement("delete from tank_test where shift=?");
			stmt.setString(1, shift);
			stmt.executeUpdate();
			ok = true;
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
				Thread.currentThread().getStackTrace()[1].getMethodName()+
				"  : "+ex.toString());
		} finally {
			try { stmt.close(); } catch (Exception ignoreEx) {}
		}
		return ok;
	}
	
	/**
	 * Starts with an empty shiftRecords, shows a centred 500x60 progress window, starts
	 * LoadingThread, then pumps events until that window is disposed. It returns whatever
	 * shiftRecords holds at that moment, and exceptions here are swallowed.
	 */
	final Vector loadShiftsWithProgress() {
		shiftRecords=new Vector();
		
		try {
			final Display parentDisplay = Display.getDefault();
			final Shell progressShell = new Shell(SWT.BORDER);
			Monitor[] monitors = parentDisplay.getMonitors();
			
			progressShell.setSize(500, 60);
			progressShell.setBounds(
					(monitors[0].getBounds().x+Math.max(0, (monitors[0].getBounds().width-500)/2)), 
					(monitors[0].getBounds().y+Math.max(0, (monitors[0].getBounds().height-60)/2)), 
					500, 60);
			progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
			progressShell.addPaintListener(new ProgressShellPaintListener2(this, progressShell, parentDisplay));
			
			final ProgressBar progress=new ProgressBar(progressShell, SWT.HORIZONTAL);
			progress.setMinimum(0);
			progress.setMaximum(100);
			progress.setSelection(0);
			progress.setBounds(6, 6, 488, 48);
			progress.addPaintListener(new ListProgressPainter(this, progress, parentDisplay));

			new LoadingThread(this, parentDisplay, progress, progressShell).start();

			progressShell.setActive();
			
			// open the dialog and wait for it's disposal
			progressShell.open();
			// Nested event loop; this method does not return until the progress shell is disposed.
			while (!progressShell.isDisposed()) {
				if (!parentDisplay.readAndDispatch()) parentDisplay.sleep();
			}
		}
		catch (Exception ignore) {
			
		}
		
		return shiftRecords;
	}

	/**
	 * Returns one {shift, label} row per distinct shift and check_sure pair, ordered by shift, so
	 * a shift with two codes appears twice. Returns an empty Vector when there is no connection or
	 * the query fails.
	 */
	static Vector loadShiftSummaries(ProgressBar progress) {

		Vector records = new Vector();
		if (Bootstrap.getMainConnection() == null) { return records; }

		Statement stmt = null;
		try {
			stmt = Bootstrap.getMainConnection().createStatement();
			ResultSet rs;
			int max=0,count=0;
			rs = stmt.executeQuery("SELECT count(shift) FROM tank_test group by shift");
			if (rs.next())
				max=rs.getInt(1);
			rs.close();
			rs = stmt.executeQuery("select shift,check_sure from tank_test group by shift,check_sure order by shift");
			while (rs.next()) {
				// Moves the bar as a percentage of max; row 5 of 20 sets 25. It is skipped when
				// max is 0, which avoids dividing by zero.
				if (max>0) { progress.setSelection((100*(count++))/max); }
				String shift = rs.getString("shift");
				String checkSure = describeShiftType(rs.getString(2));
				String[] record = new String[] { shift, checkSure };
				records.addElement(record);
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
				Thread.currentThread().getStackTrace()[1].getMethodName()+
				"  : "+ex.toString());
		} finally {
			try {stmt.close();} catch (Exception ignoreEx) {}
		}
		return records;
	}

	/**
	 * Reads every tank_test row for currentShift ordered by island and gun number, turning product
	 * ids into names and rounding test_qty to three decimals. Returns an empty Vector on error.
	 */
	final Vector loadDetails() {

		Vector records = new Vector();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			sql = "select * from tank_test where shift=? order by island,gun_no";
			stmt = Bootstrap.getMainConnection().prepareStatement(sql);
			stmt.setString(1, currentShift);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String island = rs.getString("island");
				String gunNo = rs.getString("gun_no");
				String productName = DataUtil.productNameByCode(rs.getString("product_id"));
				double testQty = DataUtil.roundTo(rs.getDouble("test_qty"), 3);
				String accuracy1 = rs.getString("acc1");
				String accuracy2 = rs.getString("acc2");
				String acc = rs.getString("accuracy");
				String[] record = new String[] { island, gunNo, productName, String.valueOf(testQty),
										accuracy1, accuracy2, acc };
				records.addElement(record);
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
					Thread.currentThread().getStackTrace()[1].getMethodName()+
					"  : "+ex.toString());
		} finally {
			try{stmt.close();}catch (Exception ignoreEx) {}
		}
		return records;
	}

	/**
	 * Stores the quantity and both readings for one shift, island and gun, and derives the
	 * accuracy column from the readings.
	 */
	static void updateTestRecord(
			String shift,
			String island,
			String gunNo,
			double testQty,
			String accuracy1,
			String accuracy2) {

		PreparedStatement pstmt = null;

		String sql = "update tank_test set test_qty=?,acc1=?,acc2=?,accuracy=?"+
          			" where shift=? and island=? and gun_no=?";
		try {
			pstmt = Bootstrap.getMainConnection().prepareStatement(sql);
			// Averages with integer division: 5 and 2 give 3, and 3 and -4 give 0. A single
			// reading is used as is, and none gives 0. A non-numeric reading throws into the outer
			// catch before any update runs.
			int acc = 0;
			if (accuracy1.length()>0 && accuracy2.length()>0)
				acc = (Integer.valueOf(accuracy1).intValue()+Integer.valueOf(accuracy2).intValue())/2;
			else if (accuracy1.length()>0 && accuracy2.length() == 0)
				acc = Integer.valueOf(accuracy1).intValue();
			else if (accuracy1.length() == 0 && accuracy2.length()>0)
				acc = Integer.valueOf(accuracy2).intValue();

			pstmt.setDouble(1, testQty);
			pstmt.setString(2, accuracy1);
			pstmt.setString(3, accuracy2);
			pstmt.setInt(4, acc);
			pstmt.setString(5, shift);
			pstmt.setString(6, island);
			pstmt.setString(7, gunNo);
			pstmt.addBatch();
			try {
				
				// Auto-commit is off only while the single-entry batch runs. A failure there is
				// logged and the connection is rolled back.
				Bootstrap.getMainConnection().setAutoCommit(false);
				pstmt.executeBatch();
				Bootstrap.getMainConnection().setAutoCommit(true);
				pstmt.close();

			} catch (Exception ex) {
				System.err.println(DbUtil.getClassName()+"."+
						Thread.currentThread().getStackTrace()[1].getMethodName()+
						"  1 : "+ex.toString());
				DbUtil.rollback(Bootstrap.getMainConnection());
			}


		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
					Thread.currentThread().getStackTrace()[1].getMethodName()+
					"  2 : "+ex.toString());
		}
	}

	/**
	 * Returns {"ok"} when the shift may be created; otherwise it returns {"error", message}. The
	 * database-error pair set first is what comes back when there is no connection or the query
	 * throws.
	 */
	public static String[] validateNewShift(String shift) {
		String[] err = new String[] { "error", "資料庫錯誤" };
		if (Bootstrap.getMainConnection() == null) return err;

		if (shift.length() != 9)
			return new String[] { "error", "班別 "+shift+" 長度不正確"};

		String sql = "";
		PreparedStatement stmt = null;
		ResultSet rs;
		try {
			sql = "select * from tank_test where shift=?";
			stmt = Bootstrap.getMainConnection().prepareStatement(sql);
			stmt.setString(1, shift);
			rs = stmt.executeQuery();
			// An existing row for the shift rejects it as a duplicate before the date is checked.
			if (rs.next()) err = new String[] { "error", "班別 "+shift+" 已存在" };
			else {
				// The first three digits plus 1911 give the four-digit year, and the next two
				// pairs are month and day, joined with slashes. A non-numeric prefix throws, and
				// the database-error result is kept.
				int year = 1911+Integer.valueOf(shift.substring(0,3)).intValue();
				String str = DataUtil.padInt(year, 4)+
						"/"+shift.substring(3,5)+"/"+
						shift.substring(5,7);

				// The dates are compared as strings. This orders them correctly only while
				// DataUtil.getDate() returns the same zero-padded year/month/day pattern.
				if (str.compareTo(DataUtil.getDate()) > 0) {
					err = new String[] { "error", "班別 "+shift+" 超過今日" };
				} else err = new String[] { "ok" };
			}
			rs.close();
			
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
							Thread.currentThread().getStackTrace()[1].getMethodName()+
							"  : "+ex.toString());
		} finally {
			try {stmt.close();
			} catch (Exception ignoreEx) {}
		}
		return err;
	}
	
	/**
	 * Returns the highest shift code in tank_test by descending sort, or an empty string when the
	 * table is empty or the query fails.
	 */
	private static String findLatestShift() {
		String shift = "";
		Statement stmt = null;
		ResultSet rs;
		try {
			stmt = Bootstrap.getMainConnection().createStatement();
			rs = stmt.executeQuery("select * from tank_test order by shift desc limit 1");
			if (rs.next()) shift = rs.getString("shift");
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
					Thread.currentThread().getStackTrace()[1].getMethodName()+
					"  : "+ex.toString());
		} finally {
			try { stmt.close(); } catch (Exception ignoreEx) {}
		}
		return shift;
	}
	
	/**
	 * Creates one starting test row per gun on the included islands, but only when the shift has
	 * no rows yet. Returns true only if a batch of at least one row was written.
	 */
	public static boolean insertTestRecords(String shift, String checkSure, Vector includedIslands) {

		boolean ok = false;
		Statement stmt = null;
		ResultSet rs;
		try {
			stmt = Bootstrap.getMainConnection().createStatement();
			// Picks the insert statement by charset. The UTF8 form binds the person name directly,
			// while the other form converts it. When ledgerAmountFlag is set, that conversion is
			// replaced by a bytea-based form; the replace finds nothing to change in the UTF8
			// text.
			String charSet = Bootstrap.settings.legacyCharset;
			String sql = "insert into tank_test (shift,island,gun_no,serno,product_id,test_qty,"+
	            				"acc1,acc2,acc3,acc4,acc5,accuracy,person,check_sure)"+
	            				" values (?,?,?,?,?,?,?,?,?,?,?,?,convert(?,'unicode','big5'),?)";

			if (charSet.equals("UTF8")) {
				sql = "insert into tank_test (shift,island,gun_no,serno,product_id,"+
													"test_qty,acc1,acc2,acc3,acc4,acc5,accuracy,"+
													"person,check_sure)"+
													" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
			if (Bootstrap.settings.ledgerAmountFlag) {
				sql = sql.replace("convert(?,'unicode','big5')",  "convert_from(convert(?::bytea,'unicode','big5'),'big5')");			
			}
			
			PreparedStatement pstmt = Bootstrap.getMainConnection().prepareStatement(sql);

			// 檢查是否已有該班別的試桶資料
			boolean exists = false;
			PreparedStatement existsStmt = Bootstrap.getMainConnection().prepareStatement(
					"SELECT * FROM tank_test where shift=?");
			existsStmt.setString(1, shift);
			rs = existsStmt.executeQuery();
			exists = rs.next();
			rs.close();
			existsStmt.close();
		
			if (!exists) {
				// 該班別無任何試桶資料
				String island = "", gunNo = "", productId = "";

				// 取得所有槍號
				String maxIsland = DataUtil.padInt(Bootstrap.settings.shiftSlots, 2);
				String includedIsland = "";

				Vector combos = new Vector();
				rs = stmt.executeQuery(
						"SELECT island,gun_no,product_id FROM set_island where (island>='01' and island<='"+maxIsland+"') and gun_no>='01' order by island,gun_no");
				while (rs.next()) {
					island = rs.getString(1);
					gunNo = rs.getString(2);
					productId = rs.getString(3);
					boolean isIncluded = false;
					// Linear match against the caller's island codes; islands absent from
					// includedIslands are skipped, and an empty list yields no rows and a false
					// result.
					for (int i=0;i<includedIslands.size();i++) {
						includedIsland = (String)includedIslands.get(i);
						if (includedIsland.equals(island)) { isIncluded = true; }
					}

					if (isIncluded) {
						String[] combo = new String[] { island, gunNo, productId };
						combos.addElement(combo);
					}
				}
				rs.close();
				
				// prepare records
				if (combos.size() > 0) {
					String[] combo;
					for (int i=0;i<combos.size();i++) {
						combo = (String[])combos.get(i);
						island = combo[0];
						gunNo = combo[1];
						productId = combo[2];
						pstmt.setString(1, shift);
						pstmt.setString(2, island);
						pstmt.setString(3, gunNo);
						pstmt.setString(4, "1");
						pstmt.setString(5, productId);
						// Check types "0" and "2" start with a test quantity of 10; every other
						// type starts at 0. Readings start empty, and accuracy starts at 0.
						pstmt.setInt(6, (checkSure.equals("0") | checkSure.equals("2")) ? 10 : 0);
						pstmt.setString(7, "");
						pstmt.setString(8, "");
						pstmt.setString(9, "");
						pstmt.setString(10, "");
						pstmt.setString(11, "");
						pstmt.setInt(12, 0);
						pstmt.setString(13, "當班人員");
						pstmt.setString(14, checkSure);
						pstmt.addBatch();
					}
					
					// Auto-commit is turned off only around the batch. If the batch throws, the
					// catch rolls back and turns it back on.
					Bootstrap.getMainConnection().setAutoCommit(false);
					pstmt.executeBatch();
					Bootstrap.getMainConnection().setAutoCommit(true);
					pstmt.close();
					ok = true;
				}
			} 
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+
					Thread.currentThread().getStackTrace()[1].getMethodName()+
					"  : "+ex.toString());
			DbUtil.rollback(Bootstrap.getMainConnection());
		} finally {
			try {stmt.close();} catch (Exception ignoreEx) {}
		}
		return ok;
	}

	// maps a check_sure code to its display text
	public static String describeShiftType(String checkSure) {
		// Any code other than "0" to "4" falls through to the default label.
		String description = "其它";
		if (checkSure.equals("0")) {
			description = "定期試桶";
		} else if (checkSure.equals("1")) {
			description = "修護維修試桶";
		} else if (checkSure.equals("2")) {
			description = "標準局試桶";
		} else if (checkSure.equals("3")) {
			description = "管理單位試桶";
		} else if (checkSure.equals("4")) {
			description = "顧客要求試桶";
		}
		return description;
	}

}

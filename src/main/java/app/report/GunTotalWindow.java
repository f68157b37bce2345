/*
 * Shows the gun_total readings for a shift range, and optionally one island, in a checkable table,
 * and holds static helpers that write to that table. The constructor writes three filter rows into
 * Bootstrap.queryResults and turns the enabled ones into a where clause. It loads the rows behind
 * a progress dialog, then builds the window with its buttons and toolbars and runs the event loop,
 * returning only when the window closes. The listener objects receive this instance. The static
 * methods merge detail sums into a shift, move rows to another shift, or delete rows, all keyed by
 * shift, island and gun_no.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.export.AppContext;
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

/**
 * All of the window's work happens inside the constructor, which does not return until the shell
 * is disposed; the static methods need no instance.
 */
public final class GunTotalWindow extends Thread implements Runnable {

	Shell shell;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer selectionModel = new SwtImageBuffer ();
	Table table;
	private Group group;
	/**
	 * Each element is a String[] of eight values in display order: shift, island, gun_no, amt_num,
	 * vol_num, gear_num, gear_mark, ref1.
	 */
	Vector rows;
	/**
	 * Built in the label order island, gun, shift and so on, which differs from the table's column
	 * order; the indexes in filterMeta point into this order.
	 */
	Vector fieldDefs;
	/**
	 * Holds conditions without the where keyword; empty means no filter, and queryRows adds the
	 * keyword only when this is non-empty.
	 */
	String whereClause = "";
	private Connection conn;
	/**
	 * Stays -1 until the first refreshTable that finds rows, which then selects the last row.
	 */
	private int selectedIndex = -1;
	/**
	 * Holds 26 only until updatePageSize recomputes it from the table's real height.
	 */
	int pageSize = 26;
	/**
	 * Static, so every instance shares it and each constructor overwrites it before queryRows
	 * reads it.
	 */
	static String tableName = "";
	/**
	 * Here it only chooses the tooltip text on the column headers.
	 */
	int dir = SWT.UP;
	

	public GunTotalWindow (Shell parentShell, String windowTitle, String dateRangeParam, String islandRangeParam) {

		// May be null, in which case queryRows returns an empty list.
		conn = Bootstrap.getMainConnection ();
		tableName = "gun_total";
		fieldDefs = DbUtil.getColumnDefinitions (conn, tableName, new String[] {"島別", "槍號", "班別", "金額電子錶", "數量電子錶", "機械錶值", "狀態", "註記"});

		// filter row index -> field definition index and column name
		Vector filterMeta = new Vector ();
		// Entry i pairs with the i-th row added to Bootstrap.queryResults below; its first value
		// is an index into fieldDefs, so shift uses index 2.
		filterMeta.addElement (new String[] {"2", "shift"});
		filterMeta.addElement (new String[] {"0", "island"});
		filterMeta.addElement (new String[] {"1", "gun_no"});
		
		// Clearing first makes rows 0 to 2 of the shared results line up with filterMeta.
		Bootstrap.queryResults.clearLabels ();
		Bootstrap.queryResults.clearRows ();
		// By default the range runs from suffix _1 three days back to suffix _6 today, both dates
		// formatted by DataUtil.toRocDate.
		String shiftStart = DataUtil.toRocDate (DataUtil.getDateOffset (-3)) + "_1";
		String shiftEnd = DataUtil.toRocDate (DataUtil.getDateOffset (0)) + "_6";
		// A nine-character value replaces the default: its first seven characters are shifted back
		// one day to start at _1, and the value itself becomes the upper bound.
		if (dateRangeParam.length () == 9) {
			shiftStart = DataUtil.toRocDate (DataUtil.shiftDate (dateRangeParam.substring (0, 7), -1)) + "_1";
			shiftEnd = dateRangeParam;
		}
		Bootstrap.queryResults.addRow (new String[] {"Y", shiftStart, shiftEnd});
		// The island filter is enabled only for a two-character value, with equal bounds so it
		// matches exactly; the gun filter row is always disabled.
		if (islandRangeParam.length () == 2) {
			Bootstrap.queryResults.addRow (new String[] {"Y", islandRangeParam, islandRangeParam});
		} else {
			Bootstrap.queryResults.addRow (new String[] {"N", "", ""});
		}
		Bootstrap.queryResults.addRow (new String[] {"N", "", ""});
		Vector result = Bootstrap.queryResults.rows;
		String wClause = "";
		// Each enabled row appends text such as "(f>='a' and f<='b') and ", where f is element 1
		// of the fieldDefs entry; values are pasted into the SQL text as they are.
		for (int i = 0; i < result.size (); i++) {
			if (((String[]) result.get(i))[0].equals ("Y")) {
				int index = Integer.valueOf (((String[]) filterMeta.get(i))[0]).intValue ();
				String[] def = (String[]) fieldDefs.get(index);
				String fieldname = def[1];
				wClause += "(" + fieldname + ">='" + ((String[]) result.get(i))[1] + "' and " + fieldname + "<='" + ((String[]) result.get(i))[2] + "') and ";
			}
		}
		// Dropping the last four characters removes the final "and " and keeps the space before
		// it; with no enabled row the text is empty and so is the clause.
		this.whereClause = wClause.length () >= 4 ? wClause.substring (0, wClause.length () - 4) : "";
		
		// Rows are loaded before the main shell exists; loadWithProgress runs its own event loop
		// and blocks until its dialog is disposed.
		this.rows = this.loadWithProgress ();

		// The parent stays disabled while this window is open and is re-enabled below even after
		// an exception, because the catch block swallows it.
		parentShell.setEnabled (false);
		try {
			display = Display.getDefault();
			shell = new Shell (parentShell, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor (display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors ();
			// Width is 90% and height 85% of the first monitor, at least 1024 by 738. Math.max
			// keeps the centring offset from going negative, so a 1024-wide monitor gives width
			// 1024 at offset 0.
			int width = (int) Math.round (monitors[0].getBounds ().width * 0.9);
			width = width <= 1024 ? 1024 : width;
			int height = (int) Math.round (monitors[0].getBounds ().height * 0.85);
			height = height <= 738 ? 738 : height;
			GridLayout gridLayout;
			shell.setLayout (new GridLayout (1, false));
			shell.setSize (width, height);
			int x = monitors[0].getBounds ().x + Math.max (0, (monitors[0].getBounds ().width - width) / 2);
			int y = monitors[0].getBounds ().y + Math.max (0, (monitors[0].getBounds ().height - height) / 2);
			shell.setBounds (x, y, width, height);
			shell.setBackground (new Color (display, new RGB (255, 128, 64)));
			shell.setText (Bootstrap.settings.stationName + " " + windowTitle);

			GridData gridData;
			Composite cmpContents;
			cmpContents = new Composite (shell, SWT.NONE);
			cmpContents.setLayout (new FillLayout (SWT.HORIZONTAL));
			cmpContents.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1));
			gridLayout = new GridLayout ();
			gridLayout.numColumns = 1;
			cmpContents.setLayout (gridLayout);

			this.group = new Group (cmpContents, SWT.NONE);
			this.group.setLayout (new GridLayout (1, false));
			this.group.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));

			this.group.setText ("");
			this.group.setEnabled (true);

			// CHECK puts a box on every row, so many rows can be marked while SINGLE still allows
			// only one highlighted row.
			table = new Table (this.group, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.SINGLE | SWT.VIRTUAL);
			gridData = new GridData (GridData.FILL_BOTH);
			table.setLayoutData (gridData);
			table.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1));
			table.setBackground (new Color (display, new RGB (255, 255, 208)));
			table.setForeground (display.getSystemColor(SWT.COLOR_BLACK));

			TableColumn[] cols;
			String[] colTitles = new String[] {"班別", "島別", "槍號", "金額電子錶", "數量電子錶", "機械錶值", "狀態", "註記"};
			cols = new TableColumn[colTitles.length];
			// The first three key columns are centred, the three numeric ones right-aligned and
			// the last two left-aligned. col copies i so each sort listener keeps its own column
			// index, and each column starts at an equal share of the width.
			for (int i = 0, col = i; i < colTitles.length; i++) {
				col = i;
				if (i <= 2) {
					cols[i] = new TableColumn (table, SWT.CENTER);
				}
				else if (i <= 5) {
					cols[i] = new TableColumn (table, SWT.RIGHT);
				}
				else {
					cols[i] = new TableColumn (table, SWT.LEFT);
				}
				cols[i].setResizable (true);
				cols[i].setText (colTitles[i]);
				cols[i].setWidth (width / colTitles.length);
				cols[i].setToolTipText ((dir == SWT.UP ? "順向" : "逆向") + "排序");
				SortProgressListener5 listener = new SortProgressListener5 (this, col);
				cols[i].addListener (SWT.Selection, listener);
			}
			// The initial indicator on the first column ascending matches queryRows, which orders
			// by shift first.
			table.setSortColumn (cols[0]);
			table.setSortDirection (SWT.UP);
			table.setFont (Bootstrap.userSession.getFont (12));

			table.setHeaderVisible (true);
			table.setLinesVisible (true);
			table.addListener (SWT.SetData, new TableItemFillListener2 (this));

			Composite cmpActionMenu;
			cmpActionMenu = new Composite (shell, SWT.NONE);
			cmpActionMenu.setLayoutData (new GridData(GridData.FILL_HORIZONTAL));
			cmpActionMenu.setLayout (new GridLayout (1, true));
			cmpActionMenu.addPaintListener (new CyanWhiteGradientPainter2 (this));

			Group menuBar;
			menuBar = new Group (cmpActionMenu, SWT.NONE);
			menuBar.setLayout (new GridLayout (5, false));
			menuBar.setLayoutData (new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			menuBar.setEnabled (true);
			menuBar.addPaintListener (new CyanWhiteShadingPainter (this));

			Button butFullSelection;
			butFullSelection = new Button (menuBar, SWT.BORDER | SWT.PUSH);
			butFullSelection.setLayoutData (new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			butFullSelection.setFont(AppContext.fontFactory.getFont(10));
			butFullSelection.setImage (AppContext.imageProvider.getImage("Select"));
			butFullSelection.setText ("全選");
			butFullSelection.setCursor(this.cursor);
			butFullSelection.addSelectionListener (new SelectAllListener6 (this));

			Button butFullDeSelection;
			butFullDeSelection = new Button (menuBar, SWT.BORDER | SWT.PUSH);
			butFullDeSelection.setLayoutData (new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			butFullDeSelection.setFont(AppContext.fontFactory.getFont(10));
			butFullDeSelection.setImage (AppContext.imageProvider.getImage("Stop"));
			butFullDeSelection.setText ("全不選");
			butFullDeSelection.setCursor(this.cursor);
			butFullDeSelection.addSelectionListener (new DeselectAllListener (this));

			Button butInversedSelection;
			butInversedSelection = new Button (menuBar, SWT.BORDER | SWT.PUSH);
			butInversedSelection.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			butInversedSelection.setFont(AppContext.fontFactory.getFont(10));
			butInversedSelection.setImage (AppContext.imageProvider.getImage("Return"));
			butInversedSelection.setText ("反向選");
			butInversedSelection.setCursor(this.cursor);
			butInversedSelection.addSelectionListener (new InvertSelectionListener3 (this));

			Button butRangeSetting;
			butRangeSetting = new Button (menuBar, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			butRangeSetting.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			butRangeSetting.setFont(Bootstrap.userSession.getFont(10));
			butRangeSetting.setImage (Bootstrap.displayState.imageByName("Range"));
			butRangeSetting.setText ("顯示範圍設定");
			butRangeSetting.setCursor(this.cursor);
			// The range button gets filterMeta so it can map its filter rows back to fieldDefs and
			// column names.
			butRangeSetting.addSelectionListener (new ShiftFilterListener (this, filterMeta));

			Button butChangeShift;
			butChangeShift = new Button (menuBar, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			butChangeShift.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			butChangeShift.setFont(Bootstrap.userSession.getFont(10));
			butChangeShift.setImage (Bootstrap.displayState.imageByName("Alert"));
			butChangeShift.setText ("異動班別");
			butChangeShift.setCursor(this.cursor);
			butChangeShift.addSelectionListener (new ShiftChangeListener2 (this));

			// Captions and icons are paired by index; each toolbar listener also receives the
			// original date and island parameters.
			ToolBar[] bars = new ToolBar[8];
			String[] captions = {"整理", "上頁", "下頁", "最前端", "最末端", "刪除", "轉入油槍", "離開"};
			Image[] actionIcons = {Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Recal"), Bootstrap.displayState.imageByName("Quit")};

			Composite cmpActionTool;
			cmpActionTool = new Composite (shell, SWT.NONE);
			cmpActionTool.setLayoutData (new GridData(GridData.FILL_HORIZONTAL));
			cmpActionTool.setLayout (new GridLayout (8, true));
			cmpActionTool.addPaintListener (new WhiteCyanGradientPainter2 (this));
			for (int i = 0; i < bars.length; i++) {
				bars[i] = new ToolBar (cmpActionTool, SWT.FLAT);
				bars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				bars[i].setFont (Bootstrap.userSession.getFont(12));
				bars[i].setBackground (new Color (display, new RGB (255, 128, 0)));
				bars[i].setCursor(this.cursor);
				ToolItem item = new ToolItem (bars[i], SWT.PUSH);
				item.setText (captions[i]);
				item.setImage (actionIcons[i]);
				item.addSelectionListener (new ToolBarActionListener4 (this, item, dateRangeParam, islandRangeParam));
			}

			//+++++++++++++++++++ Event Handler ++++++++++++++++++++++++++++++++++++++++++++++++++++++
			shell.addListener (SWT.Traverse, new DetailVetoListener2 (this));

			shell.open ();
			// Filling the table after open means it has been laid out when updatePageSize reads
			// its height.
			this.refreshTable();
			// This loop keeps the constructor running for the whole life of the window.
			while (!shell.isDisposed ()) {
				if (!display.readAndDispatch ()) {
					display.sleep ();
				}
			}
		}
		catch (Exception ex) {
			// Logs the class name from DbUtil and this method's name, taken from stack frame 1.
			System.err.println (DbUtil.getClassName () + "." + Thread.currentThread ().getStackTrace ()[1].getMethodName () + "  : " + ex);
		}
		parentShell.setEnabled (true);
	}

	/**
	 * Packing every column replaces the equal widths set in the constructor with widths fitted to
	 * the content.
	 */
	final void updatePageSize (Table table) {
		TableColumn[] cols = table.getColumns ();
		for (TableColumn col : cols) {
			col.pack ();
		}
		// Counts rows that fit below the header, rounding up by one item height less a pixel; for
		// example height 600, header 30, item 22 and grid 1 give (600-30+21)/23 = 25.
		this.pageSize = (table.getBounds ().height - table.getHeaderHeight () + table.getItemHeight () - 1) / (table.getItemHeight () + table.getGridLineWidth ());
	}

	final void refreshTable () {
		// Items are rebuilt from rows each time; redraw is turned off during the bulk add so the
		// table repaints once at the end.
		this.table.removeAll();
		this.table.setRedraw(false);
		for (int i = 0; i < this.rows.size(); i++) {
			TableItem item = new TableItem(this.table, SWT.NONE);
			item.setText ((String[]) this.rows.get(i));
		}
		this.table.setRedraw(true);
		// Only while no row has been chosen yet does a refresh scroll to and select the last row;
		// later refreshes leave the selection alone.
		if (this.selectedIndex == -1 && this.rows.size () > 0) {
			this.table.setTopIndex (this.rows.size () - 1);
			this.table.setSelection (this.rows.size () - 1);
			this.selectedIndex = this.rows.size () - 1;
		}
		this.group.setText("總筆數 " + this.table.getItemCount ());
		this.updatePageSize (this.table);
	}

	final Vector loadWithProgress () {
		// Resetting first means a failure leaves the caller with an empty list, not stale rows.
		this.rows = new Vector ();
		try {
			Shell shell;
			Display display = Display.getDefault();
			ProgressBar bar;
			shell = new Shell (SWT.BORDER);
			Monitor[] monitors = display.getMonitors ();
			shell.setSize (500, 60);
			// Centres the 500 by 60 dialog on the first monitor, with the same non-negative offset
			// rule as the main window.
			int x = monitors[0].getBounds ().x + Math.max (0, (monitors[0].getBounds ().width - 500) / 2);
			int y = monitors[0].getBounds ().y + Math.max (0, (monitors[0].getBounds ().height - 60) / 2);
			shell.setBounds (x, y, 500, 60);
			shell.setBackground (new Color (this.display, new RGB (64, 128, 128)));
			shell.addPaintListener (new WindowBorderPainter2 (this, shell, display));

			bar = new ProgressBar (shell, SWT.HORIZONTAL);
			bar.setMinimum (0);
			bar.setMaximum (100);
			bar.setSelection (0);
			// The bar fills the dialog with a 6-pixel margin on every side.
			bar.setBounds (6, 6, 488, 48);

			bar.addPaintListener (new PercentTextPainter2 (this, bar, display));

			ProgressThread8 sprogress;
			// The thread receives the bar and the dialog shell; this method returns whatever
			// this.rows holds once the dialog is disposed.
			sprogress = new ProgressThread8(this, display, bar, shell);
			sprogress.start ();

			shell.setActive ();
			shell.open();
			while (!shell.isDisposed ()) {
				if (!display.readAndDispatch ()) {
					display.sleep ();
				}
			}
		}
		catch (Exception e) {}
		// Exceptions are ignored, so the caller still gets the current rows.
		return this.rows;
	}

	/**
	 * Returns each matching gun_total row as a String[] in display order and moves the progress
	 * bar as rows are read.
	 */
	final Vector queryRows (ProgressBar bar) {
		Vector results = new Vector ();
		if (conn == null) {
			return results;
		}
		Statement stmt = null;
		try {
			int total_rows = 0;
			int recno = 0;
			stmt = conn.createStatement ();

			String wClause = this.whereClause.length () == 0 ? "" : " where " + this.whereClause;
			// The count only sets the progress scale; it uses the same where clause as the data
			// query.
			ResultSet rset = stmt.executeQuery ("SELECT count(*) FROM " + tableName + " " + wClause);
			if (rset.next ()) {
				total_rows = rset.getInt (1);
			}
			rset.close ();
			// At most 3000 rows are read, ordered by shift, island and gun_no.
			rset = stmt.executeQuery ("select * from " + tableName + " " + wClause + " order by shift,island,gun_no limit 3000");

			while (rset.next ()) {
				if (total_rows > 0) {
					recno = recno + 1;
					// With 250 counted rows, the 50th row sets the bar to 50*100/250 = 20.
					bar.setSelection (recno * 100 / total_rows);
				}
				String island = rset.getString ("island");
				String gunno = rset.getString ("gun_no");
				String shift = rset.getString ("shift");
				// amt_num is read as an int; vol_num and gear_num are rounded and formatted to
				// three decimals.
				int shadow = rset.getInt ("amt_num");
				double qty = DataUtil.roundTo (rset.getDouble ("vol_num"), 3);
				double volume = DataUtil.roundTo (rset.getDouble ("gear_num"), 3);
				String status = rset.getString ("gear_mark");
				// ref1 is decoded with the legacy charset from the settings.
				String memo = DbUtil.getStringByName (rset, "ref1", Bootstrap.settings.legacyCharset);
				results.addElement (new String[] {shift, island, gunno, String.valueOf (shadow), DataUtil.formatDecimal (qty, 3) + "", DataUtil.formatDecimal (volume, 3) + "", status, memo});
			}
			rset.close ();
			return results;
		}
		catch (Exception e) {
			// On failure the rows collected so far are returned.
			System.err.println (DbUtil.getClassName () + "." + Thread.currentThread ().getStackTrace ()[1].getMethodName () + "  : " + e);
		}
		finally {
			try {
				// If createStatement failed, stmt is null and the resulting exception is swallowed
				// here.
				stmt.close ();
			}
			catch (Exception e) {}
		}
		return results;
	}

	/**
	 * Writes gun_total rows for the given shift and island, starting from the closest earlier
	 * shift's readings and adding sums from that month's detail table; returns true only after
	 * both batches run.
	 */
	static boolean mergeDetailTotals (String shift, String island, boolean includeNonelectronic) {

		boolean success = false;
		// The detail table name uses the first five characters of the shift; without that table on
		// the report connection nothing is written and false is returned.
		String subTable = "d_gun_detl_" + shift.substring (0, 5);
		if (!DbUtil.tableExists (Bootstrap.getReportConnection (), subTable)) {
			return success;
		}
		PreparedStatement stmt1 = null, stmt2 = null, stmt3 = null, stmt4 = null;
		try {
			// Finds the greatest shift string below the given one in gun_total.
			stmt1 = Bootstrap.getMainConnection ().prepareStatement ("SELECT shift from gun_total where shift<? order by shift desc limit 1");
			stmt2 = Bootstrap.getReportConnection ().prepareStatement ("SELECT sum(amt),sum(qty) FROM " + subTable + " where shift=? and island=? and gun_no=?");
			Vector<String[]> tmp = new Vector<String[]> ();

			String lastShift = "";
			stmt1.setString (1, shift);
			ResultSet rset = stmt1.executeQuery ();
			if (rset.next ()) {
				lastShift = rset.getString (1);
			}
			rset.close ();
			// Continues only when the earlier shift is nine characters; an empty result or another
			// length returns false without writing.
			if (lastShift.length () == 9) {

				String stmt = DbUtil.buildInsertSql (Bootstrap.getMainConnection (), "gun_total");
				String altStmt = DbUtil.buildUpdateSql (Bootstrap.getMainConnection (), "gun_total");
				PreparedStatement pstmt1 = Bootstrap.getMainConnection ().prepareStatement (stmt);
				PreparedStatement pstmt2 = Bootstrap.getMainConnection ().prepareStatement (altStmt);
				stmt3 = Bootstrap.getMainConnection ().prepareStatement ("SELECT * from gun_total where shift=? and island=? order by island,gun_no");
				stmt3.setString (1, lastShift);
				stmt3.setString (2, island);
				rset = stmt3.executeQuery ();
				// Buffering the earlier shift's readings lets that result set close before the
				// per-gun queries run.
				while (rset.next ()) {

					String gunno = rset.getString ("gun_no");
					// The amount is stored as text such as "1000.0" and parsed back below.
					double shadow = (int) DataUtil.roundTo (rset.getDouble ("amt_num"), 0);
					double qty = DataUtil.roundTo (rset.getDouble ("vol_num"), 3);
					double volume = DataUtil.roundTo (rset.getDouble ("gear_num"), 3);

					tmp.addElement (new String[] {gunno, String.valueOf (shadow), String.valueOf (qty), String.valueOf (volume)});

				}
				rset.close ();
				stmt4 = Bootstrap.getMainConnection ().prepareStatement ("SELECT * from gun_total where island=? and gun_no=? and shift=?");
				for (int i = 0; i < tmp.size (); i++) {
					String gunNo = tmp.get (i)[0];
					double amount = DataUtil.roundTo (Double.valueOf (tmp.get (i)[1]), 0);
					double quantity = DataUtil.roundTo (Double.valueOf (tmp.get (i)[2]), 3);
					double volume = DataUtil.roundTo (Double.valueOf (tmp.get (i)[3]), 3);
					// If a gun has no detail rows, SUM yields NULL and getDouble returns 0, so the
					// earlier readings carry over as they are.
					stmt2.setString (1, shift);
					stmt2.setString (2, island);
					stmt2.setString (3, gunNo);
					rset = stmt2.executeQuery ();
					if (rset.next ()) {
						double dAmt = rset.getDouble (1);
						double dQty = rset.getDouble (2);
						amount = DataUtil.addRounded (amount, dAmt, 0);
						quantity = DataUtil.addRounded (quantity, dQty, 3);
						// Both quantity and volume take the same summed qty.
						volume = DataUtil.addRounded (volume, dQty, 3);
					}
					rset.close ();
					stmt4.setString (1, island);
					stmt4.setString (2, gunNo);
					stmt4.setString (3, shift);
					rset = stmt4.executeQuery ();
					if (rset.next ()) {
						int electronicShadow = (int) DataUtil.roundTo (rset.getDouble ("amt_num"), 0);
						double electronicQty = DataUtil.roundTo (rset.getDouble ("vol_num"), 3);
						// existing rows are only overwritten when forced or still empty
						if (includeNonelectronic || (electronicShadow == 0 && electronicQty == 0)) {
							// Parameters are bound by position, so they must follow the column
							// order that DbUtil.buildUpdateSql produces.
							pstmt2.setDouble (1, amount);
							pstmt2.setDouble (2, quantity);
							pstmt2.setDouble (3, volume);
							pstmt2.setString (4, "");
							pstmt2.setString (5, "轉入油槍");
							pstmt2.setString (6, island);
							pstmt2.setString (7, gunNo);
							pstmt2.setString (8, shift);
							pstmt2.addBatch ();
						}
					}
					else {
						// Guns with no row in this shift get a new row with island, gun_no and
						// shift bound first.
						pstmt1.setString (1, island);
						pstmt1.setString (2, gunNo);
						pstmt1.setString (3, shift);
						pstmt1.setDouble (4, amount);
						pstmt1.setDouble (5, quantity);
						pstmt1.setDouble (6, volume);
						pstmt1.setString (7, "");
						pstmt1.setString (8, "轉入油槍");
						pstmt1.addBatch ();
					}
					rset.close ();
				}
				// Both batches run with autocommit off; switching it back on commits them
				// together.
				Bootstrap.getMainConnection ().setAutoCommit (false);
				pstmt1.executeBatch ();
				pstmt2.executeBatch ();
				Bootstrap.getMainConnection ().setAutoCommit (true);
				pstmt1.close ();
				pstmt2.close ();
				success = true;
			}
		}
		catch (Exception e) {
			System.err.println (DbUtil.getClassName () + "." + Thread.currentThread ().getStackTrace ()[1].getMethodName () + " : " + e);
			try {
				// Rolls back only if the failure came after autocommit was turned off, then
				// restores autocommit.
				if (!Bootstrap.getMainConnection ().getAutoCommit ()) {
					Bootstrap.getMainConnection ().rollback ();
				}
			}
			catch (Exception e2) {}
			try {
				Bootstrap.getMainConnection ().setAutoCommit (true);
			}
			catch (Exception e2) {}
		}
		finally {
			try {
				// If preparing stmt1 or stmt2 failed, the null close throws and is swallowed.
				stmt1.close ();
				stmt2.close ();
				if (stmt3 != null) {
					stmt3.close ();
				}
				if (stmt4 != null) {
					stmt4.close ();
				}
			}
			catch (Exception e) {}
		}
		return success;
	}

	/**
	 * Moves each listed row, given as {shift, island, gun_no, ...}, to newShift. Returns -9 if any
	 * target already exists, -1 on error, otherwise the count of updates issued.
	 */
	static int updateShift (String newShift, Vector changes) {
		int success = 0;
		PreparedStatement stmt1 = null, stmt2 = null;
		try {
			stmt1 = Bootstrap.getMainConnection ().prepareStatement ("SELECT * FROM gun_total where shift=? and island=? and gun_no=?");
			// Checks every target first and stops at the first one already in newShift, so nothing
			// is moved when any row would collide.
			for (int i = 0; i < changes.size (); i++) {
				String island = ((String[]) changes.get(i))[1];
				String gunno = ((String[]) changes.get(i))[2];
				stmt1.setString (1, newShift);
				stmt1.setString (2, island);
				stmt1.setString (3, gunno);
				ResultSet rset = stmt1.executeQuery ();
				if (rset.next ()) {
					success = -9;
				}
				rset.close ();
				if (success == -9) {
					break;
				}
			}
			// The count is the number of update statements run, not the rows they affected; an
			// empty list returns 0.
			if (success == 0) {
				stmt2 = Bootstrap.getMainConnection ().prepareStatement ("update gun_total set shift=? where shift=? and island=? and gun_no=?");
				for (int i = 0; i < changes.size (); i++) {
					String shift = ((String[]) changes.get(i))[0];
					String island = ((String[]) changes.get(i))[1];
					String gunno = ((String[]) changes.get(i))[2];
					stmt2.setString (1, newShift);
					stmt2.setString (2, shift);
					stmt2.setString (3, island);
					stmt2.setString (4, gunno);
					stmt2.executeUpdate ();
					success = success + 1;
				}
			}
		}
		catch (Exception ex) {
			// Updates run before the failure are not undone here.
			success = -1;
			System.err.println (DbUtil.getClassName () + "." + Thread.currentThread ().getStackTrace ()[1].getMethodName () + " : " + ex);
		}
		finally {
			try {
				stmt1.close ();
				if (stmt2 != null) {
					stmt2.close ();
				}
			}
			catch (Exception e2) {}
		}
		return success;
	}

	/**
	 * Deletes each listed row by shift, island and gun_no. Returns true only if every delete ran;
	 * an empty list returns true, and on failure the deletes already run remain issued.
	 */
	static boolean deleteRecords (Vector rows) {
		boolean success = false;
		PreparedStatement stmt1 = null;
		try {
			stmt1 = Bootstrap.getMainConnection ().prepareStatement ("delete FROM gun_total where shift=? and island=? and gun_no=?");
			for (int i = 0; i < rows.size (); i++) {
				String shift = ((String[]) rows.get(i))[0];
				String island = ((String[]) rows.get(i))[1];
				String gunno = ((String[]) rows.get(i))[2];
				stmt1.setString (1, shift);
				stmt1.setString (2, island);
				stmt1.setString (3, gunno);
				stmt1.executeUpdate ();
			}
			success = true;
		}
		catch (Exception e) {
			System.err.println (DbUtil.getClassName () + "." + Thread.currentThread ().getStackTrace ()[1].getMethodName () + " : " + e);
		}
		finally {
			try {
				stmt1.close ();
			}
			catch (Exception e2) {}
		}
		return success;
	}
}

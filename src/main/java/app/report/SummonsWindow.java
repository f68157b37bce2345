/*
 * Keeps d_summons entries grouped by date. The left table lists each date with its summed income
 * (money1) and expense (money2). The right table holds the lines of currentDate plus one blank
 * line for a new entry. SQL results fill summonRows and detailRows, and loadSummons and
 * loadDetails copy those Vectors into the tables. Listeners such as ToolbarListener3,
 * CellEditorStarter and RowSelectionListener2 are given this window. whereClause, currentDate and
 * currentRow are the shared state: the queries read them and createDate changes currentDate. Lines
 * are written one at a time by saveDetailRow, and whole dates are removed by deleteDates.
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

import app.graphics.SwtImageBuffer;

/**
 * 營業費用收支登錄作業 (menu O02): the dates of the expense/income entries (傳票) on the left, the entry
 * lines of the selected date on the right. A line's subject is picked from d_bank_subject, its
 * amounts are typed in (CellEditorStarter). The constructor builds the window and runs its event
 * loop until the shell is disposed.
 */
public final class SummonsWindow extends Thread implements Runnable {
	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer colorScheme = new SwtImageBuffer();
	private Group tableGroup, detailGroup;
	Table table;				//傳票日期清單
	Table detailTable;			//傳票明細
	Vector columnSpec;			//欄位定義: 0 日期, 1 序號, 2 科目代碼, 3 科目名稱, 4 收入, 5 支出, 6 摘要
	/**
	 * summonRows holds {date, income total, expense total} per date, in date order. detailRows
	 * holds one String[] per line of currentDate with the columnSpec 1.. values, seq first, and
	 * ends with a blank row whenever a date is chosen.
	 */
	Vector summonRows = new Vector(), detailRows = new Vector();
	ToolBar[] toolBars;
	String tableName;
	private Connection conn;
	/**
	 * Number of date rows that fit in the table, recomputed by loadSummons from the table's
	 * height.
	 */
	int pageSize = 20;
	/**
	 * Index of currentDate in summonRows, kept in range by loadSummons.
	 */
	int currentRow = 0;
	/**
	 * Empty means no date is chosen; queryDetailRows then returns no rows and saveDetailRow does
	 * nothing.
	 */
	String currentDate = "";
	/**
	 * SQL condition without the where keyword, used by queryDates; an empty value lists every
	 * date.
	 */
	String whereClause = "";
	/**
	 * Sort direction, SWT.UP or SWT.DOWN.
	 */
	int dir = SWT.UP;

	public SummonsWindow(Shell parent, String title) {
		// conn may be null; each query method then returns an empty result or false without
		// touching the database.
		conn = Bootstrap.getReportConnection();
		tableName = "d_summons";
		String[] labels = {"日期#date", "序號(i)", "科目代碼(u)#bank_subject", "科目名稱", "收入金額(i)", "支出金額(i)", "摘要"};
		columnSpec = DbUtil.getColumnDefinitions(conn, tableName, labels);
		Vector indexMap = new Vector();				//查詢條件之索引對照
		// Each entry pairs a columnSpec index with a field name, date column 0 and subject-code
		// column 2, in the same order as the two queryResults rows below.
		indexMap.addElement(new String[]{"0", "date"});
		indexMap.addElement(new String[]{"2", ""});
		// 設定預設查詢條件: 前60天至今日
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		// Rows are {in use Y/N, from, to}; only the date range starts switched on, and the subject
		// range stays off.
		Bootstrap.queryResults.addRow(new String[]{"Y", DataUtil.getDateOffset(-60), DataUtil.getDate()});	//日期
		Bootstrap.queryResults.addRow(new String[]{"N", "", ""});		//科目代碼
		// whereClause holds the same range as the Y row above, so the first list matches the
		// default settings.
		whereClause = "(date>='" + DataUtil.getDateOffset(-60) + "' and date<='" + DataUtil.getDate() + "')";
		// Loaded through a progress shell before this window exists.
		summonRows = loadSummonDates();
		if (summonRows.size() > 0) {
			// Dates come back in ascending order, so the last row is the latest date: with 5
			// dates, currentRow becomes 4.
			currentRow = summonRows.size() - 1;
			currentDate = ((String[]) summonRows.get(currentRow))[0];
		}
		// Read before the window is built; loadDetails shows them once the shell is open.
		detailRows = queryDetailRows();
		// The parent stays disabled while this window is open and is re-enabled after the loop,
		// even when construction throws, because the catch only prints.
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			// Centres a 900×699 shell on the first monitor: on 1920×1080, x = 510 and y = 190.
			// Math.max stops a smaller monitor from giving a negative offset.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 900) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 699) / 2);
			shell.setBounds(x, y, 900, 699);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);
			shell.addListener(SWT.Traverse, new RowDragGuard(this));
//-----------建立table與group------------
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			composite.setLayout(new GridLayout(2, false));
			composite.addPaintListener(new GradientBackgroundPainter8(this));

			tableGroup = new Group(composite, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			tableGroup.setFont(Bootstrap.userSession.getFont(10));

			// VIRTUAL creates rows empty and lets the SetData listener fill them; CHECK adds the
			// boxes that mark dates.
			table = new Table(tableGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] tableLabels = {"日期", "收入合計", "支出合計"};
			TableColumn[] tableColumns = new TableColumn[tableLabels.length];
			for (int i = 0; i < tableLabels.length; i++) {
				// The date is left-aligned and the two totals right-aligned.
				tableColumns[i] = new TableColumn(table, i == 0 ? SWT.LEFT : SWT.RIGHT);
				tableColumns[i].setResizable(true);
				tableColumns[i].setText(tableLabels[i]);
				tableColumns[i].setWidth(i == 0 ? 110 : 90);
				// The tooltip text is fixed from dir at build time.
				tableColumns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				tableColumns[i].addListener(SWT.Selection, new SortColumnListener4(this, i));
			}
			// Starts marked as sorted by date, matching queryDates' order by date.
			table.setSortColumn(tableColumns[0]);
			table.setSortDirection(dir);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new VirtualItemFiller3(this));		//虛擬表格取得顯示內容
			table.addListener(SWT.Selection, new RowSelectionListener2(this));	//明細的重新整理
			table.addListener(SWT.MeasureItem, new RowHeightListener18(this));

			Button button = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍設定");
			button.setCursor(cursor);
			button.addSelectionListener(new FilterApplyListener4(this, indexMap));

			detailGroup = new Group(composite, SWT.NONE);
			detailGroup.setLayout(new GridLayout(1, false));
			detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			detailGroup.setFont(Bootstrap.userSession.getFont(10));

			detailTable = new Table(detailGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
			detailTable.setLayoutData(new GridData(GridData.FILL_BOTH));
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// 明細欄位為日期以外的欄位 (columnSpec 1..)
			for (int i = 1; i < columnSpec.size(); i++) {
				String[] spec = (String[]) columnSpec.get(i);
				// Columns whose type in spec[3] contains int are right-aligned; spec[2] is the
				// header text.
				TableColumn column = new TableColumn(detailTable, spec[3].contains("int") ? SWT.RIGHT : SWT.LEFT);
				column.setText(spec[2]);
				column.setResizable(true);
				// seq, the first detail column, gets a narrow 50-pixel width.
				column.setWidth(i == 1 ? 50 : 110);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			// A mouse press on a detail cell hands editing to CellEditorStarter; saveDetailRow is
			// the method that writes a row back.
			detailTable.addListener(SWT.MouseDown, new CellEditorStarter(this));
			detailTable.addListener(SWT.MeasureItem, new RowHeightListener18(this));
//--------建立讀取按鈕列---------------
			String[] toolText = {"整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "離開"};
			String[] flags = {"Y", "Y", "Y", "Y", "Y", "Y", "Y", ""};
			Image[] toolImage = {
				Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
				Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"),
				Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"),
				Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Quit")};
			Composite toolComposite = new Composite(shell, SWT.NONE);
			toolComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// One equal-width grid column per toolbar, so the eight buttons spread across the
			// window.
			toolComposite.setLayout(new GridLayout(toolText.length, true));
			toolComposite.addPaintListener(new InvertedGradientPainter(this));
			toolBars = new ToolBar[toolText.length];
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(toolComposite, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setCursor(cursor);
				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(toolText[i]);
				toolItem.setImage(toolImage[i]);
				// Each button gets its own ToolItem along with the shared flags array and the
				// window title.
				toolItem.addSelectionListener(new ToolbarListener3(this, flags, toolItem, title));
			}
			// Opened before the tables are filled, so the table has its laid-out size when
			// loadSummons computes pageSize.
			shell.open();
			loadSummons();
			loadDetails();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		parent.setEnabled(true);
	}

	/** 重新顯示日期清單 (虛擬表格由 VirtualItemFiller3 填入) */
	final void loadSummons() {
		// clearAll drops the cached contents of the virtual rows, so SetData refills them from the
		// current summonRows; setItemCount then fixes how many rows exist.
		table.clearAll();
		table.setItemCount(summonRows.size());
		// Looks up currentDate; if it is not in the list, currentRow keeps its old value and is
		// only clamped below.
		for (int i = 0; i < summonRows.size(); i++) {
			if (((String[]) summonRows.get(i))[0].equals(currentDate)) currentRow = i;
		}
		// Clamping: with 3 rows and currentRow 5 it becomes 2; with no rows it becomes -1 and then
		// 0.
		if (currentRow >= summonRows.size()) currentRow = summonRows.size() - 1;
		if (currentRow < 0) currentRow = 0;
		if (summonRows.size() > 0) {
			// 未選日期時, 以目前列之日期顯示明細
			if (currentDate.length() == 0) currentDate = ((String[]) summonRows.get(currentRow))[0];
			table.setTopIndex(currentRow);
			table.setSelection(currentRow);
		}
		// Rows per page, rounded up: a client height of 400, item height of 24 and grid line of 1
		// give (400+23)/25 = 16. Math.max keeps the result at least 1 while the height is still 0.
		pageSize = Math.max(1, (table.getClientArea().height + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth()));
		tableGroup.setText("總筆數 " + summonRows.size());
	}

	/** 重新顯示目前日期之明細 */
	final void loadDetails() {
		// The detail table is not virtual; it is rebuilt with one TableItem per detailRows entry.
		detailTable.removeAll();
		for (int i = 0; i < detailRows.size(); i++) {
			TableItem item = new TableItem(detailTable, SWT.NULL);
			item.setText((String[]) detailRows.get(i));
			// Column 0 is seq, and its cell gets a different background from the rest of the line.
			item.setBackground(0, new Color(display, new RGB(255, 220, 255)));
		}
		detailGroup.setText(currentDate.length() == 0 ? "" : currentDate + " 明細");
	}

	/** 以進度視窗讀取日期清單 */
	final Vector loadSummonDates() {
		try {
			Display display0 = Display.getDefault();
			// A top-level shell with no parent, because the constructor calls this before the main
			// window exists.
			Shell sh = new Shell(SWT.BORDER);
			Monitor[] monitors = display0.getMonitors();
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			sh.setBounds(x, y, 500, 60);
			sh.setBackground(new Color(display0, new RGB(64, 128, 128)));
			sh.addPaintListener(new ProgressDialogBorderPainter2(this, sh, display0));
			ProgressBar bar = new ProgressBar(sh, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressTextPainter23(this, bar, display0));
			(new RefreshSortThread(this, display0, bar, sh)).start();	//背景讀取紀錄
			sh.setActive();
			sh.open();
			// The loop ends only when the progress shell is disposed; nothing in this method
			// closes it.
			while (!sh.isDisposed()) {
				if (!display0.readAndDispatch()) display0.sleep();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		// Returns the summonRows field, not a local result, so the list is whatever that field
		// holds when the shell closes.
		return summonRows;
	}

	/** 日期清單: 日期, 收入合計, 支出合計 */
	final Vector queryDates(ProgressBar bar) {
		Vector rows = new Vector();
		if (conn == null) return rows;
		Statement st = null;
		try {
			st = conn.createStatement();
			String condition = whereClause.length() == 0 ? " " : " where " + whereClause;
			// One row per date with the two sums, in date order; whereClause is inserted into the
			// SQL text as it stands.
			ResultSet rs = st.executeQuery("select date,sum(money1),sum(money2) from " + tableName + condition + " group by date order by date");
			Vector all = new Vector();
			while (rs.next()) {
				// getLong returns 0 for a NULL sum, so a date whose lines have no amounts shows 0.
				all.addElement(new String[]{rs.getString(1), String.valueOf(rs.getLong(2)), String.valueOf(rs.getLong(3))});
			}
			rs.close();
			// The second pass copies rows only to move the bar: 4 dates give 25, 50, 75 and 100.
			// With no dates the loop is skipped, so there is no division by zero.
			for (int i = 0; i < all.size(); i++) {
				rows.addElement(all.get(i));
				bar.setSelection((i + 1) * 100 / all.size());
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			// st is still null if createStatement failed, and the exception from closing it is
			// ignored here.
			try { st.close(); } catch (Exception e) {}
		}
		return rows;
	}

	/** 目前日期之明細, 最後加一空白列供新增 */
	final Vector queryDetailRows() {
		Vector rows = new Vector();
		// With no connection or no chosen date, the list is empty and has no blank row.
		if (conn == null || currentDate.length() == 0) return rows;
		PreparedStatement ps = null;
		int lastSeq = 0;
		try {
			ps = conn.prepareStatement("select * from " + tableName + " where date=? order by seq");
			ps.setString(1, currentDate);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// columnSpec entry 0 is the date, which every line shares, so a row keeps entries
				// 1.. and row[0] is seq.
				String[] row = new String[columnSpec.size() - 1];
				for (int i = 1; i < columnSpec.size(); i++) {
					String[] spec = (String[]) columnSpec.get(i);
					// spec[1] is the database column name.
					String value = rs.getString(spec[1]);
					row[i - 1] = value == null ? "" : value.trim();
				}
				// lastSeq tracks the highest seq, so the blank row can take the next number.
				lastSeq = Math.max(lastSeq, rs.getInt("seq"));
				rows.addElement(row);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try { ps.close(); } catch (Exception e) {}
		}
		String[] blank = new String[columnSpec.size() - 1];
		for (int i = 0; i < blank.length; i++) blank[i] = "";
		// Blank row for a new line: seqs 1, 2 and 5 give seq 6; no lines, or a failed query, give
		// 1.
		blank[0] = String.valueOf(lastSeq + 1);
		rows.addElement(blank);
		return rows;
	}

	/** 存入明細表格第 row 列 (無此序號時新增) */
	final void saveDetailRow(int row) {
		if (conn == null || currentDate.length() == 0) return;
		TableItem item = detailTable.getItem(row);
		String set = "", columns = "date", marks = "?";
		// Builds the SET list and the INSERT column list from columnSpec 2.., that is, every field
		// except date and seq, which together form the key.
		for (int i = 2; i < columnSpec.size(); i++) {
			String field = ((String[]) columnSpec.get(i))[1];
			set += field + "=?,";
			columns += "," + field;
			marks += ",?";
		}
		try {
			// Update first: with fields 2..6, the values fill parameters 1 to 5, the date is
			// parameter 6 and seq is 7.
			PreparedStatement ps = conn.prepareStatement("update " + tableName + " set " + set.substring(0, set.length() - 1) + " where date=? and seq=?");
			int n = bindDetail(ps, item, 1);
			ps.setString(n, currentDate);
			// The seq text comes from table column 0; a non-numeric value throws, and the line is
			// not saved.
			ps.setInt(n + 1, Integer.parseInt(item.getText(0)));
			int updated = ps.executeUpdate();
			ps.close();
			// No row has this date and seq yet, so one is inserted: the date is parameter 1, the
			// fields are 2 to 6 and seq is 7.
			if (updated == 0) {
				ps = conn.prepareStatement("insert into " + tableName + " (" + columns + ",seq) values (" + marks + ",?)");
				ps.setString(1, currentDate);
				n = bindDetail(ps, item, 2);
				ps.setInt(n, Integer.parseInt(item.getText(0)));
				ps.executeUpdate();
				ps.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
	}

	/** 依欄位型態填入明細值 (序號以外), 傳回下一個參數位置 */
	private int bindDetail(PreparedStatement ps, TableItem item, int index) throws Exception {
		for (int i = 2; i < columnSpec.size(); i++) {
			// Table column i-1 holds columnSpec field i, because the detail table starts at seq,
			// which is spec 1.
			String value = item.getText(i - 1).trim();
			// Integer fields take 0 when blank; other non-numeric text throws
			// NumberFormatException to the caller's catch.
			if (((String[]) columnSpec.get(i))[3].contains("int")) ps.setInt(index++, value.length() == 0 ? 0 : Integer.parseInt(value));
			else ps.setString(index++, value);
		}
		return index;
	}

	/** 新增一個傳票日期 (第1筆空白明細) */
	final boolean createDate(String date) {
		if (conn == null) return false;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("select count(*) from " + tableName + " where date=?");
			ps.setString(1, date);
			ResultSet rs = ps.executeQuery();
			// A date that already has lines is not inserted again, but it still becomes
			// currentDate and the method returns true.
			boolean exists = rs.next() && rs.getInt(1) > 0;
			rs.close();
			ps.close();
			if (!exists) {
				// The new date starts with one line, seq 1, where only date and seq are given.
				ps = conn.prepareStatement("insert into " + tableName + " (date,seq) values (?,1)");
				ps.setString(1, date);
				ps.executeUpdate();
			}
			currentDate = date;
			return true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
			return false;
		} finally {
			try { ps.close(); } catch (Exception e) {}
		}
	}

	/** 刪除勾選日期之全部明細 */
	final boolean deleteDates(Vector dates) {
		if (conn == null) return false;
		try {
			PreparedStatement ps = conn.prepareStatement("delete from " + tableName + " where date=?");
			for (int i = 0; i < dates.size(); i++) {
				ps.setString(1, (String) dates.get(i));
				ps.addBatch();
			}
			// Auto-commit is switched off around the batch so all dates are deleted in one commit;
			// an empty list commits nothing and still returns true.
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.commit();
			conn.setAutoCommit(true);
			ps.close();
			return true;
		} catch (Exception e) {
			// On failure the batch is rolled back and auto-commit restored, so later single
			// statements commit on their own again.
			try { conn.rollback(); conn.setAutoCommit(true); } catch (Exception e0) {}
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
			return false;
		}
	}
}

/*
 * Shows one database table in an editable SWT window and writes row changes back through JDBC. The
 * constructor reads the column definitions and makes key columns from those whose definition entry
 * 7 is non-empty. It builds an optional range where-clause, loads every row behind a progress
 * shell, then builds the window and runs its event loop until the window closes, so creating the
 * object is what shows the window. The table, rows, columns, filterColumns, whereClause,
 * selectedIndex and pageSize fields are package-visible state passed, with this instance, to the
 * listener objects created here. updateRow, insertRow and deleteRows find records by the key
 * columns and bind each value by the column's data type.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class RecordWindowThread extends Thread implements Runnable {
	Shell shell;
	Display display;
	/**
	 * One hand cursor, created once and shared by the range button and all nine toolbars.
	 */
	private Cursor cursor;
	SwtImageBuffer rangeState = new SwtImageBuffer();
	private Group group;
	Table table;
	Vector<String[]> rows;
	Vector<String[]> columns;
	private Connection conn;
	/**
	 * Starts at 20 and is recomputed by fitColumns from the table's real height after each
	 * refresh.
	 */
	int pageSize = 20;
	Vector<String[]> filterColumns = new Vector<>(); // column definition ([1] column-name,
											// [3] data-type, [5] scale), followed by
											// {column index, old value, new value}
	private String updateSql; // 更新資料使用的SQL.
	String whereClause = ""; // 是否有其他條件 - select ... where ...
	/**
	 * Read once when the column headers are built, to pick the tooltip text of every header.
	 */
	int dir = SWT.UP; // 排序方向
	/**
	 * Row that refreshTable scrolls to and selects; queryRows moves it to the last row for two
	 * tables when it is still 0.
	 */
	int selectedIndex = 0; // 抓取資料完成後，要選取那一行
	String tableName; // table_name 的部份
	String hiddenColumns = ""; // 可修改的欄位 ("@欄位索引@"); 有設定時停用新增/刪除
	/**
	 * Server encoding, fetched once in the constructor and passed to DbUtil.getStringByIndex for
	 * every column that is not numeric, timestamp or date.
	 */
	private String encoding;

	public RecordWindowThread(Shell prtShell, String wm, Connection conn,
			String tableName, String hiddenColumns) {
		this.conn = conn;
		this.tableName = tableName;
		this.hiddenColumns = hiddenColumns;
		// Read before any row is loaded, because queryRows needs it to decode string columns.
		this.encoding = DbUtil.getServerEncoding(this.conn);

		// 取得column定義與設定值
		this.columns = DbUtil.getColumnDefinitions(this.conn, this.tableName,
				this.tableName.equals("s_system") ? new String[] { "序號", "名稱",
						"設定值" }
						: this.tableName.equals("s_machine") ? new String[] {
								"機台", "序號", "名稱", "設定值" }
								: this.tableName.equals("rfid") ? new String[] {
										"卡號", "系統system|操作operator(l)", "稱謂",
										"可用功能表", "停用註記" }
										: this.tableName
												.equals("price_reduction") ? new String[] {
												"汽油gas|柴油diesel(l)",
												"現金cash|刷卡credit(l)",
												"起始金額(i)", "結束金額(i)",
												"每公升降價(d)" }
												: this.tableName
														.equals("price_reduction_qty") ? new String[] {
														"汽油gas|柴油diesel(l)",
														"現金cash|刷卡credit(l)",
														"起始數量(d)",
														"結束數量(d)",
														"每公升降價(d)" }
														: this.tableName
																.equals("price_reduction_time") ? new String[] {
																"汽油gas|柴油diesel(l)",
																"現金cash|刷卡credit(l)",
																"起始時間",
																"結束時間",
																"每公升降價(d)" }
																: this.tableName
																		.equals("cpcvip_reduction") ? new String[] {
																		"汽油gas|柴油diesel(l)",
																		"現金cash|刷卡credit(l)",
																		"起始金額(i)",
																		"結束金額(i)",
																		"每公升降價(d)" }
																		: this.tableName
																				.equals("stored_s") ? new String[] {
																				"汽油gas|柴油diesel(l)",
																				"現金cash|刷卡credit(l)",
																				"起始金額(i)",
																				"結束金額(i)",
																				"每公升降價(d)" }
																				: this.tableName
																						.equals("stored_ss") ? new String[] {
																						"汽油gas|柴油diesel(l)",
																						"現金cash|刷卡credit(l)",
																						"起始日期#date",
																						"結束日期#date",
																						"加值滿金額",
																						"優惠金額" }
																						: null);

		// 過濾除不需要的查詢條件 
		for (int i = 0; i < this.columns.size(); i++) {
			// A non-empty entry 7 marks a key column. Only those are copied, with three extra
			// slots, so that updates, inserts, deletes and ordering all use the same column
			// subset.
			if (this.columns.get(i)[7].length() > 0) {
				// With an 8-entry definition, the copy gets 11 entries. Index 8 is the column's
				// position i in columns, and indexes 9 and 10 start empty for the old and new
				// values that updateRow compares.
				String[] arrs = new String[this.columns.get(i).length + 3];
				for (int j = 0; j < this.columns.get(i).length; j++)
					arrs[j] = this.columns.get(i)[j];
				arrs[this.columns.get(i).length] = String.valueOf(i);
				arrs[this.columns.get(i).length + 1] = "";
				arrs[this.columns.get(i).length + 2] = "";
				this.filterColumns.addElement(arrs);
			}
		}

		// 組合一般Update使用的SQL語法
		this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);

		// Each entry pairs a key column's position in columns (as text) with its definition entry
		// 0. Entry i lines up with row i of Bootstrap.queryResults.
		Vector<String[]> conditionColumns = new Vector<>();
		// Clears the shared range rows and labels, so that the where-clause below only sees rows
		// added here.
		Bootstrap.queryResults.clearRows();
		Bootstrap.queryResults.clearLabels();

		// For these two tables, the first key column gets an active range, marked "Y", from the
		// ROC bimonth of the current year and month up to a fixed upper bound. Every other key
		// column gets an inactive "N" row with empty bounds.
		if (this.tableName.equals("inv_range_e")
				|| this.tableName.equals("inv_range_e_detl")) {
			for (int i = 0; i < this.filterColumns.size(); i++) {
				conditionColumns.addElement(new String[] {
						this.filterColumns.get(i)[8],
						this.filterColumns.get(i)[0] });
				if (i == 0)
					Bootstrap.queryResults.addRow(new String[] {
							"Y",
							DataUtil
									.roundToRocBimonth(DataUtil
											.getRocYear()
											+ DataUtil.getCurrentMonth()), "209912" });
				else
					Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			}
		} else {
			for (int i = 0; i < this.filterColumns.size(); i++)
				conditionColumns.addElement(new String[] {
						this.filterColumns.get(i)[8],
						this.filterColumns.get(i)[0] });
		}

		String where = "";
		// Turns each active range row into an inclusive bound pair on the column named by
		// definition entry 1. If no range rows were added, nothing is appended and the
		// where-clause stays empty.
		for (int i = 0; i < Bootstrap.queryResults.rows.size(); i++) {
			if (Bootstrap.queryResults.rows.get(i)[0].equals("Y")) {
				int columnIndex = Integer
						.valueOf(conditionColumns.get(i)[0]);
				String columnName = this.columns.get(columnIndex)[1];
				where += "(" + columnName + ">='"
						+ Bootstrap.queryResults.rows.get(i)[1] + "' and "
						+ columnName + "<='"
						+ Bootstrap.queryResults.rows.get(i)[2] + "') and ";
			}
		}
		// Cuts off the trailing "and ". For example, "(c>='A' and c<='B') and " becomes "(c>='A'
		// and c<='B') ", with a harmless trailing space. A string shorter than 4 characters
		// becomes "".
		this.whereClause = (where.length() < 4 ? "" : where.substring(0,
					where.length() - 4));

		// 將資料讀進rows.
		this.rows = this.loadRowsWithProgress();

		// 於下方建造 Shell.
		try {
			this.display = Display.getDefault();
			this.shell = new Shell(prtShell, SWT.BORDER | SWT.CLOSE | SWT.MIN
					| SWT.MAX);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			Monitor[] m = this.display.getMonitors();
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(1023, 738);
			// Centres the 1023x738 window on the first monitor. On a 1920x1080 screen the offset
			// is (448, 171). Math.max keeps the window at the monitor's edge on screens smaller
			// than the window.
			this.shell.setBounds(
					m[0].getBounds().x
							+ Math.max(0, (m[0].getBounds().width - 1023) / 2),
							m[0].getBounds().y
							+ Math.max(0, (m[0].getBounds().height - 738) / 2),
							1023, 738);

			this.shell.setBackground(new org.eclipse.swt.graphics.Color(
					this.display, new org.eclipse.swt.graphics.RGB(255, 128, 64)));
			this.shell.setText(wm); // window title - wm

			Composite c3 = new Composite(this.shell, SWT.NONE);
			c3.setLayout(new FillLayout(SWT.HORIZONTAL));
			c3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gl = new GridLayout();
			gl.numColumns = 1;
			c3.setLayout(gl);

			// group
			this.group = new Group(c3, SWT.NONE);
			this.group.setLayout(new GridLayout(1, false));
			this.group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true));
			this.group.setText("");

			// table
			this.table = new Table(this.group, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);
			GridData gdt = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.FILL_BOTH);
			this.table.setLayoutData(gdt);
			this.table.setBackground(new org.eclipse.swt.graphics.Color(
					this.display, new org.eclipse.swt.graphics.RGB(255, 255,
							208)));
			this.table.setForeground(this.display
					.getSystemColor(SWT.COLOR_BLACK));

			// table columns
			org.eclipse.swt.widgets.TableColumn[] tableColumns = new org.eclipse.swt.widgets.TableColumn[this.columns
			                                                                                             .size()];
			for (int i = 0; i < tableColumns.length; i++) {
				final int k = i;
				// Columns whose type starts with "int" or "num" are right-aligned, and all others
				// left-aligned. The header text comes from definition entry 2.
				tableColumns[i] = new org.eclipse.swt.widgets.TableColumn(this.table, (this.columns
						.get(k)[3].startsWith("int") || this.columns.get(k)[3]
						                                                    .startsWith("num")) ? SWT.RIGHT : SWT.LEFT);
				tableColumns[i].setResizable(true);
				tableColumns[i].setText(this.columns.get(k)[2]);
				// Integer split of a fixed 963-pixel width. Five columns get 192 each; fitColumns
				// later replaces these widths with packed ones.
				tableColumns[i].setWidth(963 / tableColumns.length);
				tableColumns[i]
						.setToolTipText((this.dir == SWT.UP ? "順向" : "逆向")
								+ "排序");
				// Each header gets its own listener that carries its column index k.
				tableColumns[i]
						.addListener(SWT.Selection, new ProgressShellListener(
								this, k));
			}

			// Shows the initial sort marker on the first column, pointing up, to match the default
			// of dir.
			this.table.setSortColumn(tableColumns[0]);
			this.table.setSortDirection(SWT.UP);
			this.table.setFont(Bootstrap.userSession.getFont(12));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);
			// The table is SWT.VIRTUAL, so a SetData listener is registered to supply item
			// content.
			this.table.addListener(SWT.SetData, new PagedTextListener(this));
			this.table.addListener(SWT.MouseDown, new CellClickListener(
					this));
			this.table.addListener(SWT.MeasureItem, new RowHeight20Listener(
					this));

			// The range button is created only when there is at least one key column to filter on.
			if (conditionColumns.size() > 0) {
				Button btnRange = new Button(this.group, SWT.PUSH | SWT.BORDER
						| SWT.LEFT);
				btnRange.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
						true, false, 1, 1));
				btnRange.setFont(Bootstrap.userSession.getFont(10));
				btnRange.setImage(Bootstrap.displayState.imageByName("Range"));
				btnRange.setText("顯示範圍設定");
				btnRange.setCursor(this.cursor);
				btnRange.addSelectionListener(new QuerySelectionListener(this,
						conditionColumns));
			}

			String[] items = new String[] { "整理", "上頁", "下頁", "最前端", "最末端",
					"新增", "刪除", "轉檔", "離開" };
			Image[] images = new Image[] { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };

			Composite c1 = new Composite(this.shell, SWT.NONE);
			c1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Nine equal-width grid cells, one per toolbar. The items, images and toolBars arrays
			// must keep that same length and order.
			c1.setLayout(new GridLayout(9, true));
			c1.addPaintListener(new GradientPaintListener4(this));

			ToolBar[] toolBars = new ToolBar[9];
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(c1, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
						true, true, 1, 1));
				toolBars[i]
						.setFont(Bootstrap.userSession.getFont(12));
				toolBars[i]
						.setBackground(new org.eclipse.swt.graphics.Color(this.display,
								new org.eclipse.swt.graphics.RGB(255, 128, 0)));
				toolBars[i].setCursor(this.cursor);

				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(items[i]);
				toolItem.setImage(images[i]);
				// When hiddenColumns is set, the items at positions 5 and 6 are disabled, which
				// matches the field's rule that limiting editable columns turns off adding and
				// deleting.
				if (hiddenColumns.length() > 0 && (i == 5 || i == 6))
					toolItem.setEnabled(false);
				toolItem.addSelectionListener(new ToolBarSelectionListener2(
						this, toolBars, items, toolItem, wm));
			}

			this.shell.addListener(SWT.Traverse, new DetailFilterListener(this));

			// The shell is opened before refreshTable, so that fitColumns measures the laid-out
			// table height when it computes pageSize.
			this.shell.open();

			this.refreshTable();
			// This loop blocks the constructor until the window is disposed.
			while (!this.shell.isDisposed()) {
				if (!this.display.readAndDispatch())
					this.display.sleep();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}

		// Runs after the loop ends and also after a caught exception, so the parent shell is
		// re-enabled either way.
		prtShell.setEnabled(true);
	}

	final void fitColumns(org.eclipse.swt.widgets.Table table) {
		org.eclipse.swt.widgets.TableColumn[] columns = table.getColumns();
		for (int i = 0, n = columns.length; i < n; i++)
			columns[i].pack();
		pageSize = (table.getBounds().height - table.getHeaderHeight()
				+ table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	final void refreshTable() {
		// Clears the old items before redraw is turned off, then rebuilds one item per loaded row.
		// A row array must have one entry per column.
		this.table.removeAll();
		this.table.setRedraw(false);
		for (int i = 0; i < this.rows.size(); i++) {
			org.eclipse.swt.widgets.TableItem r = new org.eclipse.swt.widgets.TableItem(
					this.table, SWT.NONE);

			r.setText(this.rows.get(i));
			for (int j = 0; j < this.table.getColumnCount(); j++) {
				// With no hiddenColumns, every cell is tinted green. Otherwise only the cells in
				// columns listed as "@j@" are tinted. The @ delimiters keep "@1@" from matching
				// inside "@11@".
				if (this.hiddenColumns.length() == 0
						|| (this.hiddenColumns.length() > 0 && this.hiddenColumns
								.contains("@" + j + "@")))
					r.setBackground(j, new org.eclipse.swt.graphics.Color(this.display,
							new org.eclipse.swt.graphics.RGB(187, 255, 187)));
			}
		}

		this.table.setRedraw(true);
		// Restores the scroll position and selection after the rebuild. fitColumns runs last so
		// that pageSize reflects the packed columns.
		this.table.setTopIndex(this.selectedIndex);
		this.table.setSelection(this.selectedIndex);
		this.fitColumns(this.table);
		this.group.setText("總筆數 " + this.table.getItemCount());
	}

	final Vector loadRowsWithProgress() {
		// Reset first, so that the caller gets an empty vector if the load fails or fills nothing.
		this.rows = new Vector<>();

		try {
			Display d = Display.getDefault();
			Shell s = new Shell(SWT.BORDER);
			Monitor[] m = d.getMonitors();
			s.setSize(500, 60);
			// Centres the 500x60 progress shell on the first monitor, in the same way as the main
			// window.
			s.setBounds(
					m[0].getBounds().x
							+ Math.max(0, (m[0].getBounds().width - 500) / 2),
							m[0].getBounds().y
							+ Math.max(0, (m[0].getBounds().height - 60) / 2),
							500, 60);
			s.setBackground(new org.eclipse.swt.graphics.Color(this.display,
					new org.eclipse.swt.graphics.RGB(64, 128, 128)));
			s.addPaintListener(new BorderPaintListener2(this, s, d));

			ProgressBar bar = new ProgressBar(s, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressBarTextPainter(this, bar, d));

			// The worker gets the display, the bar and the progress shell. The nested event loop
			// below keeps the UI responsive until the progress shell is disposed.
			ReloadThread rt = new ReloadThread(this, d, bar, s);
			rt.start();

			s.setActive();
			s.open();
			while (!s.isDisposed()) {
				if (!d.readAndDispatch())
					d.sleep();
			}
		} catch (Exception e) {
		}

		// Returns whatever this.rows holds once the progress shell is gone. Exceptions above are
		// swallowed, so this can be the empty vector created at the top.
		return this.rows;
	}

	final Vector queryRows(ProgressBar bar) {
		Vector<String[]> rows = new Vector<>();
		// Only fmt0 is pinned to GMT+8; fmt1 formats dates in the JVM default zone.
		SimpleDateFormat fmt0 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy/MM/dd");
		fmt0.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		java.sql.Statement stmt = null;
		try {
			stmt = this.conn.createStatement();
			// Either a single space or " where " plus the range clause. The same suffix is used
			// for the count and the select, so the progress total matches the rows read.
			String sql = this.whereClause.length() == 0 ? " "
					: " where " + this.whereClause;

			// 取得筆數
			java.sql.ResultSet rset = stmt.executeQuery("SELECT count(*) FROM "
					+ this.tableName + sql);
			// The count is used only to scale the progress bar; the select loop reads however many
			// rows actually come back.
			int totRows = 0;
			if (rset.next())
				totRows = rset.getInt(1);
			rset.close();

			String orderBy = " order by ";

			// Rows are ordered by the key columns' names, in filterColumns order.
			for (int i = 0; i < this.filterColumns.size(); i++) {
				String[] filterColumn = this.filterColumns.get(i);
				orderBy += filterColumn[1] + ",";
			}
			if (orderBy.endsWith(","))
				orderBy = orderBy.substring(0, orderBy.length() - 1);

			// 查詢全部資料
			rset = stmt.executeQuery("select * from " + this.tableName + sql
					+ orderBy);
			int counter = 0;
			while (rset.next()) {
				// Progress percent, guarded against a zero count. With 50 rows, the first row sets
				// 2 and the last sets 100.
				if (totRows > 0)
					bar.setSelection((++counter) * 100 / totRows);

				String[] row = new String[this.columns.size()];
				// Result column j+1 is read as definition j, so "select *" must return columns in
				// the same order as the columns vector.
				for (int j = 0; j < this.columns.size(); j++) {
					String[] column = this.columns.get(j);
					// An empty scale entry means 0 decimal places when formatting numeric values.
					int scale = column[5].length() > 0 ? Integer
							.valueOf(column[5]) : 0;
					if (column[3].startsWith("numeric")) {
						double doubleValue = rset.getDouble(j + 1);
						row[j] = DataUtil.formatDecimal(doubleValue, scale);
					} else if (column[3].startsWith("timestamp")) {
						// timestamp 欄位, 若遇到空的, 會無法抓到值, try/catch 保險一下
						try {
							String value = fmt0.format(rset.getTimestamp(j + 1));
							// Keeps only "yyyy/MM/dd HH:mm:ss", which is 19 characters.
							row[j] = value.length() >= 19 ? value.substring(0,
									19) : value;
						} catch (Exception e) {
							row[j] = "";
						}
					} else if (column[3].equals("date")) {
						// date 欄位, 若遇到空的, 會無法抓到值, try/catch 保險一下
						try {
							String value = fmt1.format(rset.getDate(j + 1));
							row[j] = value.length() >= 10 ? value.substring(0,
									10) : value;
						} catch (Exception e) {
							row[j] = "";
						}
					} else
						row[j] = DbUtil.getStringByIndex(rset, j + 1,
								this.encoding);
				}
				rows.addElement(row);
			}
			rset.close();

			// For d_oil_cost and d_weather, when no row was chosen yet, selects the last row: with
			// 30 rows, selectedIndex becomes 29.
			if (rows.size() > 0 && this.selectedIndex == 0
					&& (this.tableName.equals("d_oil_cost")
							|| this.tableName.equals("d_weather")))
				this.selectedIndex = rows.size() - 1;
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1]
							.getMethodName() + "  : " + ex);
		} finally {
			// The empty catch also absorbs the NullPointerException thrown when createStatement
			// failed and stmt is still null.
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}

		return rows;
	}

	/**
	 * Returns 1 when the row was written, 0 when a changed key already exists in the table, and -1
	 * after an exception and rollback.
	 */
	final int updateRow(int row) {
		int ret = 0;

		java.sql.Statement stmt = null;
		try {
			stmt = this.conn.createStatement();
			// Step 1: 取得畫面上的相關欄位值
			boolean update = false;
			// Copies each key cell's current text into slot 10 and compares it with slot 9, the
			// value before editing. The duplicate check only runs when at least one key differs.
			for (int i = 0; i < this.filterColumns.size(); i++) {
				String[] column = this.filterColumns.get(i);
				int index = Integer.valueOf(this.filterColumns.get(i)[8]);
				column[10] = this.table.getItem(row).getText(index);
				this.filterColumns.set(i, column);
				if (!column[9].equals(column[10]))
					update = true;
			}

			// Step 2: 檢查是否 DUPLICATED
			boolean duplicated = false;
			if (update) {
				String sql = " where ";
				for (int i = 0; i < this.filterColumns.size(); i++) {
					String[] filterColumn = this.filterColumns.get(i);
					sql += filterColumn[1] + "=? and ";
				}
				if (sql.endsWith("and "))
					sql = sql.substring(0, sql.length() - 4);
				// Looks for an existing record that already has the new key values. If one is
				// found, the update is skipped and 0 is returned.
				PreparedStatement qstmt = this.conn
						.prepareStatement("SELECT * FROM " + this.tableName
								+ " " + sql);
				try {
					for (int i = 0; i < this.filterColumns.size(); i++) {
						String[] filterColumn = this.filterColumns.get(i);
						this.bindFilterValue(qstmt, i + 1, filterColumn,
								filterColumn[10]);
					}
					java.sql.ResultSet rset = qstmt.executeQuery();
					duplicated = rset.next();
					rset.close();
				} finally {
					qstmt.close();
				}
			}

			// Step 3: 更新資料
			if (!duplicated) {
				PreparedStatement pstmt = this.conn
						.prepareStatement(this.updateSql);
				// Parameters 1 to columnCount take every cell in table order. updateSql must
				// therefore list all columns first, followed by one placeholder per key column in
				// filterColumns order.
				for (int i = 0; i < this.table.getColumnCount(); i++) {
					String value = this.table.getItems()[row].getText(i);
					String[] column = this.columns.get(i);
					String dataType = column[3];
					// Definition entry 5 must parse as an integer here for every column, including
					// non-numeric ones.
					int scale = Integer.valueOf(column[5]);
					// Types starting with int, smallint or double are all bound with setInt after
					// Integer.valueOf, and an empty cell becomes 0.
					if (dataType.startsWith("int")
							|| dataType.startsWith("smallint")
							|| dataType.startsWith("double"))
						pstmt.setInt(i + 1,
								Integer.valueOf(value.length() == 0 ? "0"
										: value));
					else if (dataType.startsWith("numeric"))
						pstmt.setDouble(
								i + 1,
								DataUtil.roundTo(
										Double.valueOf(value.length() == 0 ? "0"
												: value), scale));
					else if (dataType.startsWith("timestamp")) {
						// Timestamp.valueOf needs dashes, so slashes are replaced. A value shorter
						// than 19 characters is replaced by the current date-time from DataUtil.
						if (value.length() >= 19)
							pstmt.setTimestamp(i + 1, java.sql.Timestamp
									.valueOf(value.substring(0, 19).substring(0,
											19).replace("/", "-")));
						else
							pstmt.setTimestamp(i + 1, java.sql.Timestamp
									.valueOf(DataUtil.getDateTime()
											.replace("/", "-")));
					} else if (column[3].startsWith("date")) {
						// A date cell must be exactly 10 characters; otherwise today's date from
						// DataUtil is used.
						if (value.length() == 10)
							pstmt.setDate(i + 1, java.sql.Date.valueOf(value
									.replace("/", "-")));
						else
							pstmt.setDate(i + 1, java.sql.Date
									.valueOf(DataUtil.getDate().replace("/",
											"-")));
					} else
						pstmt.setString(i + 1, value);
				}
				// The key parameters come after the cell values. With 5 columns and 2 keys, the
				// old key values go to parameters 6 and 7, taken from slot 9 so the original
				// record is matched.
				for (int i = 0; i < this.filterColumns.size(); i++) {
					String[] filterColumn = this.filterColumns.get(i);
					String dataType = this.filterColumns.get(i)[3];
					int scale = Integer.valueOf(this.filterColumns.get(i)[5]);
					if (dataType.startsWith("int"))
						pstmt.setInt(this.table.getColumnCount() + i + 1,
								Integer.valueOf(filterColumn[9]));
					else if (dataType.startsWith("numeric"))
						pstmt.setDouble(
								this.table.getColumnCount() + i + 1,
								DataUtil.roundTo(
										Double.valueOf(filterColumn[9]), scale));
					else if (dataType.startsWith("timestamp"))
						pstmt.setTimestamp(this.table.getColumnCount() + i + 1,
								java.sql.Timestamp.valueOf(filterColumn[9]
										.replace("/", "-")));
					else if (dataType.startsWith("date"))
						pstmt.setDate(this.table.getColumnCount() + i + 1,
								java.sql.Date.valueOf(filterColumn[9].replace(
										"/", "-")));
					else
						pstmt.setString(this.table.getColumnCount() + i + 1,
								filterColumn[9]);
				}
				pstmt.addBatch();
				// A batch of one row is executed with auto-commit off and then turned back on;
				// turning auto-commit back on commits the pending work under JDBC rules.
				this.conn.setAutoCommit(false);
				pstmt.executeBatch();
				this.conn.setAutoCommit(true);

				pstmt.close();
				ret = 1;
			}
		} catch (Exception ex) {
			ret = -1;
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1]
							.getMethodName() + " : " + ex);
			// Any failure in the steps above returns -1 and rolls back the connection.
			DbUtil.rollback(this.conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}

		return ret;
	}

	/**
	 * row holds key values in filterColumns order. Returns true only when the record was inserted;
	 * a duplicate or an exception gives false.
	 */
	final boolean insertRow(Vector<String> row) {
		boolean ret = false;

		java.sql.Statement stmt = null;
		try {
			stmt = this.conn.createStatement();
			// Step 1: 檢查是否 DUPLICATED
			String sql = " where ";
			// The duplicate check uses one placeholder for each value in row, matched to the key
			// column at the same position.
			for (int i = 0; i < row.size(); i++) {
				String[] filterColumn = this.filterColumns.get(i);
				sql += filterColumn[1] + "=? and ";
			}
			if (sql.endsWith("and "))
				sql = sql.substring(0, sql.length() - 4);
			boolean duplicated;
			PreparedStatement qstmt = this.conn
					.prepareStatement("SELECT * FROM " + this.tableName + " "
							+ sql);
			try {
				for (int i = 0; i < row.size(); i++)
					this.bindFilterValue(qstmt, i + 1,
							this.filterColumns.get(i), row.get(i));
				java.sql.ResultSet rset = qstmt.executeQuery();
				duplicated = rset.next();
				rset.close();
			} finally {
				qstmt.close();
			}

			// Step 2: 新增資料
			if (!duplicated) {
				// The insert names every key column, with one placeholder each. Values are then
				// bound from row by position.
				sql = "insert into " + this.tableName + " (";
				String sVal = " values (";
				for (int i = 0; i < this.filterColumns.size(); i++) {
					String[] filterColumn = this.filterColumns.get(i);
					sql += filterColumn[1] + ",";
					sVal += "?,";
				}
				if (sql.endsWith(","))
					sql = sql.substring(0, sql.length() - 1) + ")";
				if (sVal.endsWith(","))
					sVal = sVal.substring(0, sVal.length() - 1) + ")";
				sql = sql + sVal;

				PreparedStatement pstmt = this.conn.prepareStatement(sql);
				for (int i = 0; i < row.size(); i++) {
					String dataType = this.filterColumns.get(i)[3];
					int scale = Integer.valueOf(this.filterColumns.get(i)[5]);
					if (dataType.startsWith("int"))
						pstmt.setInt(i + 1,
								Integer.valueOf(row.get(i)));
					else if (dataType.startsWith("numeric"))
						pstmt.setDouble(i + 1, DataUtil.roundTo(
								Double.valueOf(row.get(i)), scale));
					else if (dataType.startsWith("timestamp"))
						pstmt.setTimestamp(
								i + 1,
								java.sql.Timestamp.valueOf(row.get(i).replace(
										"/", "-")));
					else if (dataType.startsWith("date"))
						pstmt.setDate(
								i + 1,
								java.sql.Date.valueOf(row.get(i).replace("/",
										"-")));
					else
						pstmt.setString(i + 1, row.get(i));
				}
				pstmt.addBatch();
				this.conn.setAutoCommit(false);
				pstmt.executeBatch();
				this.conn.setAutoCommit(true);

				pstmt.close();
				ret = true;
			}
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1]
							.getMethodName() + " : " + ex);
			DbUtil.rollback(this.conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}

		return ret;
	}

	/**
	 * Converts the text by the column's type prefix, checked in order: int, numeric (rounded to
	 * scale), timestamp, date, then string. Empty text for an int or numeric column throws
	 * NumberFormatException, which reaches the caller. Slashes are turned into dashes for the JDBC
	 * valueOf parsers.
	 */
	private void bindFilterValue(PreparedStatement pstmt, int index,
			String[] filterColumn, String value) throws java.sql.SQLException {
		String dataType = filterColumn[3];
		int scale = Integer.valueOf(filterColumn[5]);
		if (dataType.startsWith("int"))
			pstmt.setInt(index, Integer.valueOf(value));
		else if (dataType.startsWith("numeric"))
			pstmt.setDouble(index,
					DataUtil.roundTo(Double.valueOf(value), scale));
		else if (dataType.startsWith("timestamp"))
			pstmt.setTimestamp(index,
					java.sql.Timestamp.valueOf(value.replace("/", "-")));
		else if (dataType.startsWith("date"))
			pstmt.setDate(index, java.sql.Date.valueOf(value.replace("/", "-")));
		else
			pstmt.setString(index, value);
	}

	/**
	 * Each element of rows holds one record's key values in filterColumns order. All records
	 * become entries in one batch and are run together. The method returns true only when
	 * executeBatch completes without an exception.
	 */
	final boolean deleteRows(Vector<String[]> rows) {
		boolean ret = false;

		try {
			// The delete condition is built once for all rows, so every element must supply
			// exactly the key columns in filterColumns order.
			String sql = "delete from " + this.tableName + " where ";
			for (int i = 0; i < this.filterColumns.size(); i++) {
				String[] filterColumn = this.filterColumns.get(i);
				sql += filterColumn[1] + "=? and ";
			}
			if (sql.endsWith("and "))
				sql = sql.substring(0, sql.length() - 4);

			PreparedStatement pstmt = this.conn.prepareStatement(sql);
			for (int i = 0; i < rows.size(); i++) {
				for (int j = 0; j < rows.get(i).length; j++) {
					String dataType = this.filterColumns.get(j)[3];
					int scale = Integer.valueOf(this.filterColumns.get(j)[5]);
					if (dataType.startsWith("int"))
						pstmt.setInt(j + 1,
								Integer.valueOf(rows.get(i)[j]));
					else if (dataType.startsWith("numeric"))
						pstmt.setDouble(
								j + 1,
								DataUtil.roundTo(
										Double.valueOf(rows.get(i)[j]), scale));
					else if (dataType.startsWith("timestamp"))
						pstmt.setTimestamp(
								j + 1,
								java.sql.Timestamp.valueOf(rows.get(i)[j]
										.replace("/", "-")));
					else if (dataType.startsWith("date"))
						pstmt.setDate(
								j + 1,
								java.sql.Date.valueOf(rows.get(i)[j].replace(
										"/", "-")));
					else
						pstmt.setString(j + 1, rows.get(i)[j]);
				}
				pstmt.addBatch();
			}
			this.conn.setAutoCommit(false);
			pstmt.executeBatch();
			this.conn.setAutoCommit(true);

			pstmt.close();
			ret = true;
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1]
							.getMethodName() + " : " + ex);
			// Rolls back the connection when preparing, binding or executing the batch fails, and
			// false is returned.
			DbUtil.rollback(this.conn);
		}

		return ret;
	}
}

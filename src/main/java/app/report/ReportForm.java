/*
 * Shows the records of one database table in an SWT window and writes edits, inserts and deletes
 * back to it. The constructor does all setup and then runs the window's event loop, so it returns
 * only after the window closes. In that time it reads column definitions, derives the key columns
 * into rangeRows, loads rows behind a progress dialog, builds the table, range button and nine
 * toolbar buttons, and finally re-enables the parent. Listener and thread classes are handed this
 * form, and package-visible fields such as rows, selectedIndex and whereClause carry state between
 * loading, editing and refresh.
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class ReportForm extends Thread implements Runnable {
	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer painter = new SwtImageBuffer();
	private Group group;
	Table table;
	/**
	 * One String[] per record, with one cell per entry in columnConfigs; queryRows builds these
	 * arrays and refresh copies them into the table.
	 */
	Vector rows;
	/**
	 * Column definitions in table-column order; this class reads [1] as the SQL column name, [2]
	 * as header text, [3] as the type name and [5] as the scale, and a non-empty [7] marks a key
	 * column.
	 */
	Vector<String[]> columnConfigs;
	private Connection conn;
	/**
	 * Starts at 20 and is recomputed by fitColumns from the table's height.
	 */
	int pageSize = 20;
	/**
	 * One copy of each key column's definition plus three slots: its column index as text, then
	 * two values that start empty. Later code reads these slots as [8], [9] and [10], which lines
	 * up when each definition has eight entries; saveChanges compares the value in [9] with the
	 * edited cell text it stores in [10].
	 */
	Vector<String[]> rangeRows = new Vector<String[]>();
	private String updateSql;
	/**
	 * Empty means no filter; otherwise queryRows appends it after a where keyword in both of its
	 * queries.
	 */
	String whereClause = "";

	/**
	 * Only used here to pick each column's tooltip text.
	 */
	int dir = SWT.UP;
	/**
	 * Row to scroll to and select in refresh; stays -1 until queryRows finds at least one record,
	 * which then points it at the last row.
	 */
	int selectedIndex = -1;

	String tableName;

	public ReportForm(Shell parent, String tbsc) {

		// The connection is fetched once and reused by every query and update in this form.
		conn = Bootstrap.getReportConnection();
		tableName = "d_oil_disc";

		columnConfigs = DbUtil
				.getColumnDefinitions(conn, tableName,
						new String[] { "月份#month_tw", "序號(i)", "折讓名稱", "金額(i)",
								"註記" });
		// Only definitions with a non-empty [7] become key rows; the index i stored in the extra
		// slot is the table column read later when saving or deleting.
		for (int i = 0; i < columnConfigs.size(); i++) {
			if (columnConfigs.get(i)[7].length() > 0) {
				String[] row = new String[columnConfigs.get(i).length + 3];
				for (int di = 0; di < columnConfigs.get(i).length; di++) {
					row[di] = columnConfigs.get(i)[di];
				}
				row[columnConfigs.get(i).length] = String
						.valueOf(i);
				row[columnConfigs.get(i).length + 1] = "";
				row[columnConfigs.get(i).length + 2] = "";
				rangeRows.addElement(row);
			}
		}
		// saveChanges binds this statement with every table column's value first, then with each
		// key column's [9] value.
		updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);
		// Each choice pairs a key column's table index with its definition's first entry and is
		// handed to the range button's listener.
		Vector rangeChoices = new Vector();
		for (int i = 0; i < rangeRows.size(); i++) {
			rangeChoices.addElement(new String[] {
					rangeRows.get(i)[8],
					rangeRows.get(i)[0] });
		}
		// Shared query results are cleared before the rows are loaded through the progress dialog,
		// which blocks until that dialog is disposed.
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		// 執行緒
		rows = loadWithProgress();

		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.MAX
					| SWT.MIN);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] m = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(1023, 728);
			// Centers the fixed 1023x728 window on the first monitor; a monitor at x 0 that is
			// 1920 wide gives x 448, and a monitor narrower than the window gives its left edge
			// because of Math.max.
			int fx = m[0].getBounds().x
					+ Math.max(0, (m[0].getBounds().width - 1023) / 2);
			int fy = m[0].getBounds().y
					+ Math.max(0, (m[0].getBounds().height - 728) / 2);
			shell.setBounds(fx, fy, 1023, 728);
			shell.setBackground(new Color(display, new RGB(255,
					128, 64)));
			shell.setText(tbsc);

			Composite mainPanel = new Composite(shell, SWT.NONE);
			mainPanel.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridData rg = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			mainPanel.setLayoutData(rg);
			GridLayout mainLayout = new GridLayout();
			mainLayout.numColumns = 1;
			// This GridLayout replaces the FillLayout set just above, so the panel arranges its
			// children in one grid column.
			mainPanel.setLayout(mainLayout);

			// table group
			group = new Group(mainPanel, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			rg = new GridData(SWT.FILL, SWT.FILL, true, true);
			group.setLayoutData(rg);
			group.setText("");
			// table
			table = new Table(group, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);
			GridData g = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(g);
			table.setBackground(new Color(display, new RGB(255,
					255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			TableColumn[] columns = new TableColumn[columnConfigs.size()];
			for (int i = 0; i < columns.length; i++) {
				final int index = i;
				// Columns whose type name starts with int or num are right-aligned, all others
				// left-aligned.
				columns[i] = new TableColumn(table, (columnConfigs
						.get(i)[3].startsWith("int") || columnConfigs
						.get(i)[3].startsWith("num")) ? SWT.RIGHT : SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setText(columnConfigs.get(i)[2]);
				// The starting width splits 963 pixels evenly, e.g. 107 each for nine columns;
				// fitColumns later repacks every column to its content.
				columns[i].setWidth(963 / columns.length);
				// dir is still SWT.UP at this point, so every column starts with the first tooltip
				// text.
				columns[i].setToolTipText((dir == SWT.UP) ? "順向排序" : "逆向排序");
				// Each column gets its own listener carrying that column's index.
				SortColumnListener8 listener = new SortColumnListener8(this,
						index);
				columns[i].addListener(SWT.Selection, listener);
			}

			// The header first shows column 0 as sorted ascending.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(11));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			// Cell text requests, mouse presses and item measuring are handed to separate listener
			// classes that receive this form.
			table.addListener(SWT.SetData, new ItemTextFiller(this));
			table.addListener(SWT.MouseDown, new TableClickListener22(this));
			table.addListener(SWT.MeasureItem, new TableEraseListener(this));
			// The range button appears only when at least one key column exists.
			if (rangeChoices.size() > 0) {
				Button rangeButton = new Button(group, SWT.PUSH | SWT.BORDER
						| SWT.LEFT);
				rangeButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
						true, false, 1, 1));
				rangeButton.setFont(Bootstrap.userSession.getFont(10));
				rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
				rangeButton.setText("顯示範圍設定");
				rangeButton.setCursor(cursor);
				rangeButton.addSelectionListener(new RangeButtonListener3(this,
						rangeChoices));
			}

			// Labels and icons are paired by position; both arrays have nine entries, one per
			// toolbar built below.
			final String[] itemLabels = { "整理", "上頁", "下頁", "最前端", "最末端",
					"新增", "刪除", "轉檔", "離開" };
			final Image[] icons = { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit")

			};

			Composite bottomPanel = new Composite(shell, SWT.NONE);
			bottomPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			bottomPanel.setLayout(new GridLayout(9, true));
			bottomPanel.addPaintListener(new GradientBackgroundPainter16(this));
			final ToolBar[] tbs = new ToolBar[9];
			// Each of the nine toolbars holds a single push item, and every item gets its own
			// listener along with all toolbars, the label array, the item itself and the window
			// title.
			for (int e = 0; e < 9; e++) {
				tbs[e] = new ToolBar(bottomPanel, SWT.FLAT);
				tbs[e]
						.setLayoutData(new GridData(SWT.CENTER,
								SWT.TOP, true, true, 1,
								1));
				tbs[e].setFont(Bootstrap.userSession.getFont(12));
				tbs[e].setBackground(new Color(display, new RGB(
						255, 128, 0)));
				tbs[e].setCursor(cursor);
				ToolItem item = new ToolItem(tbs[e], SWT.PUSH);
				item.setText(itemLabels[e]);
				item.setImage(icons[e]);
				item
						.addSelectionListener(new ToolItemSelectionListener3(
								this, tbs, itemLabels, item, tbsc));
			}

			shell.addListener(SWT.Traverse, new ShellResizeListener3(this));
			shell.open();
			// refresh runs after open, filling the table and letting fitColumns measure it for
			// pageSize once the window is shown.
			refresh();

			// This loop keeps the constructor running until the window is disposed, so creating a
			// ReportForm blocks its caller for the window's lifetime.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			// Element 1 of the current stack trace is the running method, so the message names the
			// class and this method.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : " + e);
		}
		// Outside the try, so the parent is re-enabled after a normal close and after a setup
		// failure alike.
		parent.setEnabled(true);
	}

	/* 依照欄位內容字串長度設定寬度 */
	final void fitColumns(Table table) {
		TableColumn columns[] = table.getColumns();
		for (TableColumn column : columns)
			column.pack();
		// Rows that fit in the visible area, rounded up: height 500, header 25, item height 20 and
		// grid width 1 give (500 - 25 + 19) / 21 = 23.
		pageSize = ((table.getBounds().height - table.getHeaderHeight()
				+ table.getItemHeight() - 1) / (table.getItemHeight() + table
				.getGridLineWidth()));
	}

	/* 更新資料 */
	final void refresh() {
		// All existing items are removed and one item per record in rows is created again.
		table.removeAll();
		// Redraw stays off while items are added so the table repaints once at the end.
		table.setRedraw(false);
		for (int i = 0; i < rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
		}
		table.setRedraw(true);
		// selectedIndex is -1 until a query finds records and is set to 0 after sorting; it picks
		// the row shown at the top and selected.
		table.setTopIndex(selectedIndex);
		table.setSelection(selectedIndex);
		fitColumns(table);
		// The group caption shows the record count.
		group.setText("總筆數 " + rows.size());
	}

	/* 顯示進度視窗並載入資料 */
	final Vector loadWithProgress() {
		// The field is cleared first; the method returns whatever rows holds once the dialog is
		// gone, so the loading code has to store its result in this field.
		rows = new Vector();
		try {
			final Display display = Display.getDefault();
			// A separate 500x60 shell, centered on the first monitor the same way as the main
			// window, holds the progress bar.
			Shell dialogParent = new Shell(SWT.BORDER);
			final Monitor[] m = display.getMonitors();
			dialogParent.setSize(500, 60);
			int bfx = m[0].getBounds().x
					+ Math.max(0, (m[0].getBounds().width - 500) / 2);
			int bfy = m[0].getBounds().y
					+ Math.max(0, (m[0].getBounds().height - 60) / 2);
			dialogParent.setBounds(bfx, bfy, 500, 60);
			dialogParent.setBackground(new Color(this.display, new RGB(64, 128,
					128)));
			dialogParent.addPaintListener(new ProgressShellPaintListener(this,
					dialogParent, display));
			final ProgressBar bar = new ProgressBar(dialogParent, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new PercentProgressPainter(this, bar, display));
			// RefreshThread4 starts before the dialog opens and gets the bar and dialog; the loop
			// below runs until the dialog is disposed, which this method never does itself.
			new RefreshThread4(this, display, bar, dialogParent)
					.start();
			dialogParent.setActive();
			dialogParent.open();
			while (!dialogParent.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}
		// Any setup failure is swallowed by the empty catch, and rows is still returned.
		return rows;
	}

	/* 資料搜尋 */
	final Vector queryRows(ProgressBar b) {
		// Returns one String[] per record, formatted per column definition, and moves the given
		// bar from 0 to 100 while reading.
		Vector items = new Vector();
		Statement pst = null;
		try {
			pst = conn.createStatement();
			// rs holds the row count from the first query and is only used to scale the progress
			// bar.
			int rs = 0;
			ResultSet records = pst
					.executeQuery("SELECT count(*) FROM "
							+ tableName
							+ (whereClause.length() == 0 ? " " : " where "
									+ whereClause));
			while (records.next())
				rs = records.getInt(1);
			records.close();
			int count = 0;
			// The same filter is used as for the count, and rows come back ordered by month and
			// then seq.
			records = pst
					.executeQuery("select * from "
							+ tableName
							+ (whereClause.length() == 0 ? " " : " where "
									+ whereClause)
							+ " order by month,seq");

			while (records.next()) {
				// Progress is the share of rows read so far, e.g. the 50th of 200 rows sets 25; a
				// zero count skips the update, so no division by zero happens.
				if (rs > 0) {
					count++;
					b.setSelection(count * 100 / rs);
				}
				String[] s = new String[columnConfigs.size()];
				// Cells are read by position i + 1, so columnConfigs must list columns in the same
				// order as the select of all columns returns them.
				for (int i = 0; i < columnConfigs.size(); i++) {
					int scale = 0;
					String[] c = columnConfigs.get(i);
					// An empty scale field means scale 0.
					if (c[5].length() > 0)
						scale = Integer.valueOf(c[5]).intValue();
					// Types starting with numeric are read as double and formatted with that
					// scale; every other type is read as a string.
					if (c[3].startsWith("numeric")) {
						s[i] = DataUtil.formatDecimal(Double.valueOf(records
								.getDouble(i + 1)), scale);
					} else
						s[i] = records.getString(i + 1);
				}
				items.addElement(s);
			}
			records.close();
			// Selecting the last row makes refresh scroll to the end of the loaded data.
			if (items.size() > 0)
				selectedIndex = items.size() - 1;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : " + e);
		} finally {
			// Any failure while closing, including a statement that was never created, is ignored.
			try {
				pst.close();
			} catch (Exception e) {
			}
		}
		return items;
	}

	/* 儲存更新內容 */
	final int saveChanges(final int row) {
		// Returns 1 when the update ran, 0 when it was skipped because the edited key already
		// exists, and -1 on any exception.
		int ret = 0;
		PreparedStatement pst = null;
		try {
			boolean changed = false;
			boolean noChange = false;
			// Copies the row's current key cells into [10]; any difference from [9] means the key
			// itself was edited.
			for (int i = 0; i < rangeRows.size(); i++) {
				String[] rc = rangeRows.get(i);
				int ri = Integer.valueOf(rangeRows.get(i)[8])
						.intValue();
				rc[10] = table.getItem(row).getText(ri);
				rangeRows.set(i, rc);
				if (!rc[9].equals(rc[10])) {
					changed = true;
				}
			}
			// With an edited key, a lookup on the new key values decides: if some record already
			// has them, noChange becomes true and no update runs. Two key columns a and b give a
			// where part of a=? and b=?, with the trailing and removed.
			if (changed) {
				String wc = " where ";
				for (int i = 0; i < rangeRows.size(); i++) {
					String[] rc = rangeRows.get(i);
					wc += rc[1] + "=? and ";
				}
				if (wc.endsWith("and ")) {
					wc = wc.substring(0, wc.length() - 4);
				}
				pst = conn.prepareStatement("SELECT * FROM " + tableName
						+ " " + wc);
				for (int i = 0; i < rangeRows.size(); i++) {
					String[] rc = rangeRows.get(i);
					if (rc[3].startsWith("int")) {
						pst.setInt(i + 1, Integer.valueOf(rc[10]).intValue());
					} else if (rc[3].startsWith("numeric")) {
						pst.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(
								rc[10]).doubleValue(), Integer.valueOf(rc[5])
								.intValue()));
					} else {
						pst.setString(i + 1, rc[10]);
					}
				}
				ResultSet rs = pst.executeQuery();
				noChange = rs.next();
				rs.close();
			}
			// An unchanged key always reaches the update.
			if (!noChange) {
				PreparedStatement ps = conn.prepareStatement(updateSql);
				int p1 = 0;
				double p2 = 0;
				// The first parameters are the row's cells in column order; empty numeric cells
				// become 0 before parsing.
				for (int i = 0; i < table.getColumnCount(); i++) {
					String content = table.getItems()[row].getText(i);
					String fmt = columnConfigs.get(i)[3];
					int scale = Integer
							.valueOf(columnConfigs
									.get(i)[5]).intValue();
					// Types starting with double are also parsed as Integer here, so such cells
					// must hold whole numbers.
					if (fmt.startsWith("int") || fmt.startsWith("smallint")
							|| fmt.startsWith("double")) {
						content = content.length() == 0 ? "0" : content;
						ps.setInt(i + 1, Integer.valueOf(content).intValue());
					} else if (fmt.startsWith("numeric")) {
						content = content.length() == 0 ? "0" : content;
						ps.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(
								content).doubleValue(), scale));
					} else {
						ps.setString(i + 1, content);
					}
					// Columns 6 and 7 are captured as p1 and p2 (p2 rounded to five places), and
					// column 8 is then replaced by their product rounded to zero places, both in
					// the table cell and in the parameter set just above; for example 4 and 2.5
					// give 10. This relies on the table having at least nine columns.
					if (i == 6) {
						p1 = content.length() == 0 ? 0 : Integer.valueOf(
								content).intValue();
					} else if (i == 7) {
						p2 = content.length() == 0 ? 0 : DataUtil.roundTo(
								Double.valueOf(content).doubleValue(), 5);
					} else if (i == 8) {
						int fs = (int) DataUtil.multiplyRound(p1, p2, 0);
						table.getItems()[row].setText(i, String.valueOf(fs));
						ps.setInt(i + 1, fs);
					}
				}
				// Key parameters are bound after all column parameters and use the original [9]
				// values rather than the edited ones.
				for (int i = 0; i < rangeRows.size(); i++) {
					String[] rc = rangeRows.get(i);
					String fmt = rangeRows.get(i)[3];
					int scale = Integer.valueOf(
							rangeRows.get(i)[5]).intValue();
					if (fmt.startsWith("int")) {
						ps
								.setInt(i + table.getColumnCount() + 1,
										Integer.valueOf(rc[9]).intValue());
					} else if (fmt.startsWith("numeric")) {
						ps.setDouble(i + table.getColumnCount() + 1, DataUtil
								.roundTo(Double.valueOf(rc[9]).doubleValue(),
										scale));
					} else {
						ps.setString(i + table.getColumnCount() + 1, rc[9]);
					}
				}
				ps.addBatch();
				// Auto-commit is switched off and back on around a single statement. If
				// executeBatch throws, the catch rolls back and turns it back on.
				conn.setAutoCommit(false);
				ps.executeBatch();
				conn.setAutoCommit(true);
				ps.close();
				ret = 1;
			}
		} catch (Exception e) {
			// On failure the error is printed and the connection rolled back before -1 is
			// returned.
			ret = -1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "
					+ e);
			DbUtil.rollback(conn);
		} finally {
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}

	/* 新增記錄 */
	final boolean insertRecord(Vector dp) {
		// dp holds month, name and amount text at positions 0 to 2; an empty amount is stored as
		// 0. Returns false on any exception after rolling back.
		boolean ret = false;
		PreparedStatement pst = null;
		try {
			String month = (String) dp.get(0);
			String name = (String) dp.get(1);
			int amt = ((String) dp.get(2)).length() > 0 ? Integer.valueOf(
					(String) dp.get(2)).intValue() : 0;
			// seq is 1 for a month with no records; otherwise only the first row of the descending
			// order is read, giving the highest seq plus one, e.g. 6 when seqs 1, 2 and 5 exist.
			int seq = 1;
			pst = conn.prepareStatement("SELECT * FROM " + tableName
					+ " where month=? " + "order by seq desc");
			pst.setString(1, month);
			ResultSet rs = pst.executeQuery();
			while (rs.next()) {
				seq = rs.getInt("seq") + 1;
				break;
			}
			rs.close();
			// Only month, seq, name and amt are inserted; this local updateSql hides the field of
			// the same name.
			String updateSql = "insert into "
					+ tableName
					+ " (month,seq,name,amt) values (?,?,?,?)";
			PreparedStatement ps = conn.prepareStatement(updateSql);
			ps.setString(1, month);
			ps.setInt(2, seq);
			ps.setString(3, name);
			ps.setInt(4, amt);
			ps.addBatch();
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
			ret = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				pst.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/* 批次刪除 */
	final boolean deleteRecords(Vector vector) {
		// Each element of vector is a String[] of key values in rangeRows order; one batch deletes
		// every matching record, and true is returned once it has executed.
		boolean ret = false;
		try {
			// Joins every key column name with and, then drops the trailing and.
			String sql = "delete from " + tableName + " where ";
			for (int i = 0; i < rangeRows.size(); i++) {
				String[] rc = rangeRows.get(i);
				sql += rc[1] + "=? and ";
			}
			if (sql.endsWith("and ")) {
				sql = sql.substring(0, sql.length() - 4);
			}
			PreparedStatement ps = conn.prepareStatement(sql);
			Vector dv = new Vector();
			for (int i = 0; i < vector.size(); i++) {
				// Elements with a non-empty first value also queue the first three characters of
				// that value and the second value for DbUtil.insertPrdCorrect; a first value
				// shorter than three characters throws and ends in the catch.
				if (((String[]) vector.get(i))[0].length() > 0) {
					dv.addElement(new String[] {
							((String[]) vector.get(i))[0].substring(0, 3),
							((String[]) vector.get(i))[1] });
				}
				// Types are taken from rangeRows by position j, so no element may have more
				// entries than there are key columns.
				for (int j = 0; j < ((String[]) vector.get(i)).length; j++) {
					String fmt = rangeRows.get(j)[3];
					int scale = Integer.valueOf(
							rangeRows.get(j)[5]).intValue();
					if (fmt.startsWith("int")) {
						ps.setInt(j + 1, Integer.valueOf(
								((String[]) vector.get(i))[j]).intValue());
					} else if (fmt.startsWith("numeric")) {
						ps.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(
								((String[]) vector.get(i))[j]).doubleValue(),
								scale));
					} else {
						ps.setString(j + 1, ((String[]) vector.get(i))[j]);
					}
				}
				ps.addBatch();
			}
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
			ret = true;
			// These calls run only after the batch has executed.
			for (int i = 0; i < dv.size(); i++) {
				DbUtil.insertPrdCorrect(((String[]) dv.get(i))[0], ((String[]) dv
						.get(i))[1]);
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + e);
			DbUtil.rollback(conn);
		}
		return ret;
	}
}

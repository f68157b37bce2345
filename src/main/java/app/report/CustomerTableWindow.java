/*
 * Shows the rows of the cust table in its own window and writes single rows back through the
 * auxiliary connection. The constructor loads every row behind a progress dialog, then builds the
 * table and toolbar, fills the table with refreshTable and runs the window's event loop until it
 * closes. loadRowsWithDialog hands queryRows to the UI thread through LoadThread8 and LoadTask7.
 * Rows are kept in the shared rows vector, which the sort listeners replace and refreshTable
 * copies into table items.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class CustomerTableWindow extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer cache = new SwtImageBuffer();
	Table table;
	/**
	 * Each element is a String[5] in the order of the five column headers: id, short name from the
	 * customer table, then the mile, g_pnt and d_pnt values.
	 */
	Vector rows;
	private Connection conn;
	/**
	 * Number of items LazyItemListener2 fills per SetData event; packColumns recomputes it from
	 * the table height, so 20 holds only until the first refresh.
	 */
	int pageSize = 20;
	/**
	 * These fields are static, so every instance shares them and constructing another window
	 * overwrites them; the constructor always sets the table name to cust.
	 */
	private static String title = "";
	static String tableName = "";
	static String footer = "";
	private static String customerId = "";
	/**
	 * Current sort direction, SWT.UP or SWT.DOWN; SortTask5 sets it, and the sort progress text
	 * and the column tooltips read it.
	 */
	int dir = SWT.UP;

	/**
	 * All work happens here: the constructor loads data, builds and opens the window, and returns
	 * only after the window is disposed, then re-enables the parent shell.
	 */
	public CustomerTableWindow(final Shell parent, final String _title,
	        final String custId) {
		conn = Bootstrap.getAuxConnection();
		tableName = "cust";
		customerId = custId;
		// Rows are loaded before any widget of this window exists, so the load dialog appears
		// first and refreshTable can fill the table right after open.
		rows = loadRowsWithDialog();
		title = _title;
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX
			        | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(1024, 738);
			// Centers the window on the first monitor: on a 1920-wide monitor at x 0, x = (1920 -
			// 1024) / 2 = 448, and Math.max keeps the offset at 0 when the monitor is narrower.
			final int x = monitors[0].getBounds().x
			        + Math.max(0, (monitors[0].getBounds().width - 1024) / 2);
			final int y = monitors[0].getBounds().y
			        + Math.max(0, (monitors[0].getBounds().height - 738) / 2);
			shell.setBounds(x, y, 1024, 738);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridData gridData = new GridData(SWT.FILL,
			        SWT.FILL, true, true, 1, 1);
			composite.setLayoutData(gridData);

			GridLayout glm = new GridLayout();
			glm.numColumns = 1;
			composite.setLayout(glm);

			Group group = new Group(composite, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			gridData = new GridData(SWT.FILL,
			        SWT.FILL, false, true);
			group.setLayoutData(gridData);
			group.setText("");
			group.setEnabled(true);
			table = new Table(group, SWT.CHECK | SWT.SINGLE | SWT.H_SCROLL
			        | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gridData2 = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData2);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			final String[] titles = { "客戶編號", "公司簡稱", "是否要公里數", "汽油點數乘數", "柴油點數乘數" };
			final TableColumn[] columns = new TableColumn[titles.length];
			for (int column = 0; column < columns.length; column++) {
				final int col = column;
				if (column <= 2) {
					columns[column] = new TableColumn(table, SWT.LEFT);
				} else {
					columns[column] = new TableColumn(table, SWT.RIGHT);
				}
				columns[column].setResizable(true);
				columns[column].setText(titles[column]);
				columns[column].setWidth(192);
				columns[column].setToolTipText(((dir == SWT.UP) ? "順向" : "逆向")
				        + "排序");
				// Each header gets its own SortColumnListener5, which holds the index of the
				// column it sorts by.
				Listener listener0 = new SortColumnListener5(this, col);
				columns[column].addListener(SWT.Selection, listener0);
			}
			// The table starts with column 0 marked ascending, which matches the order by id used
			// in queryRows.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			// Because the table is SWT.VIRTUAL, each SetData event makes LazyItemListener2 fill
			// item text from rows as items come into view.
			Listener listener1 = new LazyItemListener2(this);
			table.addListener(SWT.SetData, listener1);
			table.addListener(SWT.MouseDown, new CellClickListener5(this));
			table.addListener(SWT.MeasureItem, new RowHeightListener22(this));
			final String[] toolData = { "整理", "新增", "刪除", "轉檔", "離開" };
			final Image[] toolImage = {
			        Bootstrap.displayState.imageByName("Reflush"),
			        Bootstrap.displayState.imageByName("Plus"),
			        Bootstrap.displayState.imageByName("Delete24"),
			        Bootstrap.displayState.imageByName("Excel"),
			        Bootstrap.displayState.imageByName("Quit") };
			Composite toolBarComposite = new Composite(shell, SWT.NONE);
			GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
			toolBarComposite.setLayoutData(gridData3);
			toolBarComposite.setLayout(new GridLayout(toolData.length, true));
			toolBarComposite.addPaintListener(new GradientPaintListener9(this));
			final ToolBar[] toolBars = new ToolBar[toolData.length];
			for (int t = 0; t < toolData.length; t++) {
				toolBars[t] = new ToolBar(toolBarComposite, SWT.FLAT);
				GridData gridData4 = new GridData(SWT.CENTER,
				        SWT.TOP, true, true, 1, 1);
				toolBars[t].setLayoutData(gridData4);
				toolBars[t].setFont(Bootstrap.userSession.getUiBoldFont(12));
				toolBars[t].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[t].setCursor(cursor);
				final ToolItem toolSubItem = new ToolItem(toolBars[t], SWT.PUSH);
				toolSubItem.setText(toolData[t]);
				toolSubItem.setImage(toolImage[t]);
				final SelectionListener listener2 = new ToolBarSelectionListener3(this,
				        toolBars, toolData, toolSubItem, title);
				toolSubItem.addSelectionListener(listener2);
			}
			Listener listener3 = new DetailCancelListener(this);
			shell.addListener(SWT.Traverse, listener3);
			shell.open();
			// refreshTable runs after open, so the table has already been laid out when
			// packColumns computes pageSize.
			refreshTable();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception ex) {
			// A failure while building the window is only printed; execution still reaches the
			// parent re-enable below.
			System.err.println(DbUtil.getClassName() + "."
			        + Thread.currentThread().getStackTrace()[1].getMethodName()
			        + "  : " + ex);
		}
		parent.setEnabled(true);
	}

	/**
	 * Packs every column, then estimates the visible row count, rounding up by adding itemHeight -
	 * 1: height 600, header 25, item 24 and grid 1 give (600 - 25 + 23) / 25 = 23.
	 */
	final void packColumns(final Table table) {
		for (final TableColumn column : table.getColumns()) {
			column.pack();
		}
		pageSize = (table.getBounds().height - table.getHeaderHeight()
		        + table.getItemHeight() - 1)
		        / (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds all items from rows; call it after rows has been replaced, as the sort listener
	 * does.
	 */
	final void refreshTable() {
		table.removeAll();
		// Redraw stays off while items are added, so the table repaints once at the end rather
		// than once per row.
		table.setRedraw(false);
		TableItem item;
		for (int i = 0; i < rows.size(); i++) {
			item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
		}
		table.setRedraw(true);
		// The title shows the customer id in parentheses only when a filter id was given, followed
		// by the item count.
		shell.setText(title + ((customerId.length() == 0) ? "" : "(客戶編號 "
		        + customerId + ")") + " 總筆數 " + table.getItemCount());
		packColumns(table);
	}

	/**
	 * Shows a bordered shell with a progress bar and runs its own event loop until LoadTask7
	 * closes it. rows is reset first, so the result is empty if the load never runs.
	 */
	final Vector loadRowsWithDialog() {
		rows = new Vector();
		try {
			final Display display = Display.getDefault();
			final Shell shell = new Shell(SWT.BORDER);
			final Monitor[] monitors = display.getMonitors();
			shell.setSize(500, 60);
			final int x = monitors[0].getBounds().x
			        + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			final int y = monitors[0].getBounds().y
			        + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			shell.setBounds(x, y, 500, 60);
			shell.setBackground(new Color(display, new RGB(64, 128, 128)));
			shell.addPaintListener(new BorderPaintListener10(this, shell, display));
			final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressTextPainter29(this, bar, display));
			// The thread only passes LoadTask7 to syncExec, so the query itself runs on the UI
			// thread while this loop dispatches events.
			final Thread thread = new LoadThread8(this, display, bar, shell);
			thread.start();
			shell.setActive();
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (final Exception ex) {
		}
		// Returns the field rather than a local, because LoadTask7 stores the query result there
		// before it closes the shell.
		return rows;
	}

	/**
	 * Reads the rows of tableName ordered by id, limited to customerId when one is set, and
	 * reports progress on bar. Errors are printed, and any rows already collected are returned.
	 */
	final Vector queryRows(final ProgressBar bar) {
		Vector vt = new Vector();
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rsMain = null;
		ResultSet rset2 = null;
		try {
			String sql = (customerId.length() > 0) ? " where id=?" : "";
			// The count query runs first only so that progress can be shown as a fraction of the
			// total.
			stmt = conn.prepareStatement("SELECT count(*) FROM " + tableName + " " + sql);
			stmt2 = Bootstrap.getMainConnection().prepareStatement(
			        "select * from customer where cust_id=?");
			String legacyCharset = Bootstrap.settings.legacyCharset;
			int totalNum = 0;
			if (customerId.length() > 0) {
				stmt.setString(1, customerId);
			}
			rset2 = stmt.executeQuery();
			if (rset2.next()) {
				totalNum = rset2.getInt(1);
			}
			rset2.close();
			stmt.close();
			int rowis = 0;
			stmt = conn.prepareStatement("select * from " + tableName + sql
			        + " order by id");
			if (customerId.length() > 0) {
				stmt.setString(1, customerId);
			}
			rset2 = stmt.executeQuery();
			while (rset2.next()) {
				// With a count of 0 the bar is left alone, which avoids dividing by zero;
				// otherwise row 3 of 8 sets 3 * 100 / 8 = 37.
				if (totalNum > 0) {
					rowis += 1;
					bar.setSelection(rowis * 100 / totalNum);
				}
				final String id = rset2.getString("id");
				final String milePoint = rset2.getString("mile");
				final String gPoint = rset2.getString("g_pnt");
				final String dPoint = rset2.getString("d_pnt");
				stmt2.setString(1, id);
				// Each row needs one lookup on the main connection to find the short name of the
				// customer with the same id; with no match the name stays empty.
				rsMain = stmt2.executeQuery();
				String msg = "";
				if (rsMain.next()) {
					msg = DbUtil.getStringByName(rsMain, "s_name", legacyCharset);
				}
				rsMain.close();
				// The array order must match the five table columns, because refreshTable and
				// LazyItemListener2 use it as item text unchanged.
				String[] row = new String[5];
				row[0] = id;
				row[1] = msg;
				row[2] = milePoint;
				row[3] = gPoint;
				row[4] = dPoint;
				vt.addElement(row);
			}
			rset2.close();
		} catch (final Exception e) {
			System.err.println(DbUtil.getClassName() + "."
			        + Thread.currentThread().getStackTrace()[1].getMethodName()
			        + "  : " + e);
		} finally {
			try {
				stmt.close();
				stmt2.close();
			} catch (final Exception e) {
			}
		}
		return vt;
	}

	/**
	 * Returns true whenever executeUpdate completes, even when no row had that id, and false after
	 * a printed error.
	 */
	final boolean deleteRow(final String id) {
		boolean delno = false;
		PreparedStatement stmt = null;
		try {
			final String sqlDel = "delete from " + tableName + " where id=?";
			stmt = conn.prepareStatement(sqlDel);
			stmt.setString(1, id);
			stmt.executeUpdate();
			delno = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
			        + Thread.currentThread().getStackTrace()[1].getMethodName()
			        + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (final Exception e) {
			}
		}
		return delno;
	}

	/**
	 * Inserts the id and mileage value with both multipliers set to 0. Returns false without
	 * writing when the id already exists or when any error occurs.
	 */
	final boolean insertRow(final String id, final String milePoint) {
		boolean saveno = false;
		PreparedStatement stmt = null;
		ResultSet rset2 = null;
		try {
			stmt = conn.prepareStatement("SELECT * FROM " + tableName
			        + " where id=?");
			stmt.setString(1, id);
			rset2 = stmt.executeQuery();
			boolean idexists = rset2.next();
			rset2.close();
			if (!idexists) {
				String sql = "insert into "
				        + tableName
				        + " (id,mile,g_pnt,d_pnt) values (?,?,?,?)";
				PreparedStatement prep = conn.prepareStatement(sql);
				prep.setString(1, id);
				prep.setString(2, milePoint);
				prep.setString(3, "0");
				prep.setString(4, "0");
				prep.addBatch();
				// Auto-commit is switched off around the batch and switched back on afterwards,
				// even if executeBatch throws.
				conn.setAutoCommit(false);
				try {
					prep.executeBatch();
				} finally {
					conn.setAutoCommit(true);
				}
				prep.close();
				saveno = true;
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
			        + Thread.currentThread().getStackTrace()[1].getMethodName()
			        + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (final Exception e) {
			}
		}
		return saveno;
	}

	/**
	 * Writes columns 2 to 4 of the table item at index row back to the record with this id, so the
	 * table must already show the edited values; any failure, including an out-of-range row, is
	 * printed and shown in an error box.
	 */
	final void updateRow(final int row, final String id) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String sql = "update " + tableName
			        + " set mile=?,g_pnt=?,d_pnt=? where id=?";
			PreparedStatement prep = conn.prepareStatement(sql);
			final String milePoint = table.getItems()[row].getText(2);
			final String gPoint = table.getItems()[row].getText(3);
			final String dPoint = table.getItems()[row].getText(4);
			prep.setString(1, milePoint);
			prep.setString(2, gPoint);
			prep.setString(3, dPoint);
			prep.setString(4, id);
			prep.addBatch();
			conn.setAutoCommit(false);
			try {
				prep.executeBatch();
			} finally {
				conn.setAutoCommit(true);
			}
			prep.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
			        + Thread.currentThread().getStackTrace()[1].getMethodName()
			        + " : " + e);
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText("提示訊息");
			box.setMessage("更新失敗\n");
			box.open();
		} finally {
			try {
				stmt.close();
			} catch (final Exception e) {
			}
		}
	}

}

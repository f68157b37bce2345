/*
 * Shows one database table in an SWT window where rows can be edited, added, deleted and
 * re-sorted. The constructor reads the column definitions and the key columns, loads every row
 * behind a progress splash, builds the table and toolbar, and then runs its own event loop until
 * the window closes. queryRows turns each result row into display strings, and refreshTable copies
 * those strings into the widget. updateRow, insertRow and deleteRows send edits back as
 * parameterized SQL. They match rows on the key columns held in editableColumns, whose order fixes
 * the order of the placeholders in every WHERE and ORDER BY clause.
 */
package app.report;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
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

public final class OilTableWindow extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;

	SwtImageBuffer helper = new SwtImageBuffer();
	private Group group;

	Table table;
	/**
	 * One String[] per table row, holding display text in column order; refreshTable copies it
	 * into the widget.
	 */
	Vector rows;
	/**
	 * Column definition arrays as DbUtil returns them; index 1 is used as the SQL column name, 2
	 * as the header text, 3 as the SQL type name, 5 as the decimal scale, and a non-empty 7 marks
	 * a key column.
	 */
	Vector columnDefs;
	private Connection conn;
	/**
	 * Recomputed by packColumns from the visible table height; 20 applies only until the first
	 * pack.
	 */
	int rowsPerPage = 20;

	/**
	 * Key-column definitions with three extra slots appended; slot 8 is the column's position in
	 * the table, 9 the key value to match on, 10 the value last read from the cell in updateRow.
	 */
	Vector editableColumns = new Vector();
	/**
	 * Its placeholders are filled by updateRow: all table columns first, in order, then the
	 * original key values.
	 */
	private String updateSql;
	private String whereClause = "";

	/**
	 * Sort direction shown in the column tooltips; it starts as ascending.
	 */
	int dir = SWT.UP;
	/**
	 * Row index that refreshTable scrolls to and selects after rebuilding the items.
	 */
	int topIndex = 0;
	String tableName;
	String highlightColumns = "";
	private String encoding;

	/**
	 * Builds and shows the whole window inside the constructor and blocks in its own event loop
	 * until the shell is disposed, then re-enables parentShell; any exception is only printed, and
	 * the parent is still re-enabled.
	 */
	public OilTableWindow(Shell parentShell, String extControl, Connection conn,
			String tableName, String highlightColumns) {
		super();

		this.conn = conn;
		this.tableName = tableName;
		this.highlightColumns = highlightColumns;
		encoding = DbUtil.getServerEncoding(this.conn);

		columnDefs = DbUtil.getColumnDefinitions(this.conn, this.tableName,
				new String[] { "油庫代碼(u)", "油庫名稱", "裝油口代號(i)",
						"油品編號#product@101", "油品名稱", "註記" });
		// For each definition flagged at index 7, copies it and appends its table position and two
		// empty value slots, making it a key column for all SQL built below.
		for (int i = 0; i < columnDefs.size(); i++)
			if (((String[]) columnDefs.get(i))[7].length() > 0) {
				String[] tmp = new String[((String[]) columnDefs.get(i)).length + 3];
				for (int j = 0; j < ((String[]) columnDefs.get(i)).length; j++)
					tmp[j] = ((String[]) columnDefs.get(i))[j];
				tmp[((String[]) columnDefs.get(i)).length] = String.valueOf(i);
				tmp[((String[]) columnDefs.get(i)).length + 1] = "";
				tmp[((String[]) columnDefs.get(i)).length + 2] = "";
				editableColumns.addElement(tmp);
			}

		// Built once here and reused by every updateRow call.
		updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);

		rows = loadRowsWithProgress();

		Vector whereColumns = new Vector();
		for (int i = 0; i < editableColumns.size(); i++) {
			String[] tmp = new String[] {
					((String[]) editableColumns.get(i))[8],
					((String[]) editableColumns.get(i))[0] };
			whereColumns.addElement(tmp);
		}

		// Clears shared results and notes held in Bootstrap before this window takes over.
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		Bootstrap.settings.noteBuffer = "";
		try {
			display = Display.getDefault();
			shell = new Shell(parentShell, SWT.BORDER | SWT.MAX | SWT.MIN
					| SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			Monitor[] monitors = display.getMonitors();

			shell.setLayout(new GridLayout(1, false));
			shell.setSize(888, 676);
			// Centers on the first monitor; for example, a width of 1920 gives x + (1920 - 888) /
			// 2 = x + 516, and Math.max pins the window to the left edge on monitors narrower than
			// 888.
			int shellX = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - 888) / 2);
			int shellY = monitors[0].getBounds().y
					+ Math.max(0, (monitors[0].getBounds().height - 676) / 2);
			shell.setBounds(shellX, shellY, 888, 676);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(extControl);

			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.HORIZONTAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
					1, 1));
			GridLayout nLayout = new GridLayout();
			nLayout.numColumns = 1;
			composite.setLayout(nLayout);

			group = new Group(composite, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			group.setText("");

			table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL
					| SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION);
			GridData tdata = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(tdata);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			TableColumn[] columns = new TableColumn[columnDefs.size()];
			for (int i = 0; i < columns.length; i++) {
				final int j = i;
				columns[i] = new TableColumn(
						table,
						((String[]) columnDefs.get(i))[3].startsWith("int")
								|| ((String[]) columnDefs.get(i))[3]
										.startsWith("num") ? SWT.RIGHT
								: SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setText(((String[]) columnDefs.get(i))[2]);
				// An even split of the width as a starting value, for example 138 for six columns;
				// refreshTable later repacks every column to fit its content.
				columns[i].setWidth(828 / columns.length);
				columns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向")
						+ "排序");
				{ // handle column-click action
					SortProgressListener8 listener = new SortProgressListener8(
							this, j);
					columns[i].addListener(SWT.Selection, listener);
				}
			}
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			// Listeners receive this window so they can reach its table, rows and SQL methods.
			table.addListener(SWT.SetData, new ReportRefreshListener(this));
			table.addListener(SWT.MouseDown, new CellClickListener13(this));
			{ // row measuring
				table.addListener(SWT.MeasureItem, new RowHeightListener39(this));
			}

			String[] iconLabels = new String[] { "整理", "上頁", "下頁", "最前端", "最末端",
					"新增", "刪除", "轉檔", "離開" };
			Image[] iconBuffer = new Image[] {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };

			Composite buttonPane = new Composite(shell, SWT.NONE);
			buttonPane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			buttonPane.setLayout(new GridLayout(9, true));
			buttonPane.addPaintListener(new GradientBackgroundPainter22(this));

			ToolBar[] norButton = new ToolBar[iconLabels.length];

			for (int i = 0; i < norButton.length; i++) {
				norButton[i] = new ToolBar(buttonPane, SWT.FLAT);
				norButton[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
						true, true, 1, 1));
				norButton[i].setFont(Bootstrap.userSession.getFont(12));
				norButton[i]
						.setBackground(new Color(display, new RGB(255, 128, 0)));
				norButton[i].setCursor(cursor);

				ToolItem item = new ToolItem(norButton[i], SWT.PUSH);
				item.setText(iconLabels[i]);
				item.setImage(iconBuffer[i]);
				// When specific columns are highlighted, the fourth and fifth buttons (Page_top
				// and Page_bott icons) are disabled.
				if (highlightColumns.length() > 0 && (i == 3 || i == 4))
					item.setEnabled(false);
				item.addSelectionListener(new ToolItemListener2(this, item,
						extControl));
			}

			{ // traversal keys
				shell.addListener(SWT.Traverse, new TraverseBlocker(this));
			}

			// The table is filled only after the shell is open, so packColumns can measure real
			// bounds for rowsPerPage.
			shell.open();
			refreshTable();

			// Keeps the constructor from returning until the window is closed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception exc) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + exc);
		}
		parentShell.setEnabled(true);
	} // func end

	/**
	 * Packs each column to its content, then counts how many rows fit below the header.
	 */
	final void packColumns(Table table) {
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		
		// Rounds up the partial last row; for example, height 500, header 25, item 20 and grid 1
		// give (500 - 25 + 19) / 21 = 23.
		rowsPerPage = (table.getBounds().height - table.getHeaderHeight()
				+ table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds every item from rows with redraw turned off, restores the scroll position and
	 * selection, repacks, and puts the total row count in the group title.
	 */
	final void refreshTable() {
		table.removeAll();
		table.setRedraw(false);
		
		for (int i = 0; i < rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
			
			// Matching uses "@" on both sides, so "@1@" does not match "@10@"; for example,
			// "@0@@3@" tints only columns 0 and 3.
			for (int j = 0; j < table.getColumnCount(); j++) { // color the marked columns, or all when none are marked
					if (highlightColumns.length() == 0
							|| (highlightColumns.length() > 0 && highlightColumns
									.contains("@" + j + "@")))
						item.setBackground(j,
								new Color(display, new RGB(187, 255, 187)));
					
			}

		} // for loop end

		table.setRedraw(true);
		// topIndex must still be a valid row index after rows change, because the same value is
		// also used for setSelection.
		table.setTopIndex(topIndex);
		table.setSelection(topIndex);
		packColumns(table);
		group.setText("總筆數 " + table.getItemCount());

	} // func end

	// ----------------------------------------------------------------
	final Vector loadRowsWithProgress() {
		// Resets the field first, so the method returns an empty vector if the load fails or
		// nothing fills it.
		rows = new Vector();
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);

			Monitor[] monitors = display.getMonitors();

			shell.setSize(500, 60);
			int shellX = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int shellY = monitors[0].getBounds().y
					+ Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			shell.setBounds(shellX, shellY, 500, 60);
			shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));

			shell.addPaintListener(new BorderPainter39(this, shell, display));

			ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);

			{ // redraw progress indicator
				progressBar.addPaintListener(new MainProgressPainter(this,
						progressBar, display));
			}

			// The loader thread gets the splash shell and progress bar; the loop below ends only
			// when that shell is disposed.
			new LoadThread15(this, display, progressBar, shell).start();

			shell.setActive();
			shell.open();

			// Nested event loop: the caller blocks here while the UI stays responsive.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}

		// Whatever rows holds once the splash closes; exceptions above are discarded silently.
		return rows;
	} // func end

	/**
	 * Counts the matching rows first so that the bar can show a percentage, then reads every row
	 * ordered by the key columns and formats each value as display text.
	 */
	final Vector queryRows(ProgressBar bar) {
		Vector columns = new Vector();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// whereClause is empty unless it is set elsewhere, and then no filter is applied.
			String wClause = whereClause.length() == 0 ? " " : " where "
					+ whereClause;

			ResultSet rs;
			int nRows = 0;
			if ((rs = stmt.executeQuery("SELECT count(*) FROM " + tableName
					+ wClause)).next()) {
				nRows = rs.getInt(1);
			}
			rs.close();

			int i = 0; // rows read so far
			// Key columns in editableColumns order, joined by commas, with the trailing comma
			// removed below.
			String order = " order by ";
			for (int k = 0; k < editableColumns.size(); k++) {
				String[] tmp = (String[]) editableColumns.get(k);
				order += tmp[1] + ",";
			}
			if (order.endsWith(","))
				order = order.substring(0, order.length() - 1);

			rs = stmt
					.executeQuery("select * from " + tableName + wClause
							+ order);
			while (rs.next()) {
				// Integer percentage; for example, the 37th of 200 rows gives 3700 / 200 = 18; the
				// guard avoids division by zero on an empty count.
				if (nRows > 0)
					bar.setSelection(++i * 100 / nRows);

				String[] column = new String[columnDefs.size()];

				for (int j = 0; j < columnDefs.size(); j++) {
					// An empty scale entry counts as zero decimal places.
					int scale = ((String[]) columnDefs.get(j))[5].length() > 0 ? Integer
							.valueOf(((String[]) columnDefs.get(j))[5])
							: 0;

					if (((String[]) columnDefs.get(j))[3].startsWith("numeric"))
						column[j] = DataUtil.formatDecimal(
								Double.valueOf(rs.getDouble(j + 1)), scale);
					else if (((String[]) columnDefs.get(j))[3]
							.startsWith("timestamp"))
						try {
							// Formatted in GMT+8 and cut to 19 characters (yyyy/MM/dd HH:mm:ss);
							// any failure, such as a null value, leaves an empty cell.
							String tmp = df.format(rs.getTimestamp(j + 1));
							column[j] = tmp.length() >= 19 ? tmp.substring(0,
									19) : tmp;
						} catch (Exception e) {
							column[j] = "";
						}
					else if (((String[]) columnDefs.get(j))[3].equals("date"))
						try {
							String tmp = df1.format(rs.getDate(j + 1));
							column[j] = tmp.length() >= 10 ? tmp.substring(0,
									10) : tmp;
						} catch (Exception e) {
							column[j] = "";
						}
					else
						// text-oriented data types
						column[j] = DbUtil
								.getStringByIndex(rs, j + 1, encoding);
				}

				columns.addElement(column);
			} // while loop end
			rs.close();

		} catch (Exception e) {
			// On failure, the rows read before the error are still returned.
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				// stmt is null if createStatement failed; the resulting exception is ignored.
				stmt.close();
			} catch (Exception e) {
			}
		}

		return columns;
	} // func end

	/**
	 * Writes table row rowIndex back to the database. It returns 1 on success, 0 when the key was
	 * changed to one that another row already holds, and -1 on any exception, after rolling back.
	 */
	final int updateRow(int rowIndex) {

		PreparedStatement stmt = null;
		int nResults = 0;
		try {
			boolean isInsertExecuted = false;
			boolean isUpdate = false;
			// Stores each key cell's current text in slot 10 and flags a key change when it
			// differs from slot 9.
			for (int i = 0; i < editableColumns.size(); i++) {
				String[] tmp = (String[]) editableColumns.get(i);
				int j = Integer.valueOf(((String[]) editableColumns.get(i))[8]);

				tmp[10] = table.getItem(rowIndex).getText(j);
				editableColumns.set(i, tmp);
				if (!tmp[9].equals(tmp[10])) {
					isUpdate = true;
				}
			}

			// The duplicate check runs only when a key changed; an unchanged key always goes
			// straight to the update.
			if (isUpdate) { // look for an existing row only when the key has changed
				ResultSet rs;
				String where = " where ";
				for (int i = 0; i < editableColumns.size(); i++) {
					String[] tmp = (String[]) editableColumns.get(i);
					where += tmp[1] + "=? and ";
				}
				if (where.endsWith("and "))
					where = where.substring(0, where.length() - 4);
				stmt = conn.prepareStatement("SELECT * FROM " + tableName + " "
						+ where);
				for (int i = 0; i < editableColumns.size(); i++)
					stmt.setString(i + 1, ((String[]) editableColumns.get(i))[10]);
				// True means a row already has the new key, so the update is skipped and 0 is
				// returned.
				isInsertExecuted = (rs = stmt.executeQuery()).next();
				rs.close();
			}
			if (!isInsertExecuted) { // update only when no row has the new key
				PreparedStatement pstmt = conn.prepareStatement(updateSql);

				// Binds every table column in order, so updateSql must start with exactly
				// getColumnCount() placeholders in table order.
				for (int i = 0; i < table.getColumnCount(); i++) {
					String tmp = table.getItems()[rowIndex].getText(i);

					String sqlType = ((String[]) columnDefs.get(i))[3];
					int decimalPlaces = Integer
							.valueOf(((String[]) columnDefs.get(i))[5]);

					// int, smallint and double are bound with setInt, and an empty cell becomes 0;
					// text that Integer.valueOf cannot parse lands in the catch and gives -1.
					if (sqlType.startsWith("int")
							|| sqlType.startsWith("smallint")
							|| sqlType.startsWith("double"))
						pstmt.setInt(
								i + 1,
								Integer.valueOf(tmp.length() == 0 ? "0" : tmp));
					else if (sqlType.startsWith("numeric"))
						pstmt.setDouble(
								i + 1,
								DataUtil.roundTo(
										Double.valueOf(tmp.length() == 0 ? "0"
												: tmp), decimalPlaces));
					else if (sqlType.startsWith("timestamp"))
						if (tmp.length() >= 19)
							pstmt.setTimestamp(i + 1, Timestamp.valueOf(tmp
									.substring(0, 19).substring(0, 19)
									.replace("/", "-")));
						else
							// use default date-time
							pstmt.setTimestamp(i + 1, Timestamp
									.valueOf(DataUtil.getDateTime().replace(
											"/", "-")));
					else if (((String[]) columnDefs.get(i))[3]
							.startsWith("date"))
						if (tmp.length() == 10)
							pstmt.setDate(i + 1,
									Date.valueOf(tmp.replace("/", "-")));
						else
							// use default date
							pstmt.setDate(i + 1,
									Date.valueOf(DataUtil.getDate().replace(
											"/", "-")));
					else
						// text-oriented data types
						pstmt.setString(i + 1, tmp);
				} // sending in all column values end

				// Original key values from slot 9 fill the placeholders after the table columns,
				// in editableColumns order.
				for (int i = 0; i < editableColumns.size(); i++) {
					String[] tmp = (String[]) editableColumns.get(i);
					String sqlType = ((String[]) editableColumns.get(i))[3];
					int decimalPlaces = Integer
							.valueOf(((String[]) editableColumns.get(i))[5]);

					if (sqlType.startsWith("int"))
						pstmt.setInt(i + table.getColumnCount() + 1,
								Integer.valueOf(tmp[9]));
					else if (sqlType.startsWith("numeric"))
						pstmt.setDouble(i + table.getColumnCount() + 1,
								DataUtil.roundTo(Double.valueOf(tmp[9]),
										decimalPlaces));
					else
						// text-oriented data types
						pstmt.setString(i + table.getColumnCount() + 1, tmp[9]);
				} // sending in original key-column values end

				// Autocommit is off only for this single-entry batch; if it throws, the catch
				// rolls back.
				pstmt.addBatch();
				conn.setAutoCommit(false);
				pstmt.executeBatch();
				conn.setAutoCommit(true);
				pstmt.close();
				nResults = 1; // success
			}
		} catch (Exception e) {
			nResults = -1;
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				// Only the duplicate-check statement is closed here; when no key changed it is
				// null and the exception is ignored.
				stmt.close();
			} catch (Exception e) {}
		}
		return nResults;
	} // func end

	/**
	 * The parameter shadows the rows field and holds one key value string per key column, in
	 * editableColumns order. It inserts only the key columns, and only when no row already has
	 * that key. It returns true only when the insert ran.
	 */
	final boolean insertRow(Vector rows) {
		boolean isInsertExecuted = false;
		String insRow = "";
		PreparedStatement stmt = null;
		try {
			String where = " where ";
			// One condition per supplied value, so rows must not have more values than there are
			// key columns.
			for (int i = 0; i < rows.size(); i++) {
				String[] tmp = (String[]) editableColumns.get(i);
				where += tmp[1] + "=? and ";
			}
			if (where.endsWith("and "))
				where = where.substring(0, where.length() - 4);
			stmt = conn.prepareStatement("SELECT * FROM " + tableName + " "
					+ where);
			for (int i = 0; i < rows.size(); i++)
				stmt.setString(i + 1, (String) rows.get(i));
			ResultSet rs;
			boolean rowExists = (rs = stmt.executeQuery()).next();
			rs.close();
			// An existing match returns false, the same result as an error.
			if (!rowExists) { // insert only when no row has this key
										
				String insCol = "insert into " + tableName + " (";
				String insVal = " values (";
				for (int i = 0; i < editableColumns.size(); i++) {
					String[] tmp = (String[]) editableColumns.get(i);
					insCol += tmp[1] + ",";
					insVal += "?,";
				}
				if (insCol.endsWith(","))
					insCol = insCol.substring(0, insCol.length() - 1) + ")";
				if (insVal.endsWith(","))
					insVal = insVal.substring(0, insVal.length() - 1) + ")";

				insRow = insCol + insVal;

				PreparedStatement pstmt = conn.prepareStatement(insRow);

				// int values must parse as integers and numeric values as doubles rounded to the
				// column scale; a parse failure rolls back and returns false.
				for (int i = 0; i < rows.size(); i++) {
					String sqlType = ((String[]) editableColumns.get(i))[3];
					int decimalPlaces = Integer
							.valueOf(((String[]) editableColumns.get(i))[5]);
					if (sqlType.startsWith("int")) // string representation
						pstmt.setInt(i + 1,
								Integer.valueOf((String) rows.get(i)));
					else if (sqlType.startsWith("numeric")) // string
																// representation
						pstmt.setDouble(
								i + 1,
								DataUtil.roundTo(
										Double.valueOf((String) rows.get(i)),
										decimalPlaces));
					else
						// text-oriented data types
						pstmt.setString(i + 1, (String) rows.get(i));
				} // set columns

				pstmt.addBatch();
				conn.setAutoCommit(false);
				pstmt.executeBatch();
				conn.setAutoCommit(true);
				pstmt.close();
				isInsertExecuted = true;
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return isInsertExecuted;
	} // func end

	/**
	 * Deletes every row whose key columns match. Each element of the parameter is a String[] of
	 * key values in editableColumns order, all bound as strings.
	 */
	final boolean deleteRows(Vector rows) {
		boolean result = false;
		String delRow = "";
		try {
			delRow = "delete from " + tableName + " where ";
			for (int i = 0; i < editableColumns.size(); i++) {
				String[] tmp = (String[]) editableColumns.get(i);
				delRow += tmp[1] + "=? and ";
			}
			if (delRow.endsWith("and "))
				delRow = delRow.substring(0, delRow.length() - 4);

			PreparedStatement pstmt = conn.prepareStatement(delRow);

			// One batch entry per key array, so every delete goes to the database in a single
			// executeBatch.
			for (int i = 0; i < rows.size(); i++) {
				for (int j = 0; j < ((String[]) rows.get(i)).length; j++)
					pstmt.setString(j + 1, ((String[]) rows.get(i))[j]);
				pstmt.addBatch();
			}
			// With autocommit off, a failure in the batch is rolled back in the catch, and the
			// method returns false.
			conn.setAutoCommit(false);
			pstmt.executeBatch();
			conn.setAutoCommit(true);
			pstmt.close();

			result = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		}
		return result;
	} // func end

} // class end

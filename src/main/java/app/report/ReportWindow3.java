/*
 * Builds and runs a shift report window. The constructor puts a default shift range into
 * Bootstrap.queryResults and turns it into whereClause. It loads the per-shift summary through
 * loadRows and the island breakdown for selectedShift through queryIslands, then lays out the
 * widgets, opens the shell and dispatches SWT events until the shell is disposed. fillTable and
 * fillDetailTable copy the rows and islandRows Vectors into the two tables and colour flagged rows
 * red. whereClause, rows, islandRows and selectedShift are package fields that the listener
 * classes read and replace.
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * All of the window's work happens in the constructor, which does not return until the shell is
 * disposed.
 */
public final class ReportWindow3 extends Thread implements Runnable
{

	Shell shell;
	Display display;
	private Cursor cursor;

	SwtImageBuffer config = new SwtImageBuffer();

	Table table;
	Table detailTable;

	/**
	 * Shift whose islands the detail table lists; empty means none is chosen yet, in which case
	 * queryShiftSummary picks the last shift and fillTable the first listed row.
	 */
	String selectedShift = "";

	/**
	 * Summary rows as String[4] (shift, two totals, mark) from queryShiftSummary; islandRows holds
	 * one String[5] per island from queryIslands.
	 */
	Vector rows;
	Vector islandRows;

	private Group summaryGroup;
	private Group detailGroup;

	ToolBar[] toolBars;

	/**
	 * Rows visible per page; fitColumns recomputes it from the table height, and it stays 24 until
	 * the first fill.
	 */
	int pageSize = 24;

	String tableName;
	private Connection conn;
	/**
	 * SQL condition without the where keyword; empty means no filter.
	 */
	String whereClause = "";

	/**
	 * Sort direction; only its value when the columns are created is used, to pick the tooltip
	 * text.
	 */
	int dir = SWT.UP;

	public ReportWindow3(Shell parent, String title, String tableName, int[] columnIndices, int[] textLimits)
	{
		// The connection may be null, in which case queryShiftSummary returns no rows.
		this.conn = Bootstrap.getReportConnection();
		this.tableName = tableName;

		Vector options = new Vector();
		// One range option, column 0 named shift; it is handed to the range-settings button's
		// listener, and being non-empty is what causes that button to be created.
		options.addElement(new String[] { "0", "shift" });

		// default filter covers the shifts from 120 days back up to today
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		// The lower date gets "_1" and the upper "_6" appended; both bounds are inclusive in the
		// clause built below.
		String d1 = DataUtil.getRocDateOffsetCompact(-120) + "_1";
		String d2 = DataUtil.getRocDate() + "_6";
		Bootstrap.queryResults.addRow(new String[] { "Y", d1, d2 });

		String field;
		String s = "";
		// Each enabled row adds "(shift>='lo' and shift<='hi') and "; the substring below drops
		// the final "and ", leaving a trailing space, and fewer than four characters means nothing
		// was enabled, giving an empty clause.
		for (int i = 0; i < Bootstrap.queryResults.rows.size(); i++)
		{
			if (Bootstrap.queryResults.rows.get(i)[0].equals("Y"))
			{
				field = "shift";

				s += "(" + field + ">='" + Bootstrap.queryResults.rows.get(i)[1] + "' and " + field
						+ "<='" + Bootstrap.queryResults.rows.get(i)[2] + "') and ";
			}
		}

		this.whereClause = s.length() < 4 ? "" : s.substring(0, s.length() - 4);

		// queryIslands reads selectedShift, so it is called after the summary load; while
		// selectedShift is still empty it matches shift=''.
		this.rows = this.loadRows();
		this.islandRows = this.queryIslands();

		try
		{
			this.display = Display.getDefault();

			this.shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);

			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			Monitor[] monitors = this.display.getMonitors();
			// Width is 85% of the first monitor's width but at least 1024: 1920 gives 1632, and
			// 1024 gives 870, which is raised to 1024.
			int width = (int) Math.round(monitors[0].getBounds().width * 0.85);
			int height = 738;

			width = width < 1024 ? 1024 : width;

			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(width, height);
			// Centres the window on the first monitor; Math.max pins it to the monitor's left or
			// top edge when the window is larger than the screen.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - height) / 2);
			this.shell.setBounds(x, y, width, height);
			this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
			this.shell.setText(Bootstrap.settings.stationName + " " + title);

			Composite mainPane;
			(mainPane = new Composite(this.shell, SWT.NONE)).setLayout(new FillLayout(SWT.VERTICAL));
			mainPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout layout;
			(layout = new GridLayout()).numColumns = 2;
			// This GridLayout replaces the FillLayout set above, so the summary and detail groups
			// sit side by side in two columns.
			mainPane.setLayout(layout);

			this.summaryGroup = new Group(mainPane, SWT.NONE);
			this.summaryGroup.setLayout(new GridLayout(1, false));
			this.summaryGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			this.summaryGroup.setText("總筆數 " + this.rows.size());

			// The table is VIRTUAL and has a SetData listener, but fillTable still creates every
			// item itself.
			this.table = new Table(this.summaryGroup, SWT.VIRTUAL | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			GridData data = new GridData(GridData.FILL_BOTH);
			this.table.setLayoutData(data);
			this.table.setCursor(cursor);

			// Replaces the layout data set a few lines up; only this one takes effect.
			this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.table.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			String[] columnLabels = new String[] { "班別", "銷售金額", "銷售數量", "標記" };

			TableColumn[] columns = new TableColumn[columnLabels.length];
			for (int ci = 0; ci < columnLabels.length; ci++)
			{
				columns[ci] = new TableColumn(this.table, ci == 0 ? SWT.CENTER : SWT.RIGHT);
				columns[ci].setResizable(true);
				columns[ci].setText(columnLabels[ci]);
				columns[ci].setWidth(ci == 0 ? 60 : 120);

				// Tooltip text is fixed from dir at creation; each column's SortProgressListener6
				// receives its own index ci.
				columns[ci].setToolTipText((this.dir == SWT.UP ? "順向" : "逆向") + "排序");
				SortProgressListener6 listener;
				columns[ci].addListener(SWT.Selection, (listener = new SortProgressListener6(this, ci)));
			}

			this.table.setSortColumn(columns[0]);
			this.table.setSortDirection(SWT.UP);
			this.table.setFont(Bootstrap.userSession.getFont(12));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);
			this.table.addListener(SWT.SetData, new VirtualItemListener4(this));
			this.table.addListener(SWT.Selection, new SelectionChangeListener2(this));

			Button btRangeSettings;
			// options always holds one entry here, so the button is always created.
			if (options.size() > 0)
			{
				btRangeSettings = new Button(this.summaryGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
				btRangeSettings.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
				btRangeSettings.setFont(Bootstrap.userSession.getFont(10));
				btRangeSettings.setImage(Bootstrap.displayState.imageByName("Range"));
				btRangeSettings.setText("顯示範圍設定");

				btRangeSettings.setCursor(cursor);
				btRangeSettings.addSelectionListener(new FilterApplyListener8(this, options));
			}

			this.detailGroup = new Group(mainPane, SWT.NONE);
			this.detailGroup.setLayout(new GridLayout(1, false));
			this.detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			this.detailGroup.setFont(Bootstrap.userSession.getFont(8));
			this.detailGroup.setText("點選可編輯明細");
			this.detailGroup.setEnabled(true);

			this.detailTable = new Table(this.detailGroup,
					SWT.VIRTUAL | SWT.SINGLE | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			GridData data1 = new GridData(GridData.FILL_BOTH);
			this.detailTable.setLayoutData(data1);
			this.detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			this.detailTable.setCursor(cursor);

			String[] detailColumnLabels = new String[] { "島別", "發出金額", "發出數量", "補正金額", "補正數量" };
			TableColumn[] detailColumns = new TableColumn[detailColumnLabels.length];
			for (int ci = 0; ci < detailColumnLabels.length; ci++)
			{
				detailColumns[ci] = new TableColumn(this.detailTable, ci <= 0 ? SWT.LEFT : SWT.RIGHT);
				detailColumns[ci].setText(detailColumnLabels[ci]);
				detailColumns[ci].setWidth(ci == 0 ? 60 : 130);
				detailColumns[ci].setResizable(true);
			}

			this.detailTable.setFont(Bootstrap.userSession.getFont(12));
			this.detailTable.setHeaderVisible(true);
			this.detailTable.setLinesVisible(true);
			this.detailTable.addListener(SWT.MouseDown, new CellClickListener7(this));
			this.detailTable.addListener(SWT.MeasureItem, new ItemHeightListener4(this));
			// Ten placeholder items, which fillDetailTable removes before filling.
			this.detailTable.setItemCount(10);

			Composite summaryPane;
			(summaryPane = new Composite(this.shell, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			summaryPane.setLayout(new GridLayout(1, true));
			summaryPane.addPaintListener(new CyanWhiteGradientPainterA(this));

			Group searchGroup;
			(searchGroup = new Group(summaryPane, SWT.NONE)).setLayout(new GridLayout(3, false));
			searchGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			searchGroup.setEnabled(true);
			searchGroup.addPaintListener(new CyanWhiteGradientPainterC(this));

			Text[] selLabels = new Text[1];
			Button[] chkButtons = new Button[1];

			// The loop runs for index 0 only, so exactly one checkbox and one text field are
			// built; columnIndices and textLimits need at least one element, and columnIndices[0]
			// must index both columnLabels (0 to 3) and a summary row.
			for (int ci = 0; ci <= 0; ci++)
			{
				chkButtons[ci] = new Button(searchGroup, SWT.CHECK);
				chkButtons[ci].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				chkButtons[ci].setSelection(ci == 0);
				chkButtons[ci].setCursor(this.cursor);
				chkButtons[ci].setFont(Bootstrap.userSession.getFont(12));
				chkButtons[ci].setText(columnLabels[columnIndices[ci]]);
				chkButtons[ci].setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				chkButtons[ci].addSelectionListener(new RadioGroupListener(this, chkButtons, ci, columnIndices));

				selLabels[ci] = new Text(searchGroup, SWT.BORDER);
				selLabels[ci].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				selLabels[ci].setFont(Bootstrap.userSession.getFont(12));
				selLabels[ci].setEnabled(true);
				// Seeds the search text with the first summary row's value in that column, or
				// empty text when there are no rows.
				selLabels[ci].setText(this.rows.size() > 0 ? ((String[]) this.rows.get(0))[columnIndices[ci]] : "");

				selLabels[ci].setTextLimit(textLimits[ci]);
			}

			Button btSearch;
			(btSearch = new Button(searchGroup, SWT.PUSH | SWT.BORDER)).setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));
			btSearch.setFont(Bootstrap.userSession.getFont(11));
			btSearch.setImage(Bootstrap.displayState.imageByName("Search"));
			btSearch.setText("執行搜尋");

			btSearch.setCursor(cursor);
			btSearch.addSelectionListener(new SearchButtonListener5(this, columnIndices, chkButtons, selLabels));

			String[] toolLabels = new String[] { "整理", "上頁", "下頁", "最前端", "最末端", "轉檔", "離開" };

			Image[] toolImages = new Image[] { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit") };

			Composite toolPane;
			(toolPane = new Composite(this.shell, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolPane.setLayout(new GridLayout(7, true));
			toolPane.addPaintListener(new GradientBackgroundPainter15(this));

			// One toolbar per label, with the image at the same position; toolLabels, toolImages
			// and the count of 7 must stay aligned. Each item's listener receives the whole label
			// array plus its own item.
			this.toolBars = new ToolBar[7];

			for (int bi = 0; bi < 7; bi++)
			{
				this.toolBars[bi] = new ToolBar(toolPane, SWT.FLAT);
				this.toolBars[bi].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				this.toolBars[bi].setFont(Bootstrap.userSession.getFont(12));
				this.toolBars[bi].setBackground(new Color(display, new RGB(255, 128, 0)));
				this.toolBars[bi].setCursor(cursor);

				ToolItem toolItem;
				(toolItem = new ToolItem(this.toolBars[bi], SWT.PUSH)).setText(toolLabels[bi]);
				toolItem.setImage(toolImages[bi]);
				toolItem.addSelectionListener(new NavigationToolListener(this, toolLabels, toolItem));
			}

			this.shell.addListener(SWT.Traverse, new EventDetailSuppressor(this));

			this.shell.open();

			// The tables are filled after open, so fitColumns measures the laid-out table height
			// when it sets pageSize.
			this.fillTable();
			this.fillDetailTable();

			// The constructor blocks here until the shell is disposed.
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}

		// Outside the try, so the parent is re-enabled even when building the window threw.
		parent.setEnabled(true);
	}

	private void fitColumns(Table table)
	{
		for (TableColumn c : table.getColumns())
			c.pack();

		// number of rows that fit in the visible table area
		this.pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds the summary table from rows with redraw off, keeps selectedShift selected, then
	 * refits the columns and shows the row count in the group title.
	 */
	final void fillTable()
	{
		this.table.removeAll();
		this.table.setRedraw(false);

		TableItem tableItem;
		for (int i = 0; i < this.rows.size(); i++)
		{
			tableItem = new TableItem(this.table, SWT.NONE);
			tableItem.setText((String[]) this.rows.get(i));

			// An empty selectedShift takes the first row's shift, so the first row ends up
			// selected.
			if (this.selectedShift.length() == 0)
				this.selectedShift = this.table.getItems()[i].getText(0);

			if (this.table.getItems()[i].getText(0).equals(this.selectedShift))
				this.table.setSelection(i);

			// A row is painted red in all four columns when either total contains "-" (a negative
			// number) or the mark is non-empty, meaning a correction sum was positive.
			if (tableItem.getText(1).contains("-") || tableItem.getText(2).contains("-")
					|| tableItem.getText(3).length() > 0)
			{
				tableItem.setForeground(0, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(1, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(2, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(3, new Color(this.display, new RGB(255, 0, 0)));
			}
		}

		this.table.setRedraw(true);
		fitColumns(this.table);

		this.summaryGroup.setText("總筆數 " + this.rows.size());
	}

	/**
	 * Rebuilds the island table from islandRows; unlike fillTable it leaves redraw on and makes no
	 * selection.
	 */
	final void fillDetailTable()
	{
		this.detailTable.removeAll();

		TableItem tableItem;
		for (int i = 0; i < this.islandRows.size(); i++)
		{
			tableItem = new TableItem(this.detailTable, SWT.NONE);
			tableItem.setText((String[]) this.islandRows.get(i));

			// queryIslands leaves a correction column blank when its sum is zero, so only rows
			// with a nonzero correction turn red.
			if (tableItem.getText(3).length() > 0 || tableItem.getText(4).length() > 0)
			{
				tableItem.setForeground(0, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(1, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(2, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(3, new Color(this.display, new RGB(255, 0, 0)));
				tableItem.setForeground(4, new Color(this.display, new RGB(255, 0, 0)));
			}
		}

		fitColumns(this.detailTable);
	}

	/**
	 * Resets rows to an empty Vector, shows a 500x60 progress shell centred on the first monitor,
	 * starts LoadThread11 with the bar and shell, and dispatches events until that shell is
	 * disposed. It returns whatever rows holds at that point, and the constructor assigns the
	 * result back to rows. Any exception is swallowed, and the empty or partly filled Vector is
	 * returned.
	 */
	final Vector loadRows()
	{
		this.rows = new Vector();
		try
		{
			Display dsp = Display.getDefault();

			Shell pgSht;
			(pgSht = new Shell(SWT.BORDER)).setSize(500, 60);

			Monitor[] monitors = dsp.getMonitors();

			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			pgSht.setBounds(x, y, 500, 60);
			pgSht.setBackground(new Color(this.display, new RGB(64, 128, 128)));
			pgSht.addPaintListener(new DialogBorderPainter4(this, pgSht, dsp));

			ProgressBar progressBar;
			(progressBar = new ProgressBar(pgSht, SWT.HORIZONTAL)).setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);

			progressBar.setBounds(6, 6, 488, 48);
			progressBar.addPaintListener(new ProgressPercentPainter9(this, progressBar, dsp));

			(new LoadThread11(this, dsp, progressBar, pgSht)).start();

			pgSht.setActive();
			pgSht.open();

			// This nested loop keeps events flowing while the load thread works; the call returns
			// only once the progress shell has been disposed.
			while (!pgSht.isDisposed())
			{
				if (!dsp.readAndDispatch())
					dsp.sleep();
			}
		}
		catch (Exception e)
		{
		}

		return this.rows;
	}

	/**
	 * Runs a raw row count on tableName under whereClause, used as the progress denominator, then
	 * per-shift sums in ascending shift order, turning each group into a String[4]. It returns an
	 * empty Vector when conn is null and keeps only the rows built so far when a query fails.
	 */
	final Vector queryShiftSummary(ProgressBar progressBar)
	{
		Vector summaryRows = new Vector();

		if (this.conn == null)
			return summaryRows;

		Statement stmt = null;
		ResultSet rs;

		try
		{
			stmt = this.conn.createStatement();

			// whereClause has no keyword of its own, so " where " is prefixed only when it is
			// non-empty.
			String condition = ((this.whereClause.length() == 0) ? "" : " where " + this.whereClause);

			int totalRows = 0;

			if ((rs = stmt.executeQuery("SELECT count(*) FROM " + this.tableName + condition)).next())
				totalRows = rs.getInt(1);

			rs.close();

			int rowIndex = 0;
			rs = stmt.executeQuery("select shift,sum(amt_real),sum(vol_real),sum(xx_amt),sum(xx_vol) from "
					+ this.tableName + condition + " group by shift order by shift");

			String shift;
			int soldVolume;
			double soldAmount, refundedAmount;
			int refundedVolume;

			while (rs.next())
			{
				// Progress is 100*rowIndex/totalRows, e.g. index 3 against 200 counted rows gives
				// 1; the guard avoids dividing by zero when the count is 0.
				if (totalRows > 0)
					progressBar.setSelection(100 * rowIndex++ / totalRows);

				shift = rs.getString(1);

				// Column 2, the amt_real sum, is read as an int, and column 3, the vol_real sum,
				// is rounded to two places; columns 4 and 5 only decide the mark.
				soldVolume = rs.getInt(2);
				soldAmount = DataUtil.roundTo(rs.getDouble(3), 2);
				refundedVolume = rs.getInt(4);
				refundedAmount = DataUtil.roundTo(rs.getDouble(5), 2);

				String mark = "";

				// Column 4 alone positive gives "補正金額 ", column 5 alone gives "補正數量", and both
				// give "補正金額 數量".
				if (refundedVolume > 0)
					mark += "補正金額 ";

				if (refundedAmount > 0)
					mark += mark.contains("補正") ? "數量" : "補正數量";

				summaryRows.addElement(new String[] { shift, String.valueOf(soldVolume),
						DataUtil.formatDecimal(soldAmount, 2), mark });
			}

			rs.close();

			// With no shift chosen yet, defaults to the last row, which holds the greatest shift
			// in ascending order.
			if (summaryRows.size() > 0)
				this.selectedShift = this.selectedShift.length() == 0 ? ((String[]) summaryRows
						.get(summaryRows.size() - 1))[0] : this.selectedShift;
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		finally
		{
			// stmt is null if createStatement threw; the resulting exception is swallowed here.
			try
			{
				stmt.close();
			}
			catch (Exception fe)
			{
			}
		}

		return summaryRows;
	}

	/**
	 * Lists the distinct islands of selectedShift, then runs one sum query per island and fills
	 * columns 1 to 4 of that island's row in place. With a null conn, createStatement throws, the
	 * error is printed and an empty Vector is returned. A failure part-way leaves the remaining
	 * islands with blank totals.
	 */
	final Vector queryIslands()
	{
		Vector islandRows = new Vector();
		String[] rowVal;

		Statement stmt = null;
		ResultSet rs;
		try
		{
			stmt = this.conn.createStatement();

			rs = stmt.executeQuery("select island from " + this.tableName + " where shift='" + this.selectedShift
					+ "' group by island order by island");
			while (rs.next())
			{
				islandRows.addElement(new String[] { rs.getString(1), "", "", "", "" });
			}

			rs.close();

			for (int i = 0; i < islandRows.size(); i++)
			{
				rowVal = (String[]) islandRows.get(i);
				String island = rowVal[0];

				rs = stmt.executeQuery("select sum(amt_real),sum(vol_real),sum(xx_amt),sum(xx_vol) from "
						+ this.tableName + " where shift='" + this.selectedShift + "' and island='" + island + "'");

				int soldVolume;
				double soldAmount, refundedAmount;
				int refundedVolume;

				if (rs.next())
				{
					soldVolume = rs.getInt(1);
					// Sums are rounded to three places and printed with String.valueOf, so 12.5
					// shows as "12.5"; a zero correction sum becomes an empty string.
					soldAmount = DataUtil.roundTo(rs.getDouble(2), 3);
					refundedVolume = rs.getInt(3);
					refundedAmount = DataUtil.roundTo(rs.getDouble(4), 3);

					rowVal[1] = String.valueOf(soldVolume);
					rowVal[2] = String.valueOf(soldAmount);
					rowVal[3] = (refundedVolume == 0) ? "" : String.valueOf(refundedVolume);
					rowVal[4] = (refundedAmount == 0.0D) ? "" : String.valueOf(refundedAmount);

					// rowVal is already the element at i, so this stores the same array again.
					islandRows.set(i, rowVal);
				}

				rs.close();
			}
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (Exception fe)
			{
			}
		}

		return islandRows;
	}

}

/*
 * Shows one shift table of the database in an editable SWT window and writes edited rows back to
 * it. The constructor does all the setup. It reads the column specs through JDBC metadata and
 * keeps the primary-key columns. It seeds a default range filter in Bootstrap.queryResults and
 * turns it into whereClause. It then loads rows behind a progress window, builds the shell and
 * runs its event loop, so it returns only after the window is closed. The listener classes receive
 * this object and share its package-level fields: rows, columnDefs, displayColumns, table,
 * whereClause and topIndex. upsertRow, updateShiftStatus and hasShiftRecord are the write and
 * lookup paths used from those listeners.
 */
package app.report;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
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
import org.eclipse.swt.widgets.Listener;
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
 * Fields are left package-private so that the listener classes given this object can read and
 * change the view's state directly.
 */
public final class ShiftReportView extends Thread implements Runnable
{
	Shell shell;
	Display display;
	/**
	 * A single hand cursor is shared by the two buttons and every toolbar.
	 */
	private Cursor cursor;
	SwtImageBuffer helper = new SwtImageBuffer();
	private Group group;
	Table table;
	/**
	 * rows holds one String[] per record, in table-column order. columnDefs holds one 8-element
	 * String[] per column: [0] the id after '#', [1] the database column name, [2] the display
	 * label, [3] the normalised type, [4] the length, [5] the scale, [6] the field-type flag, and
	 * [7] the column name when it is a primary key, otherwise "".
	 */
	Vector rows,columnDefs;
	private Connection conn;
	/**
	 * Overwritten by packColumns once the real table height is known, so 20 only applies until the
	 * first refresh.
	 */
	int rowsPerPage = 20;// 每一頁的列數
	/**
	 * Each entry is a key column's 8 columnDefs fields followed by [8] its column index, [9] its
	 * original key value and [10] its current key value, for 11 elements in all.
	 */
	Vector displayColumns = new Vector(); // 主鍵欄位清單
	/**
	 * upsertRow binds every table column first and then the key columns' original values after
	 * them, so the statement's placeholders must follow that order.
	 */
	private String updateSql;
	/**
	 * Holds SQL conditions without the leading "where", and queryRows adds that keyword when the
	 * string is non-empty.
	 */
	String whereClause = "";
	int dir = SWT.UP; // 排序方向
	/**
	 * refreshTable scrolls to and selects this row index after every rebuild.
	 */
	int topIndex = 0;
	String shiftTable;
	String highlightedRows = "";
	private String encoding; // 資料庫編碼
	/**
	 * The first refresh that has rows jumps to the last row, and later refreshes keep topIndex
	 * instead.
	 */
	private boolean firstLoad = true;

	/**
	 * fn is the table name, and it also selects the label array below. The labels are matched to
	 * the result-set columns by position. A rangeValue of exactly 7 characters switches the
	 * default filter from a date window on the first key column to an exact match on the second
	 * key column.
	 */
	public ShiftReportView(Shell p,String StationName,Connection conn,String fn,String highlightedRows,String rangeValue)
	{
		this.conn = conn;
		shiftTable = fn;
		this.highlightedRows = highlightedRows;
		encoding = DbUtil.getServerEncoding(this.conn);

		// 取得欄位相關資訊
		columnDefs = readColumnSpecs(this.conn,shiftTable,
			shiftTable.equals("shift_01_gun") ? new String[] { "班別(i)", "狀態", "島號(i)", "槍號(i)", "槽號(i)", "產品編號(u)", "油品名稱", "單價(d)", "前班公升表指數",
					"本班公升表指數", "本班出油量", "本班試桶量", "本班走字量", "本班銷售量", "前班金額表指數",
					"本班金額表指數", "本班出油金額", "本班試桶金額", "本班走字金額", "本班銷售金額(金額表)", "本班銷售金額(公升表)", "差額",
					"前班機械表", "本班機械表"}
			: (shiftTable.equals("shift_02_oil") ? new String[] { "班別", "油品編號", "油品名稱", "本班銷售量", "單價",
					"銷售金額（公升表）", "銷售金額（金額表）", "折扣數量", "折扣金額", "油票數量", "油票金額", "刷卡數量",
					"刷卡金額", "簽帳公升", "簽帳金額", "油摺數量", "油摺金額", "自用數量", "自用金額", "車卡數量",
					"車卡金額", "其它項目公升", "其它項目金額", "試桶數量", "試桶金額", "走字數量", "走字金額",
					"免稅銷售數量", "免稅銷售金額", "零售金額(不含折抵及油票)", "零售量(不含折抵及油票)",
					"帳存量","應收現金（公升表）","應收現金（金額表）", "差異", "註1", "註2"}
			: (shiftTable.equals("shift_03_tank") ? new String[] { "班別", "油槽", "油品名稱", "前班帳面庫存",
					"前班實際庫存", "本班進貨量", "進貨單價", "本班銷售量", "發油盈虧", "運輸盈虧",
					"溫差盈虧","其他盈虧","盤點量","本班計算庫存量", "本班實際庫存量", "本班帳面庫存量", "差異數",
					"油面高度", "水位高度", "其他"}
			: (shiftTable.equals("shift_04_stock") ? new String[] {"班別", "商品編號", "前班存量",
					"進貨量", "進貨單價", "銷售量", "銷售單價", "銷售金額", "自用數量", "自用金額",
					"盤點數量", "退貨數量", "計算庫存", "參考量1", "參考量2", "參考量3"}
			: (shiftTable.equals("shift_05") ? new String[] { "班別", "島號", "主油品金額（公升表）",
					"主油品金額（金額表）", "商品金額", "總銷售金額（公升表）", "總銷售金額（金額表)",
					"銷售折讓金額","其它折抵金額", "油票金額", "刷卡金額", "簽帳金額", "油摺金額", "自用金額",
					"車卡金額", "代收金額", "其它項目金額", "免稅銷售金額", "應收現金", "實收現金", "預繳金額",
					"應繳金額", "實繳金額", "收現盈虧", "其它盈虧", "收款人1", "收款人2", "補開發票金額",
					"營業人發票金額", "非營業人發票金額", "發票應開金額", "銷貨實開金額", "註記"}
			: (shiftTable.equals("shift_06") ? new String[] { "班別", "島號", "產品編號", "類別",
					"產品名稱", "金額(i)", "註記"}
			: (shiftTable.equals("shift_other") ? new String[] { "班別", "類別編號", "類別名稱","類別金額(i)"}
			: (shiftTable.equals("shift_ticket_detail") ? new String[] { "班別", "類別編號", "類別名稱", "類別金額(i)", "張數(i)","總金額"}
			: (shiftTable.equals("shift_mark") ? new String[] { "班別", "班報產生時間", "產生次數", "狀態(i)"}
			: (shiftTable.equals("daily_rpt") ? new String[] { "序", "班別", "抬頭名稱", "商品編號","名稱", "班別註記", "數量", "庫存","金額" }
			: null))))))))));
		// 取出主鍵欄位
		for(int j=0;j<columnDefs.size();j++)
		{
			// Index 7 is non-empty only for primary-key columns, so only keys get into
			// displayColumns.
			if (((String[])columnDefs.get(j))[7].length()>0) // 僅取主鍵欄位
			{
				// The copy gets three extra slots for the column index, the original key value and
				// the current key value.
				String[] colstring = new String[((String[])columnDefs.get(j)).length+3];
				for (int k=0;k<((String[])columnDefs.get(j)).length;k++) colstring[k] = ((String[])columnDefs.get(j))[k];
				// The position is stored as a string so upsertRow and the filter code can locate
				// the key's cell in the table later.
				colstring[((String[])columnDefs.get(j)).length] = String.valueOf(j);// 原始(column_id)
				colstring[((String[])columnDefs.get(j)).length+1] = ""; // 原鍵值
				colstring[((String[])columnDefs.get(j)).length+2] = ""; // 目前鍵值
				displayColumns.addElement(colstring);
			}
		}

		this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn,this.shiftTable);
		Vector displayLabelColumns = new Vector(); // 範圍設定用的欄位標籤
		// Bootstrap.queryResults is reset and refilled with one row per key column, shaped
		// {selected Y/N, from, to}, which the range-setting listener edits later.
		Bootstrap.queryResults.clearRows();
		Bootstrap.queryResults.clearLabels();

		for(int j=0;j<displayColumns.size();j++)
		{
			displayLabelColumns.addElement(new String[] {((String[])displayColumns.get(j))[8],((String[])displayColumns.get(j))[0]});
			// With a 7-character rangeValue, only the second key column (j == 1) is selected, and
			// its from and to values are both rangeValue.
			if (rangeValue.length()==7)
			{
				if (j==1) Bootstrap.queryResults.addRow(new String[] {"Y",rangeValue,rangeValue});
				else Bootstrap.queryResults.addRow(new String[] {"N","",""});
			}
			else
			{
				if (j==0)
				{
					// The first key column gets a window from two days back with suffix "_1" to
					// today with suffix "_B". Only d1 has its dashes removed.
					String d1 = DataUtil.getRocDateOffset(-2).replace("-",""),d2 = DataUtil.getRocDate();
					d1 = d1 + "_" + "1";
					d2 = d2 + "_" + "B";
					// shift_mark widens the lower bound to ten days back.
					if (shiftTable.equals("shift_mark")) d1 = DataUtil.getRocDateOffset(-10).replace("-","") + "_" + "1";
					Bootstrap.queryResults.addRow(new String[] {"Y",d1,d2});
				}
				else Bootstrap.queryResults.addRow(new String[] {"N","",""});
			}
		}

		// 顯示範圍設定資料列---start
		Vector rangeData = Bootstrap.queryResults.rows;
		String filterSql = "";
		for(int j=0;j<rangeData.size();j++)
		{
			// Only the rows marked "Y" add a condition. Each adds "(col>='from' and col<='to') and
			// ", with single quotes doubled inside the values.
			if (((String[])rangeData.get(j))[0].equals("Y"))
			{
				// The first element of each label pair is the key's column index, which maps the
				// range row back to its columnDefs entry.
				int k = Integer.valueOf(((String[])displayLabelColumns.get(j))[0]).intValue(); // 顯示串
				String colname = ((String[])columnDefs.get(k))[1]; // 原欄位名稱
				filterSql += "("+colname+">='"+((String[])rangeData.get(j))[1].replace("'","''")+"' and "+colname+"<='"+((String[])rangeData.get(j))[2].replace("'","''")+"') and ";
			}
		}
		// Cuts the trailing "and " (4 characters). For example, "(shift>='A' and shift<='B') and "
		// becomes "(shift>='A' and shift<='B') ". If nothing was selected, the clause stays "".
		whereClause = filterSql.length() >= 4 ? filterSql.substring(0,filterSql.length()-4): "";// 使用者條件
		// 顯示範圍設定資料列---end

		rows = loadWithProgress(); // 選取資料

		// 繪製畫面
		try
		{
			display = Display.getDefault();
			shell = new Shell(p, SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			// 顯示位置在螢幕正中央
			Monitor[] mo = display.getMonitors();
			// The window takes 90% by 80% of the first monitor, with a floor of 1024 by 768. A
			// 1920x1080 monitor gives 1728 by 864.
			int screenWidth = (int)Math.round(mo[0].getBounds().width *0.9);
			int screenHeight= (int)Math.round(mo[0].getBounds().height*0.8);
			screenWidth = screenWidth < 1024 ? 1024 :  screenWidth;
			screenHeight = screenHeight< 768 ?  768 :  screenHeight;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(screenWidth, screenHeight);
			// Math.max(0, …) keeps the origin on the monitor when the 1024x768 floor is larger
			// than the screen.
			shell.setBounds(
				mo[0].getBounds().x+Math.max(0,
				(mo[0].getBounds().width-screenWidth)/2),
				mo[0].getBounds().y+Math.max(0,
				(mo[0].getBounds().height-screenHeight)/2),
				screenWidth, screenHeight);
			shell.setBackground (new Color(display,new RGB(255,128,64)));
			shell.setText(Bootstrap.settings.stationName+" "+StationName+" "+shiftTable);

			Composite composite0 = new Composite(shell, SWT.NONE);
			composite0.setLayout(new FillLayout(SWT.HORIZONTAL));
			composite0.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			composite0.setLayout(gridLayout);

			group = new Group(composite0, SWT.NONE);
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			group.setText("");

			// The table is created with SWT.VIRTUAL and a SetData listener, but refreshTable still
			// creates a TableItem for every row itself.
			table = new Table(group,SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.SINGLE); // 虛擬表格, 單選整列
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			table.setBackground(new Color(display,new RGB(255,255,208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			final TableColumn[] column = new TableColumn[columnDefs.size()];
			for(int j=0;j<column.length;j++)
			{
				final int colcount = j;

				// Columns whose type starts with "int" or "num" are right-aligned, and the rest
				// are left-aligned.
				column[j] = new TableColumn(table, !(((String[])columnDefs.get(j))[3].startsWith("int") || ((String[])columnDefs.get(j))[3].startsWith("num")) ? SWT.LEFT : SWT.RIGHT);

				column[j].setResizable(true);
				column[j].setText(((String[])columnDefs.get(j))[2]);
				// Every column starts with an equal share of the width, and packColumns resizes
				// them to their content on refresh.
				column[j].setWidth((screenWidth-60)/column.length);
				column[j].setToolTipText((dir == SWT.UP ? "順向" : "逆向")+"排序");
				// Each column's listener receives its own index so a header click sorts by that
				// column.
				final Listener listener = new SortClickListener(this,colcount);
				column[j].addListener(SWT.Selection, listener );
			}
			table.setSortColumn(column[0]);
			table.setSortDirection(SWT.UP);
			// 設定表格字型大小
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			table.addListener(SWT.SetData, new PageFillListener(this));
			table.addListener(SWT.MouseDown, new CellClickListener3(this));
			table.addListener(SWT.MeasureItem, new RowHeightListener15(this));

			Button button_1 = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button_1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button_1.setFont(Bootstrap.userSession.getFont(10));
			button_1.setImage(Bootstrap.displayState.imageByName("Range"));
			button_1.setText("顯示範圍設定");
			button_1.setCursor(cursor);
			// The filter listener receives displayLabelColumns so it can map each range row to its
			// column index and label.
			button_1.addSelectionListener(new FilterApplyListener2(this,displayLabelColumns));

			Button button_sales = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button_sales.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button_sales.setFont(Bootstrap.userSession.getFont(10));
			button_sales.setImage(Bootstrap.displayState.imageByName("Recal"));
			button_sales.setText("重新計算日報");
			button_sales.setCursor(cursor);
			// Recalculation is offered only when viewing shift_mark.
			if (!shiftTable.equals("shift_mark")) button_sales.setEnabled(false);
			button_sales.addSelectionListener(new RecalcReportListener(this));

			// 為下方工具定義項目
			final String[] items = new String[]{"整理","上頁","下頁","最前端","最末端","快速更改狀態","離開"};
			final Image[] iconImage = new Image[] {Bootstrap.displayState.imageByName("Reflush"),Bootstrap.displayState.imageByName("Page_up"),Bootstrap.displayState.imageByName("Page_down"),Bootstrap.displayState.imageByName("Page_top"),Bootstrap.displayState.imageByName("Page_bott"),Bootstrap.displayState.imageByName("Fast"),Bootstrap.displayState.imageByName("Quit")};
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The grid has one equal-width cell per toolbar item, so the seven buttons spread
			// across the bottom.
			composite.setLayout(new GridLayout(items.length, true));
			composite.addPaintListener(new GradientPaintListener5(this));

			ToolBar[] bars = new ToolBar[items.length];
			for(int j=0;j<bars.length;j++)
			{
				bars[j] = new ToolBar(composite, SWT.FLAT);
				bars[j].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				bars[j].setFont(Bootstrap.userSession.getFont(12));
				bars[j].setBackground(new Color(display,new RGB(255,128,0)));
				bars[j].setCursor(cursor);

				final ToolItem item = new ToolItem(bars[j], SWT.PUSH);
				item.setText(items[j]);
				item.setImage(iconImage[j]);

				if ((!shiftTable.equals("shift_mark")) && j == 5)// 非班別標記表時停用快速更改按鈕
				{
					item.setEnabled(false);
				}

				// Each item's listener receives all bars and labels and can tell which action was
				// pressed by comparing against its own item.
				item.addSelectionListener(new ToolBarListener2(this,bars,items,item));
			}

			shell.addListener(SWT.Traverse, new SelectionResetListener(this));

			shell.open();
			// This runs after open() so the table has its real height when packColumns computes
			// rowsPerPage.
			refreshTable(); // 確認表單欄寬並設定整頁列數

			// The constructor blocks in this loop until the window is disposed.
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
		}
		catch (Exception e)
		{
			// The class and the current method's name are printed with the exception, and the
			// exception goes no further.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		// This runs after the window closes or after a setup exception, so the parent is
		// re-enabled either way.
		p.setEnabled(true);
	}

	// 欄寬自動調整包含表頭, 並計算每頁列數
	private void packColumns(Table table)
	{
		for (TableColumn tc : table.getColumns())
		{
			tc.pack();
		}

		rowsPerPage = (table.getBounds().height-table.getHeaderHeight()+table.getItemHeight()-1)
						/(table.getItemHeight()+table.getGridLineWidth());
	}

	// 重新整理表單
	final void refreshTable()
	{
		// Drawing is suspended while one item per row is rebuilt, and it is re-enabled once all
		// items exist.
		table.removeAll();
		table.setRedraw(false);
		for (int i=0;i<rows.size();i++)
		{
			TableItem item = new TableItem(table, SWT.NONE);
			// 設定表格每一列的值
			item.setText(((String[])rows.get(i)));
			for (int j=0;j<table.getColumnCount();j++)
			{
				// With highlightedRows "@2@@5@", only columns 2 and 5 are shaded green. With "",
				// every cell is shaded.
				if (highlightedRows.length()==0 || (highlightedRows.length()>0 && highlightedRows.contains("@"+j+"@")))
				item.setBackground(j,new Color(display,new RGB(187,255,187)));
			}
			// In shift_mark, column 3 is the status column, and rows whose status is "0" are drawn
			// in red.
			if (shiftTable.equals("shift_mark") && item.getText(3).equals("0")) item.setForeground(new Color(display,new RGB(255,0,0)));
		}
		table.setRedraw(true);
		table.setTopIndex(topIndex);
		table.setSelection(topIndex);
		// On the first load with data, this overrides topIndex and jumps to the newest (last) row.
		if (firstLoad && rows.size()>0)
		{
			table.setTopIndex(rows.size()-1);
			table.setSelection(rows.size()-1);
			firstLoad = false;
		}
		// 調整欄寬並計算每頁列數
		packColumns(table);
		// The group title shows the current item count.
		group.setText("總筆數 "+String.valueOf(table.getItemCount()));
	}

	// 顯示進度條視窗，並由背景執行緒載入資料
	final Vector loadWithProgress()
	{
		// rows is cleared first. Whatever the loader thread has stored in rows by the time the
		// progress shell is disposed is what the method returns.
		rows = new Vector();
		try
		{
			Display display = Display.getDefault();
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] mo = display.getMonitors();
			// 顯示位置在螢幕正中央
			shell.setSize(500,60);
			shell.setBounds(mo[0].getBounds().x+Math.max(0,
				(mo[0].getBounds().width-500)/2),mo[0].getBounds().y+Math.max(0,
				(mo[0].getBounds().height-60)/2), 500, 60);
			shell.setBackground (new Color(this.display,new RGB(64,128,128)));
			shell.addPaintListener(new ReportShellBorderPainter(this,shell, display));

			final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new BarPaintListener(this,bar, display));
			// Loading runs on a separate thread while this thread pumps events, which keeps the
			// progress bar painting.
			new ProgressLoaderThread(this,display,bar,shell).start();

			shell.setActive();
			shell.open();

			// This nested loop returns only once the progress shell is disposed.
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
		}
		catch (Exception e)
		{
		}
		return rows;
	}

	// 依條件查詢資料, 並更新進度條
	final Vector queryRows(ProgressBar progressBar)
	{
		// Two queries are run: a count over the same filter, to scale the progress bar, and then
		// the filtered rows ordered by the key columns.
		Vector rows = new Vector();
		SimpleDateFormat dtTsFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dtTdFormat = new SimpleDateFormat("yyyy/MM/dd");
		dtTsFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			// whereClause is stored without "where", so the keyword is added here only when there
			// is a condition.
			String filterSqlDemo = whereClause.length()==0 ? " " : " where "+whereClause;
			ResultSet rslt = stmt.executeQuery("SELECT count(*) FROM "+shiftTable+filterSqlDemo);
			int rowcount = 0;
			int colcount = 0;
			if (rslt.next()) rowcount = rslt.getInt(1);
			rslt.close();

			String orderby = " order by ";
			for(int j=0;j<displayColumns.size();j++)
			{
				String[] colname = (String[])displayColumns.get(j);
				orderby += colname[1]+",";
			}
			// Removes the comma left after the last key column.
			if (orderby.endsWith(",")) orderby = orderby.substring(0, orderby.length() - 1);

			rslt = stmt.executeQuery("select * from "+shiftTable+filterSqlDemo+orderby);
			while (rslt.next())
			{
				// The guard avoids division by zero when the count is 0. For example, the 100th
				// row of 250 sets the bar to 100*100/250 = 40.
				if (rowcount>0)
				{
					colcount++;
					int j = colcount*100/rowcount; // 取得完成百分比
					progressBar.setSelection(j);
				}
				String[] row = new String[columnDefs.size()];
				for (int i=0;i<columnDefs.size();i++)
				{
					// The scale kept in columnDefs[5] sets how many decimals numeric columns show.
					int precision = ((String[])columnDefs.get(i))[5].length()>0 ? Integer.valueOf(((String[])columnDefs.get(i))[5]).intValue() : 0;
					if (((String[])columnDefs.get(i))[3].startsWith("numeric"))
						row[i] = DataUtil.formatDecimal(rslt.getDouble(i+1), precision);
					else if (((String[])columnDefs.get(i))[3].startsWith("timestamp"))// "timestamp without time zone" "timestamp with time zone"
					{
						try{
							// Timestamps are formatted in GMT+8 and cut to 19 characters. A null
							// value throws inside format and is shown as "".
							String theval = dtTsFormat.format(rslt.getTimestamp(i + 1));// 表格資料顯示, 日期時間欄位顯示值取前19字元
							row[i] = theval.length()>=19 ? theval.substring(0,19) : theval;
						}
						catch(Exception ex){row[i] = "";}//對於可為 null 值的欄位需要這項防範
					}
					else if (((String[])columnDefs.get(i))[3].equals("date"))
					{
						try{
							// Dates are rendered as yyyy/MM/dd and cut to 10 characters, and a
							// null value gives "".
							String theval = dtTdFormat.format(rslt.getDate(i + 1));// 表格資料顯示, 日期欄位顯示值會調整一致
							row[i] = theval.length()>=10 ? theval.substring(0,10) : theval;
						}
						catch(Exception ex){row[i] = "";}//對於可為 null 值的欄位需要這項防範
					}
					else row[i] = DbUtil.getStringByIndex(rslt, i+1, encoding);
				}
				// Every other type, int included, is read as text using the server encoding from
				// the constructor.
				rows.addElement(row);
			}
			rslt.close();
		}
		catch (Exception e)
		{
			// If an exception is thrown, the method returns the rows collected up to that point.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		finally
		{
			// The statement is closed even on failure. If createStatement failed, the null stmt
			// throws and that exception is ignored.
			try {stmt.close();} catch (Exception ex){}
		}
		return rows;
	}

	// 將指定列寫回資料表
	final int upsertRow(int rowIndex)
	{
		// Returns 1 when the row was written, 0 when the write was skipped because the new key
		// already exists, and -1 on an exception.
		int savePoint = 0;
		Statement stmt = null;
		try
		{
			boolean isUpdate = false;
			// 取得目前鍵值, 判斷是否與原鍵值不同
			for(int j=0;j<displayColumns.size();j++)
			{
				String[] colname = (String[])displayColumns.get(j);
				int ts = Integer.valueOf(((String[])displayColumns.get(j))[8]);
				// The current key values are read from the table cells at the stored column
				// indices into slot 10, and any difference from slot 9 marks a key change.
				colname[10] = table.getItem(rowIndex).getText(ts);//目前鍵值
				displayColumns.set(j, colname);
				if (!colname[9].equals(colname[10])) isUpdate = true;
			}

			// Only a key change triggers the lookup. If a row with the new key is found, isUpdate
			// becomes true and the write below is skipped.
			if (isUpdate)
			{
				// 檢查新鍵值是否已存在
				String filterSqlDemo = " where ";
				for(int j=0;j<displayColumns.size();j++)
				{
					String[] colname = (String[])displayColumns.get(j);
					filterSqlDemo += colname[1]+"=? and ";
				}
				if (filterSqlDemo.endsWith("and ")) filterSqlDemo = filterSqlDemo.substring(0, filterSqlDemo.length() - 4);
				PreparedStatement checkStmt = conn.prepareStatement("SELECT * FROM "+shiftTable+" "+filterSqlDemo);
				// Assigning the check statement to stmt lets the finally block close it.
				stmt = checkStmt;
				for(int j=0;j<displayColumns.size();j++)
				{
					String[] colname = (String[])displayColumns.get(j);
					bindKeyValue(checkStmt, j + 1, colname[3], colname[10]);
				}
				ResultSet rslt = checkStmt.executeQuery();
				isUpdate = rslt.next();
				rslt.close();
			}

			// The write happens when the key is unchanged, or when it changed and no row already
			// holds the new key.
			if (!isUpdate)// 鍵值未與既有資料衝突時才寫入
			{
				PreparedStatement prepStmt = conn.prepareStatement(updateSql);

				for(int j=0;j<table.getColumnCount();j++)
				{
					String theval = table.getItems()[rowIndex].getText(j);
					String[] colname = (String[])columnDefs.get(j);
					String theTypeName = colname[3];// 欄位型別
					int precision = Integer.valueOf(colname[5]);// 小數位數
					// int, smallint and double columns are bound as int, and an empty cell becomes
					// 0. For example, "" is bound as 0 and "12" as 12.
					if (theTypeName.startsWith("int") || theTypeName.startsWith("smallint") || theTypeName.startsWith("double")) prepStmt.setInt(j + 1, Integer.valueOf(theval.length()==0 ? "0" : theval));
					else if (theTypeName.startsWith("numeric")) prepStmt.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(theval.length()==0 ? "0" : theval),precision));
					else if (theTypeName.startsWith("timestamp"))// "timestamp without time zone" "timestamp with time zone"
					{
						// The displayed yyyy/MM/dd HH:mm:ss text becomes yyyy-MM-dd HH:mm:ss for
						// Timestamp.valueOf. An empty or shorter cell is replaced by the current
						// time.
						if (theval.length()>=19) prepStmt.setTimestamp(j + 1, Timestamp.valueOf(theval.substring(0,19).substring(0,19).replace("/","-")));// 表格資料回存時, 日期時間欄位顯示值改為原值
						else prepStmt.setTimestamp(j + 1, Timestamp.valueOf(DataUtil.getDateTime().replace("/","-")));// 無值時以目前時間代入
					}
					else if (colname[3].startsWith("date"))
					{
						// Only a 10-character cell is parsed, and anything else is stored as
						// today's date.
						if (theval.length()==10) prepStmt.setDate(j + 1, Date.valueOf(theval.replace("/","-")));// 表格資料回存時, 日期欄位顯示值改為原值
						else prepStmt.setDate(j + 1, Date.valueOf(DataUtil.getDate().replace("/","-")));
					}
					else prepStmt.setString(j + 1, theval);
				}

				// 條件參數為原鍵值
				for(int j=0;j<displayColumns.size();j++)
				{
					String[] colname = (String[])displayColumns.get(j);
					String theTypeName = ((String[])displayColumns.get(j))[3];// 欄位型別
					int precision = Integer.valueOf(((String[])displayColumns.get(j))[5]);// 小數位數

					if (theTypeName.startsWith("int")) prepStmt.setInt(table.getColumnCount() + j + 1, Integer.valueOf(colname[9]));
					else if (theTypeName.startsWith("numeric")) prepStmt.setDouble(table.getColumnCount() + j + 1, DataUtil.roundTo(Double.valueOf(colname[9]), precision));
					else if (theTypeName.startsWith("timestamp"))// "timestamp without time zone" "timestamp with time zone"
					{
						prepStmt.setTimestamp(table.getColumnCount() + j + 1, Timestamp.valueOf(colname[9].replace("/","-")));
					}
					else if (theTypeName.startsWith("date")) prepStmt.setDate(table.getColumnCount() + j + 1, Date.valueOf(colname[9].replace("/","-")));
					else prepStmt.setString(table.getColumnCount() + j + 1, colname[9]);
				}

				// 異動資料
				prepStmt.addBatch();
				// The batch runs with autocommit off, and turning autocommit back on commits it.
				// If the batch throws, the catch rolls back and turns autocommit back on.
				conn.setAutoCommit(false);// 設定自動 commit = false
				prepStmt.executeBatch();
				conn.setAutoCommit(true);
				prepStmt.close();
				// This is reached only after executeBatch succeeds and autocommit has been turned
				// back on.
				savePoint = 1;
			}
		}
		catch (Exception e)
		{
			// On any exception, including a number that cannot be parsed from a cell, the result
			// is -1 and the connection is rolled back.
			savePoint = -1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			DbUtil.rollback(conn);
		}
		finally
		{
			try {stmt.close();} catch (Exception ex){}
		}
		return savePoint;
	}

	// 依欄位型別設定鍵值參數
	private static void bindKeyValue(PreparedStatement ps, int index, String typeName, String value) throws Exception
	{
		// readColumnSpecs already maps smallint, double and float to "int", so the "int" prefix
		// covers them. Slashes are turned into dashes to match the JDBC timestamp and date literal
		// formats.
		if (typeName.startsWith("int")) ps.setInt(index, Integer.valueOf(value));
		else if (typeName.startsWith("numeric")) ps.setDouble(index, Double.valueOf(value));
		else if (typeName.startsWith("timestamp")) ps.setTimestamp(index, Timestamp.valueOf(value.replace("/","-")));
		else if (typeName.startsWith("date")) ps.setDate(index, Date.valueOf(value.replace("/","-")));
		else ps.setString(index, value);
	}

	// 更新指定班別區間的狀態
	final boolean updateShiftStatus(String s1,String s2,String status)
	{
		// Returns true once the update runs without an exception, even if no row matched. The
		// shift bounds are compared as strings, inclusive.
		boolean proceed = false;
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement("update shift_mark set status=? where shift>=? and shift<=?");
			stmt.setString(1, status);
			stmt.setString(2, s1);
			stmt.setString(3, s2);
			stmt.executeUpdate();
			proceed = true;
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName()+"."+ Thread.currentThread().getStackTrace()[1].getMethodName() +" : "+e);
		}
		finally
		{
			try {stmt.close();} catch (Exception ex){}
		}
		return proceed;
	}

	// 檢查指定日期的 _B 班別紀錄是否存在
	final boolean hasShiftRecord(String s1)
	{
		boolean proceed = false;
		PreparedStatement stmt = null;
		try
		{
			// Only the "_B" shift of the given date is checked. For example, s1 = D looks up shift
			// D_B.
			stmt = conn.prepareStatement("select * from shift_mark where shift=?");
			stmt.setString(1, s1+"_B");
			ResultSet rslt = stmt.executeQuery();
			if (rslt.next()) proceed = true;
			rslt.close();
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName()+"."+ Thread.currentThread().getStackTrace()[1].getMethodName() +" : "+e);
		}
		finally
		{
			try {stmt.close();} catch (Exception ex){}
		}
		return proceed;
	}

	//讀取欄位資訊
	private static Vector readColumnSpecs(Connection conn,String fn,String[] displayColumnName)
	{
		Vector vector = new Vector();
		try
		{
			// 取出primary key
			DatabaseMetaData dbMetaData = conn.getMetaData();
			ResultSet primaryKeyData = dbMetaData.getPrimaryKeys(null, null, fn);// 定義資料表的PrimaryKeys
			// The key names are wrapped as "@name@" so a lookup cannot match part of a longer
			// name. Keys a and b give "@@a@@b@", which contains "@a@" but not "@ab@".
			String keys = "@";
			while (primaryKeyData.next()) keys+="@"+primaryKeyData.getString("COLUMN_NAME")+"@";
			primaryKeyData.close();

			// 取得欄位資訊
			String sql = "SELECT * FROM "+fn+" limit 1"; // 只取一筆以讀取欄位資訊
			Statement stmt = conn.createStatement();
			ResultSet rslt = stmt.executeQuery(sql);
			ResultSetMetaData meta = rslt.getMetaData();
			int colCount = meta.getColumnCount();
			rslt.close();

			for(int j=0;j<colCount;j++)//按照下列順序記錄各欄資訊
			{
				String columnname = meta.getColumnName(j+1);
				String oracle_id = "";
				String displayname = "";
				// A "label#id" entry gives the display label and the id kept in oracle_id. Entries
				// without '#' are used whole as the label.
				if (displayColumnName[j].contains("#"))
				{
					String[] strs = displayColumnName[j].split("#");// 第一個為要顯示的字串，第二個為對應column id
					if (strs.length>0) displayname = strs[0];
					if (strs.length>=2) oracle_id = strs[1];
				}
				else displayname = displayColumnName[j];
				String typename = meta.getColumnTypeName(j+1);
				int columnLength = meta.getPrecision(j+1);
				int scale = meta.getScale(j+1);
				// Every character type is normalised to "varchar", so later checks only need that
				// single name.
				typename = typename.indexOf("char") >= 0 ? "varchar" : typename;
				String fieldtype = "";
				if (typename.startsWith("timestamp") || typename.equals("date")) scale = 0;// timestamp 及 date 的 scale 調整為0

				// smallint, double and any float type are all treated as int, with length 11 and
				// no decimals.
				if (typename.startsWith("smallint") || typename.startsWith("double"))
				{
					typename = "int";
					fieldtype = "i";
					columnLength = 11;
					scale = 0;
				}
				if (typename.contains("float"))
				{
					typename = "int";
					fieldtype = "i";
					columnLength = 11;
					scale = 0;
				}


				// The per-table rules below override the type by column-name substring.
				// shift_other and shift_ticket_detail match the table name with contains, and the
				// others must match it exactly.
				if (fn.equals("shift_06"))
				{
					if (columnname.contains("amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}
				else if (fn.contains("shift_other"))
				{
					if (columnname.contains("money"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}
				else if (fn.contains("shift_ticket_detail"))
				{
					if (columnname.contains("money") || columnname.contains("tk"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}
				else if (fn.equals("shift_01_gun"))
				{
					if (columnname.equals("price"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 1;
					}
					else if (columnname.contains("qty_amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
					else if (columnname.contains("qty"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
					else if (columnname.contains("amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}
				else if (fn.equals("shift_02_oil"))// 各班油品銷售
				{
					if (columnname.equals("price"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 1;
					}
					else if (columnname.contains("qty_amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
					else if (columnname.contains("qty"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
					else if (columnname.contains("amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}
				else if (fn.equals("shift_03_tank"))// 各班油槽結存
				{
					if (columnname.equals("price"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 1;
					}
					else if (columnname.contains("qty_amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
					else if (columnname.contains("qty"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
					else if (columnname.contains("amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
					else if (columnname.contains("hight"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
				}
				else if (fn.equals("shift_04_stock"))// 各班商品
				{
					// In shift_04_stock, only in_price is changed, and it becomes a 2-decimal
					// numeric.
					if (columnname.equals("in_price"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
				}
				else if (fn.equals("shift_05"))// 各班結帳
				{
					if (columnname.equals("price"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 1;
					}
					else if (columnname.contains("qty_amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
					else if (columnname.contains("qty"))
					{
						typename = "numeric";
						fieldtype = "d";
						scale = 2;
					}
					else if (columnname.contains("amt"))
					{
						typename = "int";
						fieldtype = "d";
						scale = 0;
					}
				}

				// 處理有無需轉換的欄位, 給予相對應的fieldtype 或 顯示value 調整語法
				if (displayname.contains("(upper)") || displayname.contains("(u)"))
				{
					fieldtype="u";
					displayname=displayname.replace("(upper)","");
					displayname=displayname.replace("(u)","");
				}
				else if (displayname.contains("(lower)") || displayname.contains("(l)"))
				{
					fieldtype="l";
					displayname=displayname.replace("(lower)","");
					displayname=displayname.replace("(l)","");
				}
				else if (displayname.contains("(i)"))
				{
					displayname = displayname.replace("(i)","");
					fieldtype="i";
				}
				else if (displayname.contains("(d)"))
				{
					displayname = displayname.replace("(d)","");
					fieldtype="d";
				}
				else if (displayname.contains("(I)"))
				{
					displayname = displayname.replace("(I)","");
					fieldtype="I";
				}
				else if (displayname.contains("(D)"))
				{
					displayname = displayname.replace("(D)","");
					fieldtype="D";
				}
				else if (displayname.contains("(t)"))
				{
					displayname = displayname.replace("(t)","");
					fieldtype="t";
				}

				// This is the 8-slot layout that the constructor, queryRows and upsertRow index
				// into. Slot 7 holds the column name only when it is in the primary-key list.
				String[] colstring = new String[] {oracle_id,columnname,displayname,typename,String.valueOf(columnLength),scale == 0 ? "0":String.valueOf(scale),fieldtype,keys.contains("@"+columnname+"@")?columnname:""};
				vector.addElement(colstring);
			}
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		// If an exception occurs, the columns read before the failure are still returned. This
		// includes the case of a label array shorter than the column count.
		return vector;
	}
}

/*
 * Builds and runs a full-screen SWT window for reviewing one work shift's cash report. On the left
 * is a list of shift codes; on the right is a per-island summary table that shows the figures
 * stored in d_cmn beside totals recalculated from transaction data. The constructor loads the
 * shifts and then the summary behind small progress dialogs, builds the widgets, fills both tables
 * and blocks in its own event loop until the window is closed. Shift codes are nine characters
 * long: a seven-digit date, a separator and a shift number. The fields shift, weather and
 * shiftLocked are shared by the loaders, the refresh methods and the listener objects that receive
 * this window. Static helpers create, delete, find and step shift codes, save the weather, and
 * open a separate help and settings window.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class ShiftReportWindow2 extends Thread implements Runnable {
	/**
	 * Window built by the constructor; the constructor's event loop runs until this shell is
	 * disposed.
	 */
	Shell mainShell;
	Display display;
	/**
	 * Hand cursor created by each constructor call and held statically, so the toolbars in
	 * showHelp use whichever cursor the most recent window created.
	 */
	private static Cursor cursor;
	/**
	 * Help window and its display, assigned by showHelp and kept in static fields rather than
	 * locals.
	 */
	static Shell settingsShell;
	private static Display defaultDisplay;

	SwtImageBuffer imageBuffer = new SwtImageBuffer();
	Table table;
	Table summaryTable;
	/**
	 * Current shift code. It stays empty until the constructor receives a nine-character date or
	 * queryShifts picks one from the loaded list. Summary loading, the status title and the
	 * tooltips all read it.
	 */
	String shift = "";
	/**
	 * One single-element array per distinct shift found in d_cmn within shiftFilter, in ascending
	 * shift order.
	 */
	Vector<String[]> shiftRows;
	/**
	 * Summary rows from buildSummary, each holding 2 + 2 × islandCount + 2 strings, which matches
	 * the summary table's column count.
	 */
	Vector summaryRows;
	private Button rebuildButton;
	private Button punchButton;
	Button weatherButton;
	/**
	 * Weather text for the current shift, read from d_weather in buildSummary and shown on
	 * weatherButton or in the status title.
	 */
	String weather = "";
	private Group tableGroup;
	Group statusGroup;
	/**
	 * Number of shift rows that fit in the visible table, recomputed by fitTable; 23 until the
	 * first fit.
	 */
	int rowsPerPage = 23;
	/**
	 * Number of island column pairs in the summary table, copied from the settings by the
	 * constructor. buildSummary's arrays have room for ten islands.
	 */
	int islandCount = 2;
	private ToolBar[] toolBars;
	String filterText = "";
	/**
	 * Only used here to pick the sort tooltip text of the shift column.
	 */
	int dir = SWT.UP;
	/**
	 * Set when the constructor gets no nine-character date. queryShifts then picks the newest
	 * shift once and clears the flag, so later empty-shift reloads pick the oldest shift instead.
	 */
	boolean useLastShift;
	private static boolean flagState = false;

	/**
	 * Condition on d_cmn.shift built by the constructor, without the leading where, which
	 * queryShifts adds.
	 */
	String shiftFilter = "";
	/**
	 * Lock state of the current shift from DbUtil.checkShiftLock; refreshed by refreshShiftTable
	 * and shown in the status title.
	 */
	boolean shiftLocked;

	private static String lastWeather = "";

	/**
	 * Builds the window and blocks until it closes. date opens that shift if it is nine
	 * characters; otherwise the newest shift in the range is used. indexes[0] picks which field of
	 * the first shift row fills the search box, and limits[0] caps that box's length.
	 */
	@SuppressWarnings({ "raw" })
	public ShiftReportWindow2(Shell parent, String title, int[] indexes, int[] limits, String date) {
		SystemSettings s = Bootstrap.settings;

		// islandCount must be set before the summary is loaded, because buildSummary sizes its
		// rows from it.
		islandCount = s.shiftSlots;
		@SuppressWarnings("unchecked")
		Vector shortcutValues = new Vector();
		shiftList = new Vector();
		// shortcutValues is handed to the range button's QueryButtonListener.
		shortcutValues.addElement(new String[] { "0", "shift" });

		// The shared query results are reset to a single enabled row, running from shift 1 fifteen
		// days back to shift 6 today, so the default list covers roughly two weeks.
		Bootstrap.queryResults.clearRows();
		String startDate = DataUtil.shiftRocDate(DataUtil.getRocDate(), -15);
		startDate += "_1";
		String endDate = DataUtil.shiftRocDate(DataUtil.getRocDate(), 0);
		endDate += "_6";
		Bootstrap.queryResults.addRow(new String[] { "Y", startDate, endDate });

		String dbField = "shift";
		String rangeClause = "";
		Vector rows = Bootstrap.queryResults.rows;

		int rowIndex;
		for (rowIndex = 0; rowIndex < rows.size(); ++rowIndex) {
			String params[] = (String[]) rows.get(rowIndex);
			// Only rows flagged "Y" contribute a range. Each range is appended as "(shift>='start'
			// and shift<='end') and ", so several enabled rows are combined with and.
			if (params[0].equals("Y")) {
				rangeClause = rangeClause + "(" + dbField + ">='" + params[1] + "' and " + dbField + "<='" + params[2]
						+ "') and ";
			}
		}

		// Cutting four characters removes the trailing "and " and leaves a space; for example
		// "(r1) and (r2) and " becomes "(r1) and (r2) ". Shorter text gives no filter.
		shiftFilter = rangeClause.length() >= 4 ? rangeClause.substring(0, rangeClause.length() - 4) : "";
		useLastShift = date.length() != 9;
		shift = date.length() == 9 ? date : "";
		// The lock is checked before a shift has been chosen, so with no date it is checked for an
		// empty code; refreshShiftTable checks again once a shift is known.
		shiftLocked = DbUtil.checkShiftLock(shift);
		// loadShifts must run before loadSummary, because queryShifts fills an empty shift with a
		// code from the list and the summary is built for that code.
		shiftRows = loadShifts();
		summaryRows = loadSummary(false);
		try {
			display = Display.getDefault();
			// The shell is sized to the whole first monitor, so both centering offsets below come
			// out as max(0, 0) and the window sits at the monitor's origin.
			mainShell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor primary = display.getMonitors()[0];
			int scrWidth = primary.getBounds().width;
			int scrHeight = primary.getBounds().height;

			mainShell.setLayout(new GridLayout(1, false));

			mainShell.setSize(scrWidth, scrHeight);
			int popupX = primary.getBounds().x + Math.max(0, (primary.getBounds().width - scrWidth) / 2);
			int popupY = primary.getBounds().y + Math.max(0, (primary.getBounds().height - scrHeight) / 2);
			mainShell.setBounds(popupX, popupY, scrWidth, scrHeight);

			mainShell.setBackground(new Color(display, new RGB(255, 128, 64)));
			mainShell.setText(Bootstrap.settings.titlePrefix + " " + title);

			// The FillLayout set first is replaced by the two-column GridLayout below. That leaves
			// tableGroup on the left and statusGroup on the right.
			Composite parentComposite = new Composite(mainShell, SWT.NONE);
			FillLayout parentFillLayout = new FillLayout(SWT.HORIZONTAL);
			parentComposite.setLayout(parentFillLayout);
			parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout parentLayout = new GridLayout();
			parentLayout.numColumns = 2;
			parentComposite.setLayout(parentLayout);

			tableGroup = new Group(parentComposite, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			tableGroup.setText("");
			tableGroup.setEnabled(true);

			// Shift list with one row per shift. The SetData, Selection and MouseHover listeners
			// all receive this window so they can reach its fields.
			table = new Table(tableGroup, SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(tableLayoutData);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			String[] columns = new String[] { "班別" };
			TableColumn[] columns_Table = new TableColumn[1];

			// Runs once, for the single shift column, which takes a fifth of the screen width. The
			// sort listener is given the column index.
			for (int i = 0; i <= 0; i++) {
				columns_Table[i] = new TableColumn(table, SWT.CENTER);
				columns_Table[i].setResizable(false);
				columns_Table[i].setText(columns[i]);
				columns_Table[i].setWidth((int) (scrWidth * 0.20));
				columns_Table[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");

				ProgressDialogListener2 sortListener = new ProgressDialogListener2(this, i);
				columns_Table[i].addListener(SWT.Selection, sortListener);
			}
			table.setSortColumn(columns_Table[0]);
			table.setSortDirection(SWT.UP);

			table.setFont(Bootstrap.userSession.getUiBoldFont(11));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			Listener setDataListener = new TableFillListener3(this);
			table.addListener(SWT.SetData, setDataListener);
			Listener tableListener = new ReportSelectionListener(this);
			table.addListener(SWT.Selection, tableListener);
			table.addListener(SWT.MouseHover, new TableCursorListener(this));


			Button button = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getUiBoldFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍");
			button.setCursor(cursor);
			button.addSelectionListener(new QueryButtonListener(this, shortcutValues));


			statusGroup = new Group(parentComposite, SWT.NONE);
			statusGroup.setLayout(new GridLayout(1, false));
			statusGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			statusGroup.setFont(Bootstrap.userSession.getFont(8));
			// Status title combining the shift, its lock state and the weather; refreshShiftTable
			// and refreshSummaryTable rebuild the same text.
			statusGroup.setText(shift + " 班報狀態 : " + (shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + weather);
			statusGroup.setEnabled(true);


			// Thirteen labels, matching the thirteen buttons and the 13-column grid below. The
			// network variant changes only the sixth label.
			String[] btnLabels = new String[] { "油槍錶", "商品金額", "其它收入", "銷售折讓", "其它折抵", "油票", "信用卡", "其它卡片", "簽帳", "主油免稅額",
					"試桶", "走字", "全部" };
			SystemSettings s2 = Bootstrap.settings;
			if (s2.networkFlag) {
				btnLabels = new String[] { "油槍錶", "商品金額", "其它收入", "銷售折讓", "其它折抵", "油票|抵扣券", "信用卡", "其它卡片", "簽帳",
						"主油免稅額", "試桶", "走字", "全部" };
			}

			Composite composite = new Composite(statusGroup, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout gridLayout = new GridLayout(13, false);
			composite.setLayout(gridLayout);
			composite.setBackground(new Color(display, new RGB(0, 255, 255)));

			Button[] itemButtons = new Button[13];

			for (int i = 0; i < itemButtons.length; i++) {
				final int currentIndex = i;
				itemButtons[i] = new Button(composite, SWT.PUSH);
				GridData btnLayoutData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
				itemButtons[i].setLayoutData(btnLayoutData);
				itemButtons[i].setFont(Bootstrap.userSession.getFont(8));
				itemButtons[i].setForeground(new Color(display, new RGB(255, 255, 255)));
				itemButtons[i].setBackground(composite.getBackground());
				itemButtons[i].setCursor(cursor);
				itemButtons[i].setText(btnLabels[i]);

				// Tooltips are chosen by comparing the label text, so a renamed label gets no
				// tooltip unless the matching comparison is renamed too.
				if (btnLabels[i].equals("油槍錶")) {
					itemButtons[i].setToolTipText("班別 " + shift + " 各島油槍累計值");
				} else if (btnLabels[i].equals("商品金額")) {
					itemButtons[i].setToolTipText("銷售非主油商品 例如:副產品、洗車 (明細類別代號 102 或 103)");
				} else if (btnLabels[i].equals("其它收入")) {
					itemButtons[i].setToolTipText("銷售非主油商品及非商品 例如:儲值卡(明細類別代號 非 101,102,103等)");
				} else if (btnLabels[i].equals("銷售折讓")) {
					itemButtons[i].setToolTipText("前台銷售即時降價金額 例如:會員降價 或 自助降價 (明細類別代號131)");
				} else if (btnLabels[i].equals("其它折抵")) {
					itemButtons[i].setToolTipText("前台車隊卡、捷利卡、營業卡或農機補助等抵扣(明細類別代號132等)");
				} else if (btnLabels[i].equals("油票") || btnLabels[i].equals("油票|抵扣券")) {
					itemButtons[i].setToolTipText("油商所發行的加油券(明細類別代號121)");
				} else if (btnLabels[i].equals("信用卡")) {
					itemButtons[i].setToolTipText("刷信用卡VISA、MASTER、JCB等信用卡 (付款方式931)");
				} else if (btnLabels[i].equals("其它卡片")) {
					itemButtons[i].setToolTipText("刷其它卡片 例如:LINE PAY , 悠遊卡 (付款方式 非931者)");
				} else if (btnLabels[i].equals("簽帳")) {
					itemButtons[i].setToolTipText("加油站簽約客戶(付款方式 903)");
				} else if (btnLabels[i].equals("主油品免稅額")) {
					itemButtons[i].setToolTipText("主油品免稅額 例如:農機或漁業用油的免稅金額(明細主油類別代號 101且稅別 TF)");
				} else if (btnLabels[i].equals("試桶")) {
					itemButtons[i].setToolTipText("油槍試桶金額 例如:度量衡或油槍維修等(付款方式900 交易類型 801)");
				} else if (btnLabels[i].equals("走字")) {
					itemButtons[i].setToolTipText("提油槍尚未加油時加油機面板已開始跑的金額(付款方式900 交易類型 802)");
				} else if (btnLabels[i].equals("全部")) {
					itemButtons[i].setToolTipText("顯示所有交易明細");
				}

				// Each item button's listener gets the whole button array and its own index.
				itemButtons[i].addSelectionListener(new WeatherButtonListener(this, itemButtons, currentIndex));
			}

			Composite composite_04 = new Composite(statusGroup, SWT.NONE);
			composite_04.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite_04.setLayout(new GridLayout(1, false));
			composite_04.setBackground(mainShell.getBackground());
			tableLayoutData = (new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			composite_04.setLayoutData(tableLayoutData);

			summaryTable = new Table(composite_04, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL
					| SWT.VIRTUAL);
			tableLayoutData = new GridData(GridData.FILL_BOTH);
			summaryTable.setLayoutData(tableLayoutData);
			summaryTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			summaryTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			summaryTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			// Columns are sequence, name, an amount and detail pair for each island, and a final
			// amount and detail pair for all islands. With 2 islands that makes 2 + 4 + 2 = 8
			// columns.
			String[] columns_Table1 = new String[2 + 2 * islandCount + 2];
			columns_Table1[0] = "序";
			columns_Table1[1] = "名稱";
			int k;
			for (k = 1; k <= islandCount; ++k) {
				// Subtraction binds tighter than shift, so (k - 1 << 1) is 2 × (k - 1). For k = 2
				// the headers go to indexes 4 and 5.
				columns_Table1[2 + (k - 1 << 1)] = k + "島金額";
				columns_Table1[2 + (k - 1 << 1) + 1] = "明細";
			}
			columns_Table1[2 + (islandCount << 1)] = "全部金額";
			columns_Table1[2 + (islandCount << 1) + 1] = "明細";

			TableColumn[] columns_Table2 = new TableColumn[columns_Table1.length];

			for (k = 0; k < columns_Table2.length; ++k) {
				final int currentIndex = k;
				columns_Table2[k] = new TableColumn(summaryTable,
						k <= 1 ? SWT.CENTER : 131072);
				columns_Table2[k].setResizable(k > 1);
				columns_Table2[k].setText(columns_Table1[k]);
				if (k == 0) {
					columns_Table2[k].setWidth(25);
				} else if (k == 1) {
					columns_Table2[k].setWidth(150);
				} else {
					// Data columns share what is left of 80% of the screen after the name column
					// and fixed margins. For example, 1920 pixels with 8 columns gives (1536 -
					// 175) / 6 = 226 pixels each.
					columns_Table2[k].setWidth((int) ((scrWidth * 0.80 - 13 - 12 - 150) / (columns_Table2.length - 2)));
				}
				// The island number for the tooltip comes from splitting the header at the island
				// character: "1島金額" becomes "1@@金額", then ["1", "金額"], giving "1". A detail column
				// reads its left neighbour's header. The all-islands pair has no such character,
				// so it gets the all-details tooltip.
				if (k >= 2) {
					String islandNumber = "";
					String colText = columns_Table2[currentIndex].getText();
					String[] colParts = null;
					if (colText.contains("島")) {
						colParts = colText.replace("島", "@@").split("@@");
						if (colParts.length == 2) {
							islandNumber = colParts[0];
						}
					} else if (colText.contains("明細"))
					{
						colParts = columns_Table2[currentIndex - 1].getText()
								.replace("島", "@@").split("@@");
						if (colParts.length == 2) {
							islandNumber = colParts[0];
						}
					}

					if (islandNumber.length() == 0) {
						columns_Table2[k].setToolTipText("點選可編輯 全部明細");
					} else {
						columns_Table2[k].setToolTipText("點選可編輯 "
								+ islandNumber + "島明細");
					}
				}

				// Every summary column, including sequence and name, gets a ColumnFilterListener
				// with its index and the whole column array.
				ColumnFilterListener sharedListener = new ColumnFilterListener(
						this, currentIndex, columns_Table2);
				columns_Table2[k].addListener(SWT.Selection, sharedListener);
			}

			// A smaller font is used from five islands upward so the wider table still fits.
			summaryTable.setFont(Bootstrap.userSession.getUiBoldFont(
					islandCount >= 5 ? 8 : 10));

			summaryTable.setHeaderVisible(true);
			summaryTable.setLinesVisible(true);
			Listener mouseDownEditor = new TableMouseListener(this);
			summaryTable.addListener(SWT.MouseDown, mouseDownEditor);
			Listener hoverEffectListener = new TableHoverListener(this);
			summaryTable.addListener(SWT.MouseHover, hoverEffectListener);
			Listener structureChangeListener = new TableRowHeightListener(this);
			summaryTable.addListener(SWT.MeasureItem, structureChangeListener);

			// This item count is discarded when refreshSummaryTable calls removeAll and recreates
			// one item per summary row.
			summaryTable.setItemCount(17);


			Label credit = new Label(composite_04, SWT.LEFT);
			// The formula text matches the cash update in buildSummary, where cash is amt_total
			// minus the nine deduction columns.
			String l = "應繳現金(N)＝總銷金額－銷售折讓－其它折抵－油票－信用卡－其它卡片－簽帳－主油品免稅額－試桶－走字\n現金盈虧(Q)＝實繳現金(O)－零用金(P)－應繳現金(N)";
			if (Bootstrap.settings.networkFlag) {
				l = "應繳現金(N)＝總銷金額－銷售折讓－其它折抵－油票|抵扣券－信用卡－其它卡片－簽帳－主油品免稅額－試桶－走字\n現金盈虧(Q)＝實繳現金(O)－零用金(P)－應繳現金(N)";
			}
			credit.setText(l);
			credit.setFont(Bootstrap.userSession.getFont(11));
			credit.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			credit.setBackground(composite_04.getBackground());
			credit.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false, 1, 1));

			Composite childComposite00 = new Composite(mainShell, SWT.NONE);
			FillLayout fillLayout00 = new FillLayout(SWT.HORIZONTAL);
			childComposite00.setLayout(fillLayout00);
			childComposite00.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			GridLayout gridLayout00 = new GridLayout();
			gridLayout00.numColumns = 9;
			childComposite00.setLayout(gridLayout00);
			childComposite00.addPaintListener(new TopGradientPainter(this));

			final Group group00 = new Group(childComposite00, SWT.NONE);
			gridLayout00 = new GridLayout(3, false);
			group00.setLayout(gridLayout00);
			group00.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			group00.setEnabled(true);
			group00.addPaintListener(new BottomGradientPainter(this));

			final Text[] txtToDate02 = new Text[1];

			// The first shift row supplies the default search text. With no shifts a single null
			// slot is used, which selects the "0" fallback below.
			String[] toolTip = shiftRows.size() > 0 ? shiftRows.get(0)
					: new String[1];

			for (int g = 0; g <= 0; ++g) {
				Label toDate = new Label(group00, SWT.LEFT);
				toDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
				toDate.setText(columns[g]);
				toDate.setFont(Bootstrap.userSession.newFineMingBold10);
				toDate.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

				txtToDate02[g] = new Text(group00, SWT.LEFT | SWT.BORDER);
				txtToDate02[g].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				txtToDate02[g].setFont(Bootstrap.userSession.getUiBoldFont(11));
				txtToDate02[g].setEnabled(true);
				// An explicit nine-character shift wins. Otherwise the field of the first shift
				// row picked by indexes[0] is used, or the padded "0" when there are no shifts.
				txtToDate02[g].setText(shift.length() == 9 ? shift : (toolTip[g] == null ? DataUtil.truncateBytes("0",limits[g]) : toolTip[indexes[g]]));
				txtToDate02[g].setTextLimit(limits[g]);
			}

			Button toDateFiter = new Button(group00, SWT.PUSH | SWT.BORDER);
			toDateFiter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));
			toDateFiter.setFont(Bootstrap.userSession.getUiBoldFont(12));
			toDateFiter.setImage(Bootstrap.displayState.imageByName("Search"));
			toDateFiter.setText("搜尋");
			toDateFiter.setCursor(cursor);
			toDateFiter.addSelectionListener(new RowSearchAdapter(this,
					indexes, txtToDate02));

			Group filterGroup00 = new Group(childComposite00, SWT.NONE);
			GridLayout filterLayout00 = new GridLayout(3, false);
			filterGroup00.setLayout(filterLayout00);
			filterGroup00.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			filterGroup00.setEnabled(true);
			filterGroup00.addPaintListener(new CyanGradientPainter(this));

			Label filterLabel00 = new Label(filterGroup00, SWT.LEFT);
			filterLabel00.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
			filterLabel00.setText("交易明細商品\n編 號 或 名 稱");
			filterLabel00.setFont(Bootstrap.userSession.newFineMingBold10);
			filterLabel00.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
			final Text txtFilter00 = new Text(filterGroup00, SWT.LEFT | SWT.BORDER);
			txtFilter00.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					true, 1, 1));
			txtFilter00.setFont(Bootstrap.userSession.getUiBoldFont(11));
			txtFilter00.setEnabled(true);
			txtFilter00.setTextLimit(20);

			Button btnSimilarSearch = new Button(filterGroup00, SWT.PUSH | SWT.BORDER);
			btnSimilarSearch.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
					false, true, 1, 1));
			btnSimilarSearch.setFont(Bootstrap.userSession.getUiBoldFont(12));
			btnSimilarSearch.setImage(Bootstrap.displayState.imageByName("Search"));
			btnSimilarSearch.setText("類似搜尋");
			btnSimilarSearch.setCursor(cursor);
			btnSimilarSearch.addSelectionListener(new ShiftQueryAdapter(this,
					txtFilter00));

			rebuildButton = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			rebuildButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			rebuildButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
			rebuildButton.setImage(Bootstrap.displayState.imageByName("Return"));
			rebuildButton.setText("重建班報");
			rebuildButton.setCursor(cursor);
			rebuildButton.addSelectionListener(new RebuildReportAdapter(this));

			button = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			button.setFont(Bootstrap.userSession.getUiBoldFont(11));
			button.setImage(Bootstrap.displayState.imageByName("Gas"));
			button.setText("檢核油槍累計值");
			button.setCursor(cursor);
			button
					.addSelectionListener(new VerifyTotalsAdapter(
							this));

			punchButton = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			punchButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			punchButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
			punchButton.setImage(Bootstrap.displayState.imageByName("Punch24"));
			punchButton.setText("上班時數");
			// In network mode the punch button turns into the shift-closing upload button. The
			// same CloseShiftAdapter handles both forms.
			if (Bootstrap.settings.networkFlag) {
				punchButton.setImage(Bootstrap.displayState.imageByName("Locker"));
				punchButton.setText("班結帳並上傳總部");
			}
			punchButton.setCursor(cursor);
			punchButton.addSelectionListener(new CloseShiftAdapter(this));

			weatherButton = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			weatherButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			weatherButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
			weatherButton.setImage(Bootstrap.displayState.imageByName("Weather"));
			weatherButton.setText("天氣 晴雨天");
			// In network mode this button edits coupons. Otherwise refreshSummaryTable replaces
			// its text with the current weather.
			if (Bootstrap.settings.networkFlag) {
				weatherButton.setText("抵扣券編輯");
				weatherButton.setImage(Bootstrap.displayState.imageByName("Coupon"));
			}

			weatherButton.setCursor(cursor);
			weatherButton.addSelectionListener(new EditCouponAdapter(this));

			button = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			button.setFont(Bootstrap.userSession.getUiBoldFont(11));
			button.setImage(Bootstrap.displayState.imageByName("Oil_change"));
			button.setText("進油登錄");
			button.setCursor(cursor);
			button
					.addSelectionListener(new OilEntryAdapter(
							this));

			button = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
			button.setFont(Bootstrap.userSession.getUiBoldFont(11));
			button.setImage(Bootstrap.displayState.imageByName("Cpc_vip24"));
			button.setText("中油點數");
			if (Bootstrap.settings.networkFlag) {
				button.setImage(Bootstrap.displayState.imageByName("Wash"));
				button.setText("洗車累計值" + "(" + Bootstrap.settings.washerCount + ")");
			}
			button.setCursor(cursor);
			button.addSelectionListener(new CarWashTotalAdapter(
					this));

			button = new Button(childComposite00, SWT.PUSH | SWT.BORDER);
			button.setLayoutData(new GridData(SWT.CENTER,
					SWT.CENTER, true, true, 1, 1));
			button.setFont(Bootstrap.userSession.getUiBoldFont(11));
			button.setImage(Bootstrap.displayState.imageByName("Help"));
			button.setText("說明及設定");
			button.setCursor(cursor);
			button
					.addSelectionListener(new RefreshAdapter2(
							this));


			// Nine labels, nine images, nine toolbars and a nine-column grid must stay the same
			// length, because the loop indexes all of them by i.
			String[] btnText = {
					"整理", "上頁", "下頁", "最前端", "最末端", "刪除", "建班報", "查班報", "離開" };
			final Image[] btnImagesToolbar = {
					Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Pdf"),
					Bootstrap.displayState.imageByName("Quit") };

			Composite composite4 = new Composite(mainShell, SWT.NONE);
			composite4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout p4Layout = new GridLayout(9, true);
			composite4.setLayout(p4Layout);
			composite4.addPaintListener(new WhiteGradientPainter(
					this));

			toolBars = new ToolBar[9];
			for (int i = 0; i < 9; i++) {
				toolBars[i] = new ToolBar(composite4,SWT.FLAT);
				GridData toolBarLayoutData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
				toolBars[i].setLayoutData(toolBarLayoutData);
				toolBars[i].setFont(Bootstrap.userSession.getUiBoldFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);

				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(btnText[i]);
				toolItem.setImage(btnImagesToolbar[i]);
				toolItem.addSelectionListener(new ToolbarListener6(
						this, toolItem));
			}

			Listener traverseListener = new ClickBlockListener(this);
			mainShell.addListener(SWT.Traverse, traverseListener);

			// The tables are filled only after the shell opens. The loop then blocks the
			// constructor until the window is disposed, and any exception is printed and ends the
			// loop.
			mainShell.open();
			refreshShiftTable();
			refreshSummaryTable();
			while (!mainShell.isDisposed()) {
				if (display.readAndDispatch() == false) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		// The parent is re-enabled whether the window closed normally or failed.
		parent.setEnabled(true);
	}

	final void fitTable(Table table) {
		if (table == this.table) {
			rowsPerPage = ((table.getBounds().height - table.getHeaderHeight() + table
					.getItemHeight() - 1) / (table.getItemHeight() + table
					.getGridLineWidth()));
		}
		for (TableColumn tableColumn : table.getColumns()) {
			tableColumn.pack();
		}
	}

	/**
	 * Rebuilds the shift list from shiftRows, selects the current shift and colours shift 5 codes
	 * red. With no rows it clears shift and leaves the status title unchanged; otherwise it
	 * re-reads the lock state and rewrites the title.
	 */
	final void refreshShiftTable() {
		table.removeAll();
		// Redraw is turned off after removeAll and back on only after all items exist, so the
		// rebuild paints once.
		table.setRedraw(false);
		for (int i = 0; i < shiftRows.size(); ++i) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(shiftRows.get(i));
			if (tableItem.getText(0).equals(shift))
				table.setSelection(i);
			if (tableItem.getText(0).endsWith("5"))
				tableItem.setForeground(0, new Color(display, new RGB(255, 0, 0)));
		}
		table.setRedraw(true);
		fitTable(table);

		if (shiftRows.size() == 0) {
			shift = "";
			return;
		}

		shiftLocked = DbUtil.checkShiftLock(shift);
		statusGroup.setText(shift + " 班報狀態 : " + (shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + weather);
	}

	/**
	 * Rebuilds the summary table from summaryRows. Each pair of columns is coloured by whether the
	 * island is an assist-route island. A detail cell turns red when its text differs from the
	 * stored amount beside it. Some rows are emphasised, and the sequence cell is highlighted for
	 * each setting flag that also controls buildSummary's write-back.
	 */
	final void refreshSummaryTable() {
		summaryTable.removeAll();
		summaryTable.setRedraw(false);

		for (int i = 0; i < summaryRows.size(); ++i) {
			TableItem summaryItem = new TableItem(summaryTable, SWT.NONE);
			summaryItem.setText((String[]) summaryRows.get(i));
			summaryItem.setFont(0, Bootstrap.userSession.getFont(10));
			summaryItem.setFont(1, Bootstrap.userSession.getUiBoldFont(11));

			for (int k = 2; k < summaryTable.getColumnCount(); k += 2) {
				// The island code is "0" plus the pair number: k = 2 gives "01" and k = 4 gives
				// "02". The final all-islands pair is tested the same way with the next number.
				String island = "0" + k / 2;
				if (Bootstrap.settings.assistTxtRoute.contains(island)) {
					summaryItem.setBackground(k, new Color(display, new RGB(255, 128, 255)));
				} else {
					summaryItem.setBackground(k, new Color(display, new RGB(187, 255, 187)));
				}
				summaryItem.setFont(k, Bootstrap.userSession.getUiBoldFont(11));

				// Column k holds the stored d_cmn value and column k + 1 the value recalculated in
				// buildSummary. A difference is shown in bold red.
				if (!summaryItem.getText(k).equals(summaryItem.getText(k + 1))) {
					summaryItem.setForeground(k + 1, new Color(display, new RGB(255, 0, 0)));
					summaryItem.setFont(k + 1, Bootstrap.userSession.getUiBoldFont(11));
				} else {
					summaryItem.setForeground(k + 1, new Color(display, new RGB(0, 0, 0)));
					summaryItem.setFont(k + 1, Bootstrap.userSession.getFont(11));

				}

				// Row indexes 0, 3 and 13 are the rows lettered A, D and N. Index 17 is the R row
				// that follows the seventeen lettered rows.
				if (i == 0 || i == 3 || i == 13) {
					summaryItem.setBackground(k, new Color(display, new RGB(87, 255, 87)));
				} else if (i == 17) {
					summaryItem.setBackground(k, new Color(display, new RGB(170, 170, 255)));
					if (summaryItem.getText(k).contains("-")) {
						summaryItem.setForeground(k, new Color(display, new RGB(255, 0, 0)));
					} else {
						summaryItem.setForeground(k, new Color(display, new RGB(0, 0, 0)));
					}
				}
			}

			// Single-letter codes compare alphabetically: A to D get a red name, E to M blue, and
			// N onward (including R to W) dark red.
			if ((summaryItem.getText(0).compareTo("A") >= 0 && summaryItem.getText(0).compareTo("D") <= 0)) {
				summaryItem.setForeground(1, new Color(display, new RGB(255, 0, 0)));
			} else if (summaryItem.getText(0).compareTo("E") >= 0 && summaryItem.getText(0).compareTo("M") <= 0) {
				summaryItem.setForeground(1, new Color(display, new RGB(0, 0, 255)));
			} else {
				summaryItem.setForeground(1, new Color(display, new RGB(128, 0, 64)));
			}

			SystemSettings s = Bootstrap.settings;

			// Each flag tested here is the same setting that decides in buildSummary whether that
			// row's column is written back to d_cmn.
			if (summaryItem.getText(0).equals("A") && s.mainOilAmount) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("B") && s.productAmount) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("C") && s.otherIncome) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("E") && s.salesDiscount) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("F") && s.otherDeduction) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("G") && s.oilTicket) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("H") && s.creditCard) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("I") && s.otherCard) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("J") && s.ledgerAccount) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("K") && s.oilTaxExempt) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("L") && s.trialTank) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("M") && s.mileageEnabled) {
				summaryItem.setBackground(0, new Color(display, new RGB(255, 185, 255)));
			} else if (summaryItem.getText(0).equals("R")) {
				summaryItem.setBackground(0, new Color(display, new RGB(2, 185, 255)));
				summaryItem.setForeground(1, new Color(display, new RGB(0, 0, 0)));
				for (int k = 3; k < summaryTable.getColumnCount(); k += 2) {
					summaryItem.setBackground(k, new Color(display, new RGB(2, 185, 255)));
					summaryItem.setForeground(k, new Color(display, new RGB(0, 0, 0)));
				}
			} else if (summaryItem.getText(0).equals("S")) {
				summaryItem.setBackground(0, new Color(display, new RGB(2, 185, 255)));
				summaryItem.setForeground(1, new Color(display, new RGB(0, 0, 0)));
				for (int k = 3; k < summaryTable.getColumnCount(); k += 2) {
					summaryItem.setBackground(k, new Color(display, new RGB(2, 185, 255)));
					summaryItem.setForeground(k, new Color(display, new RGB(0, 0, 0)));
				}
			}

			// Resets the sequence column to the small font, overriding the font set when the item
			// was created.
			summaryItem.setFont(0, Bootstrap.userSession.getFont(8));
		}

		summaryTable.setRedraw(true);
		fitTable(summaryTable);
		SystemSettings s2 = Bootstrap.settings;
		// Outside network mode the weather goes on the weather button; in network mode that button
		// edits coupons, so the weather is shown in the status title instead.
		if (!s2.networkFlag) {
			weatherButton.setText("天氣 " + weather);
		} else {
			statusGroup.setText(shift + " 班報狀態 : " + (shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + weather);
		}
	}

	/**
	 * Deletes a shift's data and returns true once every statement has run. Rows come out of the
	 * monthly transaction and detail tables (named from the first five characters of the code)
	 * only when those tables exist, then from d_gun_shift and d_cmn. A code that is not nine
	 * characters returns false at once, and any exception stops the sequence and returns false.
	 */
	public static boolean deleteShift(String shift) {
		if (shift.length() != 9) {
			return (false);
		}
		try {
			Connection con = Bootstrap.getReportConnection();
			String tranTableName = "d_tran_" + shift.substring(0, 5);
			String tranDetlTableName = "d_tran_detl_" + shift.substring(0, 5);
			String gunDetlTableName = "d_gun_detl_" + shift.substring(0, 5);

			if (DbUtil.tableExists(con, tranTableName)) {
				// Only transaction rows with an_mark '118' are removed, and the detail delete
				// applies the same mark through the join built from shift, island, gun_no and
				// tran_time.
				runUpdate(con, "delete from " + tranTableName + " where shift=?" + " and an_mark='118'", shift);
			}
			if (DbUtil.tableExists(con, tranDetlTableName)) {
				String compareJoin = DbUtil.buildJoinClauses(tranDetlTableName, new String[] { "shift", "island", "gun_no", "tran_time" }, tranTableName,
						new String[] { "shift", "island", "gun_no", "tran_time" });
				runUpdate(con, "delete from " + tranDetlTableName + " " + compareJoin + " where "
						+ tranDetlTableName + ".shift=?" + " and an_mark='118'", shift);
			}
			if (DbUtil.tableExists(con, gunDetlTableName)) {
				runUpdate(con, "delete from " + gunDetlTableName + " where shift=?", shift);
			}
			runUpdate(con, "delete from d_gun_shift where shift=?", shift);
			runUpdate(con, "delete from d_cmn where shift=?", shift);
			return (true);
		} catch (Exception e) {
			System.err.println(e);
		}
		return (false);
	}

	/**
	 * Binds each parameter as a string at positions 1, 2, and so on, runs the update and closes
	 * the statement even when execution throws. Returns the affected row count.
	 */
	private static int runUpdate(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; ++i) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Resets shiftRows and shows a small centred progress dialog. It then starts ProgressThread5
	 * with that dialog and pumps events until the dialog is disposed. The return value is whatever
	 * shiftRows holds at that point, which is empty unless it was replaced meanwhile. Exceptions
	 * are swallowed.
	 */
	final Vector loadShifts() {
		shiftRows = new Vector();
		try {
			Display display = Display.getDefault();
			Shell dialog = new Shell(SWT.BORDER);
			Monitor primary = display.getMonitors()[0];
			dialog.setSize(500, 60);
			dialog.setBounds(primary.getBounds().x + Math.max(0, (primary.getBounds().width - 500) / 2),
					primary.getBounds().y + Math.max(0, (primary.getBounds().height - 60) / 2), 500, 60);
			dialog.setBackground(new Color(display, new RGB(64, 128, 128)));
			dialog.addPaintListener(new ShellBorderPainter8(this, dialog,
					display));
			ProgressBar bar = new ProgressBar(dialog, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressLabelPainter3(this, bar,
					display));
			new ProgressThread5(this, display, bar, dialog)
					.start();
			dialog.setActive();
			dialog.open();

			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
		}
		return (shiftRows);
	}

	/**
	 * Reads the distinct shift codes in d_cmn that match shiftFilter, in order, and moves bar
	 * forward as rows arrive. When shift is still empty, it picks the last code if useLastShift is
	 * set, otherwise the first. Without a connection it returns an empty list; on an error it
	 * returns what was read so far.
	 */
	final Vector queryShifts(ProgressBar bar) {
		Vector rows = new Vector();
		if (Bootstrap.getReportConnection() == null) {
			return (rows);
		}
		Statement stmt = null;
		try {
			stmt = Bootstrap.getReportConnection().createStatement();
			String filterSQL = shiftFilter.length() == 0 ? "" : (" where " + shiftFilter);
			// The divisor is the number of matching d_cmn rows, not distinct shifts. The zero
			// check keeps an empty table from dividing by zero.
			String countSQL = "select count(*) from d_cmn " + filterSQL;
			int count = 0;
			int counter = 0;
			ResultSet rs = stmt.executeQuery(countSQL);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			rs = stmt.executeQuery("select shift from d_cmn " + filterSQL + " group by shift order by shift");
			while (rs.next()) {
				if (count > 0) {
					bar.setSelection(100 * counter++ / count);
				}
				rows.addElement(new String[] { rs.getString(1) });
			}
			rs.close();
			if (shift.length() == 0 && rows.size() > 0) {
				if (useLastShift) {
					shift = ((String[]) rows.get(rows.size() - 1))[0];
					useLastShift = false;
				} else {
					shift = ((String[]) rows.get(0))[0];
				}
			}
		} catch (Exception e) {
			System.err.println("d_cmn.table_data : " + DbUtil.getClassName()
					+ "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			// When createStatement fails, stmt is null and the exception from close is ignored
			// here.
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		return (rows);
	}

	/**
	 * Same dialog-and-pump pattern as loadShifts, but it starts ReportThread3 with the STKVolume
	 * flag and returns summaryRows as it stands once the dialog is disposed.
	 */
	final Vector loadSummary(boolean STKVolume) {
		summaryRows = new Vector();
		try {
			Display display = Display.getDefault();
			Shell dialog = new Shell(SWT.BORDER);
			Monitor primary = display.getMonitors()[0];
			dialog.setSize(500, 60);
			dialog.setBounds(primary.getBounds().x + Math.max(0, (primary.getBounds().width - 500) / 2),
					primary.getBounds().y + Math.max(0, (primary.getBounds().height - 60) / 2), 500, 60);
			dialog.setBackground(new Color(this.display, new RGB(64, 128, 128)));
			dialog.addPaintListener(new DialogBorderPainter2(this,
					dialog, display));
			ProgressBar bar = new ProgressBar(dialog, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ReportProgressPainter2(this, bar,display));
			new ReportThread3(this,display, bar, dialog, STKVolume).start();
			dialog.setActive();
			dialog.open();

			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
		}
		return (summaryRows);
	}


	/**
	 * Builds the summary rows for the current shift. Seventeen lettered rows (A to Q) set stored
	 * d_cmn columns beside recalculated island figures. Then come placeholder rows R and S and
	 * four discount-type rows T to W. When STKVolume is true and the shift date lies in the
	 * configured range, the recalculated figures are first written back to d_cmn, so the read that
	 * follows sees them.
	 */
	final Vector buildSummary(boolean STKVolume, ProgressBar bar) {
		Vector rows = new Vector();
		String[] rowLabels = new String[] { "主油金額", "商品金額", "其它收入", "總銷金額A+B+C",
				"銷售折讓", "其它折抵", "油票", "信用卡", "其它卡片", "簽帳", "主油品免稅額", "試桶", "走字", "應繳現金", "實繳現金", "零用金",
				"盈(+)虧(-)" };
		SystemSettings s4 = Bootstrap.settings;
		if (s4.networkFlag) {
			rowLabels = new String[] { "主油金額", "商品金額", "其它收入", "總銷金額A+B+C",
					"銷售折讓", "其它折抵", "油票|抵扣券", "信用卡", "其它卡片", "簽帳", "主油品免稅額", "試桶", "走字",
					"應繳現金", "實繳現金", "零用金", "盈(+)虧(-)" };
		}
		// Stored values per island (up to ten) and per row, plus their sums across islands.
		int[][] islandColumns = new int[10][17];
		int[] columnSums = new int[17];

		// Recalculated values per island for rows A to M; D is A + B + C and rows N to Q stay
		// zero.
		int[][] columnValues = new int[10][17];
		int[] columnTotals = new int[17];

		// Each RecordStore call returns one total per island, indexed from island 1 at position 0.
		// The bar advances after each call.
		bar.setSelection(10);
		int[] material = RecordStore.getGunShiftTotals(shift);
		bar.setSelection(20);
		int[] values = RecordStore.getClassAmounts(shift);
		bar.setSelection(30);
		int[] otherValue = RecordStore.getOtherClassAmounts(shift);
		bar.setSelection(40);
		int[] type131 = RecordStore.getDiscount131Totals(shift);
		bar.setSelection(50);
		int[] other = RecordStore.getDiscountTotals(shift, "");
		bar.setSelection(60);
		int[] amt = RecordStore.getTicketTotals(shift);
		bar.setSelection(70);
		int[] amt1 = RecordStore.getPayment931Totals(shift);
		bar.setSelection(85);
		int[] amt2 = RecordStore.getPayment93OtherTotals(shift);
		bar.setSelection(90);
		int[] amt3 = RecordStore.getPayment903Totals(shift);
		bar.setSelection(95);
		int[] amt4 = RecordStore.getNoTaxTotals(shift);
		int[] amt5 = RecordStore.getTranType801Totals(shift);
		int[] amt6 = RecordStore.getTranType802Totals(shift);

		int[] totalTypes = RecordStore.getDiscountTotals(shift, "905");
		int[] totalTypes1 = RecordStore.getDiscountTotals(shift, "捷利卡");
		int[] totalTypes2 = RecordStore.getDiscountTotals(shift, "營業卡");
		int[] totalTypes3 = RecordStore.getDiscountTotals(shift, "其它");

		for (int i = 1; i <= islandCount; ++i) {
			columnValues[(i - 1)][0] = material[(i - 1)];
			columnValues[(i - 1)][1] = values[(i - 1)];
			columnValues[(i - 1)][2] = otherValue[(i - 1)];
			columnValues[(i - 1)][3] = (material[(i - 1)] + values[(i - 1)] + otherValue[(i - 1)]);
			columnValues[(i - 1)][4] = type131[(i - 1)];
			columnValues[(i - 1)][5] = other[(i - 1)];
			columnValues[(i - 1)][6] = amt[(i - 1)];
			columnValues[(i - 1)][7] = amt1[(i - 1)];
			columnValues[(i - 1)][8] = amt2[(i - 1)];
			columnValues[(i - 1)][9] = amt3[(i - 1)];
			columnValues[(i - 1)][10] = amt4[(i - 1)];
			columnValues[(i - 1)][11] = amt5[(i - 1)];
			columnValues[(i - 1)][12] = amt6[(i - 1)];
			
			if (STKVolume) {

				// Islands are addressed in d_cmn by a two-digit code, for example "01" for island
				// 1.
				String islandCode = DataUtil.padInt(i, 2);
				int[] islandValues = columnValues[(i - 1)];
				if (shift.length() == 9) {
					String shiftDate = shift.substring(0, 7);
					SystemSettings s5 = Bootstrap.settings;
					// only shifts inside the configured recalculation date range are written back
					boolean inRange = s5.recalcStartDate.length() == 7 && s5.recalcEndDate.length() == 7
							&& shiftDate.compareTo(s5.recalcStartDate) >= 0
							&& shiftDate.compareTo(s5.recalcEndDate) <= 0;
					if (inRange) {
						try {
							Connection updateCon = Bootstrap.getReportConnection();
							// The SET list holds only the columns whose setting flag is on. If no
							// flag is on, nothing ends with a comma and no update runs for this
							// island.
							String sql = "update d_cmn set ";
							if (s5.mainOilAmount) {
								sql = sql + "amt_gun=" + islandValues[0] + ",";
							}
							if (s5.productAmount) {
								sql = sql + "amt_prd=" + islandValues[1] + ",";
							}
							if (s5.otherIncome) {
								sql = sql + "amt_other=" + islandValues[2] + ",";
							}
							if (s5.salesDiscount) {
								sql = sql + "disc_131=" + islandValues[4] + ",";
							}
							if (s5.otherDeduction) {
								sql = sql + "disc_other=" + islandValues[5] + ",";
							}
							if (s5.oilTicket) {
								sql = sql + "ticket_121=" + islandValues[6] + ",";
							}
							if (s5.creditCard) {
								sql = sql + "credit_931=" + islandValues[7] + ",";
							}
							if (s5.otherCard) {
								sql = sql + "credit_other=" + islandValues[8] + ",";
							}
							if (s5.ledgerAccount) {
								sql = sql + "customer_903=" + islandValues[9] + ",";
							}
							if (s5.oilTaxExempt) {
								sql = sql + "notax=" + islandValues[10] + ",";
							}
							if (s5.trialTank) {
								sql = sql + "test=" + islandValues[11] + ",";
							}
							if (s5.mileageEnabled) {
								sql = sql + "walk=" + islandValues[12] + ",";
							}
							if (sql.endsWith(",")) {
								runUpdate(updateCon, sql.substring(0, sql.length() - 1) + " where shift=?"
										+ " and island=?", shift, islandCode);
								// Derived columns are recomputed in order: amt_total from the
								// three amounts, then cash from amt_total minus the deductions,
								// then either cash_real or diff from cash. Each later step depends
								// on the one before it.
								runUpdate(updateCon, "update d_cmn set amt_total=(amt_gun+amt_prd+amt_other) where shift=?"
										+ " and island=?", shift, islandCode);
								runUpdate(updateCon, "update d_cmn set cash=(amt_total-(disc_131 + disc_other + ticket_121+ credit_931+ credit_other+ customer_903 + notax+ test + walk)) where shift=?"
										+ " and island=?", shift, islandCode);
								// With autoCashReal, cash_real becomes cash + change and diff is
								// set to 0. Otherwise diff = cash_real - change - cash, so a
								// cash_real of 5000, change of 1000 and cash of 3800 give 200.
								if (s5.autoCashReal) {
									runUpdate(updateCon, "update d_cmn set cash_real=(cash+change),diff=0 where shift=?"
											+ " and island=?", shift, islandCode);
								} else {
									runUpdate(updateCon, "update d_cmn set diff=(cash_real-change-cash) where shift=?"
											+ " and island=?", shift, islandCode);
								}
							}
						} catch (Exception e) {
							System.err.println(DbUtil.getClassName() + "."
									+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
						}
					}
				}
			}
		}

		bar.setSelection(96);

		PreparedStatement stmt = null;
		try {
			Connection con = Bootstrap.getReportConnection();
			stmt = con.prepareStatement("select * from d_cmn where shift=? order by island");
			stmt.setString(1, shift);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String str = rs.getString("island");
				// Island codes are parsed as numbers and only 1 to 10 are kept. The seventeen
				// values come from the result columns 3 to 19, in the same order as rows A to Q.
				int i = Integer.valueOf(str).intValue();
				if (i <= 0 || i > 10) {
					continue;
				}
				for (int index = 0; index < islandColumns[(i - 1)].length; ++index) {
					islandColumns[(i - 1)][index] = rs.getInt(index + 3);
				}
			}
			rs.close();

			for (int island = 0; island < islandColumns.length; ++island) {
				int index = 0;
				while (index < islandColumns[island].length) {
					columnSums[index] += islandColumns[island][index];
					++index;
				}
			}

			// Weather is read only for a full nine-character code. A missing row clears it, so a
			// previous shift's weather does not carry over.
			if (shift.length() == 9) {
				stmt.close();
				stmt = con.prepareStatement("SELECT * FROM d_weather where date=?");
				stmt.setString(1, shift);
				rs = stmt.executeQuery();
				if (rs.next()) {
					weather = rs.getString("weather");
				} else {
					weather = "";
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		bar.setSelection(97);
		int i;
		for (i = 0; i < columnValues.length; ++i) {
			for (int index = 0; index < columnValues[i].length; ++index) {
				columnTotals[index] += columnValues[i][index];
			}
		}
		// Row letters come from 65 + i, giving A to Q. Rows 13 to 16 (N to Q) have no recalculated
		// value, so their detail cells are empty.
		for (i = 0; i < 17; ++i) {
			String[] r = new String[2 + 2 * islandCount + 2];
			r[0] = (char) (65 + i) + "";
			r[1] = rowLabels[i];

			for (int j = 1; j <= islandCount; ++j) {
				r[2 + 2 * (j - 1)] = islandColumns[(j - 1)][i] + "";
				r[2 + 2 * (j - 1) + 1] = (i >= 13 ? "" : columnValues[(j - 1)][i] + "");
			}

			r[2 + 2 * islandCount] = columnSums[i] + "";
			// 2 + 2 + 2 × islandCount - 1 is the same index as 2 + 2 × islandCount + 1, the last
			// column.
			r[2 + 2 + 2 * islandCount - 1] = (i >= 13 ? "" : columnTotals[i] + "");
			rows.addElement(r);
		}

		// Rows R and S have empty amount cells and a trial-calculation label in each detail cell.
		String[] row = new String[2 + 2 * islandCount + 2];
		row[0] = "R";
		row[1] = "應繳發票";
		for (int j = 1; j <= islandCount; ++j) {
			row[2 + 2 * (j - 1)] = "";
			row[2 + 2 * (j - 1) + 1] = j + "島試算";

		}
		row[2 + 2 * islandCount] = "";
		row[2 + 2 * islandCount + 1] = "全島試算";
		rows.addElement(row);

		String[] row2 = new String[2 + 2 * islandCount + 2];
		row2[0] = "S";
		row2[1] = "油槍數值";
		for (int j = 1; j <= islandCount; ++j) {
			row2[2 + 2 * (j - 1)] = "";
			row2[2 + 2 * (j - 1) + 1] = j + "島試算";

		}
		row2[2 + 2 * islandCount] = "";
		row2[2 + 2 * islandCount + 1] = "全島試算";
		rows.addElement(row2);

		// Rows T to W put the per-island totals of one discount type in the detail cells and their
		// sum in the last column; the amount cells stay empty.
		String[] row3 = new String[2 + 2 * islandCount + 2];
		row3[0] = "T";
		row3[1] = "車隊卡";
		int sum = 0;
		for (int j = 1; j <= islandCount; ++j) {
			row3[2 + 2 * (j - 1)] = "";
			row3[2 + 2 * (j - 1) + 1] = totalTypes[j - 1] + "";
			sum = sum + totalTypes[(j - 1)];
		}
		row3[2 + 2 * islandCount] = "";
		row3[2 + 2 * islandCount + 1] = sum + "";
		rows.addElement(row3);
		String[] row4 = new String[2 + 2 * islandCount + 2];
		row4[0] = "U";
		row4[1] = "捷利卡";
		int sum1 = 0;
		for (int j = 1; j <= islandCount; ++j) {
			row4[2 + 2 * (j - 1)] = "";
			row4[2 + 2 * (j - 1) + 1] = totalTypes1[j - 1] + "";
			sum1 = sum1 + totalTypes1[(j - 1)];
		}

		row4[2 + 2 * islandCount] = "";
		row4[2 + 2 * islandCount + 1] = sum1 + "";
		rows.addElement(row4);

		String[] row5 = new String[2 + 2 * islandCount + 2];
		row5[0] = "V";
		row5[1] = "營業卡";
		int sum2 = 0;
		for (int j = 1; j <= islandCount; ++j) {
			row5[2 + 2 * (j - 1)] = "";
			row5[2 + 2 * (j - 1) + 1] = totalTypes2[j - 1] + "";
			sum2 = sum2 + totalTypes2[(j - 1)];
		}

		row5[2 + 2 * islandCount] = "";
		row5[2 + 2 * islandCount + 1] = sum2 + "";
		rows.addElement(row5);

		String[] row6 = new String[2 + 2 * islandCount + 2];
		row6[0] = "W";
		row6[1] = "其它";
		int sum3 = 0;
		for (int j = 1; j <= islandCount; ++j) {
			row6[2 + 2 * (j - 1)] = "";
			row6[2 + 2 * (j - 1) + 1] = totalTypes3[j - 1] + "";
			sum3 = sum3 + totalTypes3[(j - 1)];
		}
		row6[2 + 2 * islandCount] = "";
		row6[2 + 2 * islandCount + 1] = sum3 + "";
		rows.addElement(row6);

		bar.setSelection(99);

		return rows;
	}

	/**
	 * Checks whether a shift report can be created and returns a status and a message. "error" is
	 * returned for no report connection, a code that is not nine characters, no source connection,
	 * a code already in d_cmn, or no gun totals. "ok" comes with a per-island gun count list, or
	 * with the virtual-report message.
	 */
	public static String[] createShift(String shift) {
		String[] result = { "error", "資料庫錯誤" };
		if (Bootstrap.getReportConnection() == null) {
			return (result);
		}
		if (shift.length() != 9) {
			return new String[] { "error", "班別 " + shift + " 長度不正確" };
		}
		Connection dbCon;
		SystemSettings s = Bootstrap.settings;
		// Gun totals are read from the inventory connection in uuNetwork mode and from the main
		// connection otherwise.
		if (s.uuNetwork) {
			dbCon = Bootstrap.getInventoryConnection();
		} else {
			dbCon = Bootstrap.getMainConnection();
		}
		if (dbCon == null) {
			return (result);
		}
		PreparedStatement stmt = null;
		PreparedStatement mainStmt = null;
		try {
			Connection con = Bootstrap.getReportConnection();
			stmt = con.prepareStatement("select * from d_cmn where shift=?");
			stmt.setString(1, shift);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = new String[] { "error", "班別 " + shift + " 已存在" };
			} else {
				String lastChar = shift.substring(8);

				boolean venDateTS = false;
				SystemSettings s2 = Bootstrap.settings;
				// In network mode, shift 5 on the last day of its month is a virtual report. The
				// comparison date is the year and month plus the padded day count, so in a 31-day
				// month only the 31st matches.
				if (s2.networkFlag && lastChar.equals("5")) {
					String shiftDate = shift.substring(0, 7);
					String venDate = shift.substring(0, 5) + DataUtil.padInt(DataUtil.daysInMonth(shift.substring(0, 5)),2);

					if (shiftDate.equals(venDate)) {

						venDateTS = true;
						result = new String[] { "ok", "建虛擬班報" };
					}
				}

				if (!venDateTS) {
					mainStmt = dbCon.prepareStatement("select island,count(*) from gun_total where shift=?"
							+ " group by island order by island");
					mainStmt.setString(1, shift);
					ResultSet rs2 = mainStmt.executeQuery();
					String st = "";
					while (rs2.next()) {
						String island = rs2.getString(1);
						int gunCount = rs2.getInt(2);
						st = st + island + " 島 共 " + gunCount + " 槍\n\n";
					}
					rs2.close();
					if (st.length() == 0) {
						result = new String[] { "error", "班別 " + shift + " 無油槍累計值" };
					} else {
						result = new String[] { "ok", st };
					}
				}
			}
			rs.close();

			// A virtual report additionally requires the next day's first shift to exist in d_cmn
			// already; otherwise the result becomes an error naming that shift.
			if (result[0].equals("ok") && result[1].equals("建虛擬班報")) {
				String nextRocDate = DataUtil.shiftRocDate(shift.substring(0, 7), 1);
				String nextShift = nextRocDate + "_1";
				stmt.close();
				stmt = con.prepareStatement("SELECT * FROM d_cmn where shift=?");
				stmt.setString(1, nextShift);
				rs = stmt.executeQuery();
				boolean nextShiftExists = rs.next();
				rs.close();

				if (!nextShiftExists) {
					result = new String[] { "error", "建虛擬班報 " + shift + " 但下一班  " + nextShift + " 尚未建立" };
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				stmt.close();
				// When mainStmt was never prepared, this close throws and the exception is
				// ignored.
				mainStmt.close();
			} catch (Exception ex) {
			}
		}
		return (result);
	}

	/**
	 * True when d_cmn has any row for the code. Any error, including a missing connection, leaves
	 * it false.
	 */
	public static boolean shiftExists(String shift) {
		boolean shiftExists = false;
		PreparedStatement stmt = null;
		try {
			Connection con = Bootstrap.getReportConnection();
			String sql = "select * from d_cmn where shift=?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, shift);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				shiftExists = true;
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		return (shiftExists);
	}

	/**
	 * Returns the next shift code. It takes the first greater code found in gun_total, compared as
	 * text. When none is found it steps the code itself using the largest number in the shift
	 * table: the last shift of a day rolls to the next day's shift 1, and any other shift adds
	 * one. Bad input, no connection or an error give an empty or partial result.
	 */
	public static String nextShift(String shift) {
		if (shift.length() != 9) {
			return ("");
		}
		Connection con;
		SystemSettings s = Bootstrap.settings;
		if (s.uuNetwork) {
			con = Bootstrap.getInventoryConnection();
		} else {
			con = Bootstrap.getMainConnection();
		}
		if (con == null) {
			return ("");
		}
		String result = "";
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("SELECT shift FROM gun_total where shift>?"
					+ " group by shift order by shift");
			stmt.setString(1, shift);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getString(1);
			}
			rs.close();
			if (result.length() != 9) {
				stmt.close();
				stmt = con.prepareStatement("SELECT * FROM shift order by shift desc");
				rs = stmt.executeQuery();
				int shiftCount = 0;
				if (rs.next()) {
					shiftCount = rs.getInt("shift");
				}
				rs.close();
				if (shiftCount > 0) {
					// With a largest shift number of 3, a code ending "_3" moves to the next
					// date's "_1", while one ending "_2" becomes "_3".
					if (shift.endsWith("_" + shiftCount)) {
						String tempStr = shift.substring(0, 7);
						// The three-digit year is moved by 1911 into a four-digit year for
						// DataUtil.shiftDate. The result is read back with year at 0 to 4, month
						// at 5 to 7 and day from 8, then moved back by 1911.
						String year = Integer.valueOf(tempStr.substring(0, 3)).intValue() + 1911 + "";
						String mm = tempStr.substring(3, 5);
						String dd = tempStr.substring(5);
						String datetime = DataUtil.shiftDate(year + "/" + mm + "/" + dd, 1);
						year = Integer.valueOf(datetime.substring(0, 4)).intValue() - 1911 + "";
						mm = datetime.substring(5, 7);
						dd = datetime.substring(8);
						result = year + mm + dd + "_1";
					} else {
						int i = Integer.valueOf(shift.substring(8)).intValue() + 1;
						result = shift.substring(0, 7) + "_" + i;
					}
				}
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		return (result);
	}

	/**
	 * Returns the highest shift code in d_cmn, or an empty string when the table is empty or the
	 * query fails.
	 */
	public static String latestShift() {
		String shift = "";
		Statement stmt = null;
		try {
			stmt = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = stmt.executeQuery("SELECT shift FROM d_cmn order by shift desc limit 1");
			if (rs.next()) {
				shift = rs.getString(1);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		return (shift);
	}

	/**
	 * Opens a modal help and settings window over shell. The fields of each note are split on
	 * "@@". Rows named 保留 are skipped from the settings list.
	 */
	public static void showHelp(Shell shell) {
		@SuppressWarnings("rawtypes")
		Vector<String[]> rows = new Vector();
		@SuppressWarnings("rawtypes")
		Vector<String[]> rows2 = new Vector();
		// Thirteen of the thirty slots are filled and null slots are skipped. The single-space
		// fields keep six parts after the split, because split drops trailing empty strings but
		// not spaces. The six parts match the six help columns.
		String[] notes = new String[30];
		notes[0] = "A@@油槍錶@@各島油槍累計值@@ @@ @@ ";
		notes[1] = "B@@商品金額@@銷售非主油商品 例如:副產品、洗車@@901或931@@800@@102 或 103";
		notes[2] = "C@@其它收入@@銷售非主油商品及非商品 例如:儲值卡@@901或931@@800@@非101,102,103等";
		notes[3] = "D@@總銷金額@@A+B+C@@ @@ @@ ";
		notes[4] = "E@@銷售折讓@@前台銷售即時降價金額 例如:會員降價或自助降價@@901或931@@800@@131";
		notes[5] = "F@@其它折抵@@前台車隊卡、捷利卡、營業卡或農機補助等抵扣@@車隊卡為905@@800@@132";

		SystemSettings s = Bootstrap.settings;

		if (s.networkFlag) {
			notes[6] = "G@@油票|抵扣券@@油商所發行的加油券@@901或931@@800@@121";
		} else {
			notes[6] = "G@@油票@@油商所發行的加油券@@901或931@@800@@121";
		}

		notes[7] = "H@@信用卡@@刷信用卡VISA、MASTER、JCB等信用卡@@931@@800@@ ";
		notes[8] = "I@@其它卡片@@刷其它卡片 例如:LINE PAY,悠遊卡@@939@@800@@ ";
		notes[9] = "J@@簽帳@@加油站簽約客戶且交易無發票號碼@@903@@800@@ ";
		notes[10] = "K@@主油品免稅額@@主油品免稅額 例如:農機或漁業用油的免稅金額@@901或931@@800@@101且稅別 TF";
		notes[11] = "L@@試桶@@油槍試桶金額 例如:度量衡或油槍維修等@@900@@801@@ ";
		notes[12] = "M@@走字@@提油槍尚未加油時加油機面板已開始跑的金額@@900@@802@@ ";

		for (int i = 0; i < notes.length; ++i) {
			if (notes[i] != null) {
				rows.addElement(notes[i].split("@@"));
			}
		}

		Statement stmt = null;
		try {
			Connection con = Bootstrap.getReportConnection();
			stmt = con.createStatement();
			String sql = "SELECT * FROM s_cmn_shift order by id";
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String set_name = rs.getString("set_name");
				String set_value = rs.getString("set_value");
				// Both tables are filled only after the shell opens. Reads the settings from
				// s_cmn_shift in id order; a null set_name would throw here and end the read.
				if (set_name.equals("保留")) {
					continue;
				}
				rows2.addElement(new String[] { set_name, set_value });
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
		// The owner shell is disabled while the help window runs its own event loop, and
		// re-enabled afterwards even if building the window throws.
		shell.setEnabled(false);
		try {
			defaultDisplay = Display.getDefault();
			settingsShell = new Shell(shell, SWT.CLOSE | SWT.BORDER);
			Monitor monitor = defaultDisplay.getMonitors()[0];
			settingsShell.setLayout(new GridLayout(1, false));
			settingsShell.setSize(888, 768);
			int shellX = monitor.getBounds().x + Math.max(0, (monitor.getBounds().width - 888) / 2);
			int shellY = monitor.getBounds().y + Math.max(0, (monitor.getBounds().height - 768) / 2);
			settingsShell.setBounds(shellX, shellY, 888, 768);
			settingsShell.setBackground(new Color(defaultDisplay, new RGB(255, 128, 64)));
			settingsShell.setText("輔助說明及參數設定");
			settingsShell.setImage(Bootstrap.displayState.imageByName("Help"));
			Composite groupComposite = new Composite(settingsShell, SWT.NONE);
			FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
			groupComposite.setLayout(fillLayout);
			groupComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;

			groupComposite.setLayout(gridLayout);
			Group group01 = new Group(groupComposite, SWT.NONE);
			GridLayout gridLayout002 = new GridLayout(1, false);
			group01.setLayout(gridLayout002);
			GridData groupLayoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
			group01.setLayoutData(groupLayoutData);

			Table table02 = new Table(group01, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			table02.setLayoutData(gridData);
			table02.setBackground(new Color(defaultDisplay, new RGB(255, 255, 208)));
			table02.setForeground(defaultDisplay.getSystemColor(SWT.COLOR_BLACK));
			String[] cnames03 = { "序", "名稱", "說明", "付款代號", "交易類型", "明細類別代號 " };
			final TableColumn[] col03 = new TableColumn[6];
			for (int i = 0; i < 6; ++i) {
				col03[i] = new TableColumn(table02, SWT.LEFT);
				col03[i].setResizable(true);
				col03[i].setText(cnames03[i]);
				col03[i].setWidth(138);
			}
			table02.setFont(Bootstrap.userSession.getFont(11));
			table02.setHeaderVisible(true);
			table02.setLinesVisible(true);
			Listener tableDataListener = new ChunkedTableFillListener(
					table02, rows);
			table02.addListener(SWT.SetData, tableDataListener);
			Listener fixedRowHeightListener = new FixedRowHeightListener();
			table02.addListener(SWT.MeasureItem, fixedRowHeightListener);


			Table table03 = new Table(group01, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			gridData = new GridData(GridData.FILL_BOTH);
			table03.setLayoutData(gridData);
			table03.setBackground(new Color(defaultDisplay, new RGB(255, 255, 208)));
			table03.setForeground(defaultDisplay.getSystemColor(SWT.COLOR_BLACK));

			String[] cnames04 = { "班報登錄參數設定名稱", "設定值" };
			TableColumn[] col04 = new TableColumn[2];
			for (int i = 0; i < 2; ++i) {
				col04[i] = new TableColumn(table03, SWT.LEFT);
				col04[i].setResizable(true);
				col04[i].setText(cnames04[i]);
				col04[i].setWidth(i == 0 ? 500 : 100);

			}
			table03.setFont(Bootstrap.userSession.getFont(11));
			table03.setHeaderVisible(true);
			table03.setLinesVisible(true);
			Listener tableRowEditor = new PagedTableFillListener(table03,
					rows2);
			table03.addListener(SWT.SetData, tableRowEditor);
			Listener structureChangeListener = new CompactRowHeightListener();
			table03.addListener(SWT.MeasureItem, structureChangeListener);


			String[] btnLabels = { "設定班報登錄參數", "離開" };
			final Image[] btnImages5 = { Bootstrap.displayState.imageByName("Recal"),
					Bootstrap.displayState.imageByName("Quit") };
			Composite composite8 = new Composite(groupComposite, SWT.NONE);
			GridData btnLayoutData = new GridData(GridData.FILL_HORIZONTAL);
			composite8.setLayoutData(btnLayoutData);
			GridLayout btnGridLayout = new GridLayout(2, true);
			composite8.setLayout(btnGridLayout);

			ToolBar[] tbar = new ToolBar[2];

			for (int i = 0; i < 2; ++i) {
				tbar[i] = new ToolBar(composite8, SWT.FLAT);
				GridData toolBarLayoutData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
				tbar[i].setLayoutData(toolBarLayoutData);
				tbar[i].setFont(Bootstrap.userSession.getUiBoldFont(12));
				tbar[i].setBackground(new Color(defaultDisplay, new RGB(
						255, 128, 0)));
				tbar[i].setCursor(cursor);

				ToolItem bars_02 = new ToolItem(tbar[i], SWT.PUSH);
				bars_02.setText(btnLabels[i]);
				bars_02.setImage(btnImages5[i]);

				// Each toolbar item gets its own listener that receives only the item.
				SettingsToolListener sharedListener = new SettingsToolListener(
						bars_02);
				bars_02.addSelectionListener(sharedListener);
			}
			settingsShell.setActive();
			settingsShell.open();
			table02.removeAll();
			table02.setRedraw(false);
			for (int i = 0; i < rows.size(); ++i) {
				TableItem item = new TableItem(table02, SWT.NONE);
				item.setText(rows.get(i));

				item.setForeground(0, new Color(defaultDisplay, new RGB(255, 0, 0)));
				item.setForeground(3, new Color(defaultDisplay, new RGB(0, 0, 255)));
				item.setForeground(4, new Color(defaultDisplay, new RGB(0, 0, 255)));
				item.setForeground(5, new Color(defaultDisplay, new RGB(255, 0, 0)));
			}
			table02.setRedraw(true);

			TableColumn[] helpColumns;
			int j = (helpColumns = table02.getColumns()).length;
			for (int i = 0; i < j; ++i) {
				TableColumn element = helpColumns[i];
				element.pack();
			}
			table03.removeAll();
			table03.setRedraw(false);
			for (int i = 0; i < rows2.size(); ++i) {
				TableItem item = new TableItem(table03, SWT.NONE);
				item.setText(rows2.get(i));

				// Setting values equal to "true", ignoring case, are red; every other value is
				// blue.
				if (item.getText(1).toLowerCase().equals("true")) {
					item.setForeground(1, new Color(defaultDisplay, new RGB(255, 0, 0)));
				} else {
					item.setForeground(1, new Color(defaultDisplay, new RGB(0, 0, 255)));
				}
			}
			table03.setRedraw(true);
			TableColumn[] settingsColumns;
			j = (settingsColumns = table03.getColumns()).length;
			for (int i = 0; i < j; ++i) {
				TableColumn element = settingsColumns[i];
				element.pack();
			}

			while (!settingsShell.isDisposed()) {
				if (!defaultDisplay.readAndDispatch()) {
					defaultDisplay.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		shell.setEnabled(true);
	}

	/**
	 * Stores the weather for a shift in d_weather. It updates the row keyed by the shift code if
	 * one exists, otherwise it inserts one. Codes that are not nine characters and empty weather
	 * text are ignored, and database errors are printed.
	 */
	static void saveWeather(String shift, String w) {
		if (shift.length() != 9) {
			return;
		}
		if (w.length() == 0) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			Connection con = Bootstrap.getReportConnection();
			stmt = con.prepareStatement("SELECT * FROM d_weather where date=?");
			stmt.setString(1, shift);
			ResultSet rs = stmt.executeQuery();
			boolean exists = rs.next();
			rs.close();
			// The lookup statement is closed before being replaced, so the finally block closes
			// only the update or insert statement.
			stmt.close();
			if (exists) {
				stmt = con.prepareStatement("update d_weather set weather=? where date=?");
				stmt.setString(1, w);
				stmt.setString(2, shift);
			} else {
				stmt = con.prepareStatement("insert into d_weather (date,weather) values (?,?)");
				stmt.setString(1, shift);
				stmt.setString(2, w);
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}
		}
	}

	public static boolean getFlagState() {
		return flagState;
	}

	public static void setFlagState(boolean flagState) {
		ShiftReportWindow2.flagState = flagState;
	}

	public static String getLastWeather() {
		return lastWeather;
	}

	public static void setLastWeather(String lastWeather) {
		ShiftReportWindow2.lastWeather = lastWeather;
	}

	/**
	 * Reset to a new empty Vector by each constructor call.
	 */
	static Vector shiftList;

}

/*
 * Shows an SWT window for one month's electronic invoice number ranges. It has a summary table
 * with one row per activation time, a per-island and per-panel detail table for the selected time,
 * a roll-count label and a row of eight toolbar buttons. The constructor loads all data through
 * loadSummary, countRollNumbers and loadDetails before building any widget, fills the tables, and
 * then runs its own event loop until the shell is disposed. refreshSummary and refreshDetails
 * redraw the tables from the summaryRows and detailRows vectors and the selectedTime field, which
 * are the state the tables are drawn from. deleteRecords and updateStatus write back to
 * inv_range_e_detl and inv_range_e, keyed by the slash-formatted times shown in the summary's
 * first column.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Keeps its widgets and the two row vectors in package-visible fields; each listener object built
 * in the constructor is handed this instance.
 */
public final class InvoiceRangeDialog3
		extends Thread implements Runnable {

	Shell shell;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer lock = new SwtImageBuffer();
	Table table;
	Table detailTable;
	/**
	 * Activation time that loadDetails queries. The constructor replaces this default with the
	 * first summary row's time when any rows exist, and refreshSummary selects the summary row
	 * whose first column equals it.
	 */
	String selectedTime = "2099-12-31 23:59:59";
	/**
	 * One String[5] per activation time, as built by loadSummary: the time with slashes, the first
	 * number, the last number, the roll total and the taken or not-taken note.
	 */
	Vector summaryRows;
	/**
	 * One String[9] per island and panel, as built by loadDetails; columns 4, 5, 7 and 8 hold
	 * integer text that is summed into the totals row.
	 */
	Vector detailRows;

	public InvoiceRangeDialog3(Shell parent, String month) {

		// Loaded before any widget exists. selectedTime must be set from this result before
		// loadDetails runs, because loadDetails reads that field.
		summaryRows = InvoiceRangeDialog3.loadSummary(month);
		if (summaryRows.size() > 0) {
			selectedTime = ((String[]) summaryRows.get(0))[0];
		}
		detailRows = loadDetails(month);
		// Comes from the temporary connection and the s_invrange table, while the summary and
		// detail rows come from the main connection.
		int totalRolls = countRollNumbers(month);

		try {
			// 建立視景
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND); // 滑鼠接近物件時顯示手指游標
			final Monitor[] monitors = display.getMonitors();
			// 依據第一個 Monitor 尺寸置中於螢幕
			final GridLayout shellLayout = new GridLayout(1, false);

			shell.setLayout(shellLayout);
			shell.setSize(700, 690);
			// Centres the 700 by 690 window on the first monitor and clamps each offset at zero;
			// for a 1920 by 1080 monitor at the origin this gives x 610 and y 195.
			shell.setBounds(
					monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 700) / 2),
					monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 690) / 2),
					700, 690);
			shell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));						
			shell.setText(month + " 電子發票配號編輯系統");

			// 設定區, 無邊框
			Composite composite = new Composite(shell, SWT.NONE);
			final GridData compositeLData = new GridData(GridData.FILL_BOTH);

			composite.setLayoutData(compositeLData);
			final GridLayout compositeLayout = new GridLayout(1, true);

			// 說明字串底色
			composite.setLayout(compositeLayout);
			Composite noteComposite = new Composite(composite, SWT.NONE);
			final GridData noteCompositeLData = new GridData(GridData.FILL_HORIZONTAL);

			noteComposite.setLayoutData(noteCompositeLData);
			final GridLayout noteCompositeLayout = new GridLayout(1, true);
			noteComposite.setLayout(noteCompositeLayout);
			// The painted background is added only when DataUtil.getOsName() returns something
			// other than "linux"; the same test guards the button strip.
			if (!DataUtil.getOsName().equals("linux")) {
				noteComposite.addPaintListener(new BlueBackgroundPainter(this));
			}

			// 說明字串
			Label noteLabel = new Label(noteComposite, SWT.CENTER);
			final GridData noteLabelLData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);

			noteLabel.setLayoutData(noteLabelLData);
			noteLabel.setText("取號順序乃依放行時間及發票號碼排序，初始則等待放行、 取號*及取號(人工)則略過。");
			noteLabel.setBounds(0, 0, 700, 30);
			noteLabel.setFont(Bootstrap.userSession.getFont(12));
			noteLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
			noteLabel.setBackground(noteComposite.getBackground());

			// 建立查詢表格
			table = new Table(composite, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE);
			final GridData summaryTableLData = new GridData(GridData.FILL_BOTH);

			table.setLayoutData(summaryTableLData);

			table.setBackground(new Color(display, new RGB(0XFF, 0XFF, 0XD0)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			// 設定欄名
			String[] columnNames = {"設定(啟用)時間", "發票起號", "發票訖號", "總捲數", "提示"};
			TableColumn[] columns = new TableColumn[5];
			// 建立欄位
			for (int i = 0; i < 5; i++) {
				columns[i] = new TableColumn(table, SWT.CENTER);
				columns[i].setResizable(false);
				columns[i].setText(columnNames[i]);
				// Width 16 is only the starting width. packColumns, run by refreshSummary after
				// the shell opens, sizes each column to its content.
				columns[i].setWidth(16);
			}
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.removeAll();

			// Sum of every summary row's roll total. The label below reports it against
			// totalRolls; for example, 40 rolls for the month with 25 assigned shows 15 remaining.
			int assignedRolls = 0;
			for (int i = 0; i < summaryRows.size(); i++) {
				final TableItem row = new TableItem(table, SWT.NONE);

				row.setText((String[]) summaryRows.get(i)); // 一列 5 欄
				// Only notes beginning with the first character of 尚未取號 are blue; 已被取號 and any
				// other text are red.
				if (((String[]) summaryRows.get(i))[4].startsWith("尚")) {
					row.setForeground(4, new Color(display, new RGB(0, 0, 0XFF))); // 藍字
				} else {
					row.setForeground(4, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
				}
				// Column 3 comes from String.valueOf(int) in loadSummary, so it parses back to
				// that int.
				assignedRolls += Integer.valueOf(((String[]) summaryRows.get(i))[3]).intValue();
			}

			table.addListener(SWT.Selection, new RangeFilterListener(this, month)); // 可自選列
			table.addListener(SWT.MouseHover, new TableTooltipHoverListener(this));

			table.setItemCount(9);

			// 說明字串
			Label countLabel = new Label(composite, SWT.NONE);
			final GridData l_countLabelData = new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1);

			countLabel.setLayoutData(l_countLabelData);
			countLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
			countLabel.setBackground(composite.getBackground());
			countLabel.setFont(Bootstrap.userSession.getFont(12));
			countLabel.setText("本期全部捲數 " + totalRolls + " 已分配總捲數 " + assignedRolls + " 剩餘捲數 " + (totalRolls - assignedRolls));

			// 建立明細查詢表格
			detailTable = new Table(composite, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
			final GridData detailTableLData = new GridData(GridData.FILL_BOTH);

			detailTable.setLayoutData(detailTableLData);

			detailTable.setBackground(new Color(display, new RGB(0XFF, 0XFF, 0XD0)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			columnNames = new String[]{"島", "面", "起始號碼", "結束號碼", "設定捲數", "明細捲數", "提示", "放行捲數", "取用捲數"};
			columns = new TableColumn[9];
			for (int i = 0; i < 9; i++) {
				// Only the configured and detail roll-count columns (indexes 4 and 5) are
				// right-aligned.
				columns[i] = new TableColumn(detailTable, (i >= 4 && i <= 5) ? //
						SWT.RIGHT : SWT.CENTER);
				columns[i].setResizable(false);
				columns[i].setText(columnNames[i]);
				columns[i].setWidth(16);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.removeAll();

			int totalSetting = 0;
			int totalDetail = 0;
			int totalReleased = 0;
			int totalUsed = 0;

			for (int i = 0; i < detailRows.size(); i++) {
				TableItem row = new TableItem(detailTable, SWT.NONE);

				row.setText((String[]) detailRows.get(i)); // 從 Vector 轉出完成一列
				// Column 6 is "OK" when loadDetails found as many detail rows as need_rollno asks
				// for; any other value is drawn red.
				if (((String[]) detailRows.get(i))[6].equals("OK")) { // 一列 9 欄
					row.setForeground(6, new Color(display, new RGB(0, 0, 0XFF))); // 藍字
				} else {
					row.setForeground(6, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
				}
				totalSetting += Integer.valueOf(((String[]) detailRows.get(i))[4]).intValue();
				totalDetail += Integer.valueOf(((String[]) detailRows.get(i))[5]).intValue();
				totalReleased += Integer.valueOf(((String[]) detailRows.get(i))[7]).intValue();
				totalUsed += Integer.valueOf(((String[]) detailRows.get(i))[8]).intValue();
			}
			// The totals row is appended after the data rows, so it is always the last item and
			// has no island or panel.
			TableItem item = new TableItem(detailTable, SWT.NONE);
			item.setText(new String[]{"", "", "", "合計", String.valueOf(totalSetting), //
					String.valueOf(totalDetail), "", String.valueOf(totalReleased), //
					String.valueOf(totalUsed)});
			item.setForeground(3, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			item.setForeground(4, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			item.setForeground(5, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			item.setForeground(7, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			item.setForeground(8, new Color(display, new RGB(0XFF, 0, 0))); // 紅字

			detailTable.addListener(SWT.MouseDown, new RowActionListener(this, month));
			detailTable.addListener(SWT.MouseHover, new HoverCursorListener2(this));

			detailTable.setItemCount(13);

			String[] caption = new String[]//
			{"整理", "全選", "全不選", "刪除", "修改", "放行", "不放行", "離開"};
			Image[] buttonImages = new Image[]//
			{Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Select"),
					Bootstrap.displayState.imageByName("Deselect"), Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Return"),
					Bootstrap.displayState.imageByName("Return"), Bootstrap.displayState.imageByName("Quit")};
			ToolBar[] toolBars = new ToolBar[8];
			final GridLayout swt_GridLayout = new GridLayout(8, true);

			Composite myComposite = new Composite(composite, SWT.NONE);
			final GridData myCompositeData = new GridData(GridData.FILL_HORIZONTAL);

			myComposite.setLayoutData(myCompositeData);
			myComposite.setLayout(swt_GridLayout);
			if (!DataUtil.getOsName().equals("linux")) {
				myComposite.addPaintListener(new GradientBackgroundPainter26(this));
			}

			for (int i = 0; i < 8; i++) {
				// An empty caption would leave that toolbar slot null. All eight captions here are
				// non-empty, so eight buttons are built, and each listener gets the whole toolBars
				// and caption arrays plus its own item.
				if (caption[i].length() != 0) {
					toolBars[i] = new ToolBar(myComposite, SWT.FLAT);

					final GridData toolBarsLData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);

					toolBars[i].setLayoutData(toolBarsLData);
					toolBars[i].setFont(Bootstrap.userSession.getFont(12));
					toolBars[i].setBackground(new Color(display, new RGB(0XFF, 0X80, 0X00)));
					toolBars[i].setCursor(cursor); // 滑鼠接近物件時顯示手指游標

					ToolItem item2 = new ToolItem(toolBars[i], SWT.PUSH);

					item2.setText(caption[i]);
					item2.setImage(buttonImages[i]);
					item2.addSelectionListener(new ToolBarActionListener15(this, toolBars, caption, item2, month));
				}
			}
			shell.addListener(SWT.Traverse, new CancelListener10(this));

			// The tables are rebuilt right after opening so that the row matching selectedTime is
			// selected and the columns are packed; the fill loops above do neither.
			shell.open();
			refreshSummary();
			refreshDetails();

			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}

		// Runs after the dispatch loop ends or after an exception in the widget code has been
		// printed, so the parent is enabled again in both cases.
		parent.setEnabled(true);
	}

	/**
	 * Resizes each column of the given table to fit its header and cell text, which replaces the
	 * fixed width set at construction.
	 */
	final void packColumns(Table table) {
		TableColumn[] cols = table.getColumns();
		for (TableColumn col : cols) {
			col.pack();
		}
	}

	/**
	 * Discards all items and recreates one per summaryRows entry, so it reflects any change to the
	 * vector or to selectedTime. Because the table is emptied first, getItems()[i] is the item
	 * just created for row i. With SWT.SINGLE, a later match on column 0 replaces an earlier one.
	 */
	final void refreshSummary() {
		table.removeAll(); // 清空表格

		for (int i = 0; i < summaryRows.size(); i++) {
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText((String[]) summaryRows.get(i)); // 一列 5 欄
			if (((String[]) summaryRows.get(i))[4].startsWith("尚")) {
				row.setForeground(4, new Color(display, new RGB(0, 0, 0XFF))); // 藍字
			} else {
				row.setForeground(4, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			}
			// 反白選取
			if ((table.getItems()[i]).getText(0).equals(selectedTime)) // 從現有位置找
				table.setSelection(i);
		}
		packColumns(table);
	}

	/**
	 * Rebuilds the detail table from detailRows and appends a fresh totals row summing columns 4,
	 * 5, 7 and 8; for example, two rows with settings 3 and 4 give 7. With an empty vector, only
	 * an all-zero totals row remains.
	 */
	final void refreshDetails() {
		detailTable.removeAll(); // 清空表格
		int totalSetting = 0;
		int totalDetail = 0;
		int totalReleased = 0;
		int totalUsed = 0;

		for (int i = 0; i < detailRows.size(); i++) {
			TableItem row = new TableItem(detailTable, SWT.NONE);
			row.setText((String[]) detailRows.get(i)); // 從 Vector 轉出完成一列
			if (((String[]) detailRows.get(i))[6].equals("OK")) { // 一列 9 欄
				row.setForeground(6, new Color(display, new RGB(0, 0, 0XFF))); // 藍字
			} else {
				row.setForeground(6, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
			}
			totalSetting += Integer.valueOf(((String[]) detailRows.get(i))[4]).intValue();
			totalDetail += Integer.valueOf(((String[]) detailRows.get(i))[5]).intValue();
			totalReleased += Integer.valueOf(((String[]) detailRows.get(i))[7]).intValue();
			totalUsed += Integer.valueOf(((String[]) detailRows.get(i))[8]).intValue();
		}
		TableItem item2 = new TableItem(detailTable, SWT.NONE);
		item2.setText(new String[]//
				{"", "", "", "合計", String.valueOf(totalSetting), //
				String.valueOf(totalDetail), "", String.valueOf(totalReleased), //
				String.valueOf(totalUsed)});
		item2.setForeground(3, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
		item2.setForeground(4, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
		item2.setForeground(5, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
		item2.setForeground(7, new Color(display, new RGB(0XFF, 0, 0))); // 紅字
		item2.setForeground(8, new Color(display, new RGB(0XFF, 0, 0))); // 紅字

		packColumns(detailTable);
	}

	/**
	 * Counts the month's rolls from every non-void type-E range in s_invrange on the temporary
	 * connection, and returns 0 when that connection is null. The month is bound as passed,
	 * without the year conversion the other queries apply.
	 */
	final private static int countRollNumbers(String month) {
		int rolls = 0;
		if (Bootstrap.getTempConnection() == null) {
			return 0;
		}
		int queryLimit = Bootstrap.fileStore.queryLimit;
		PreparedStatement pstmt = null;

		try {
			pstmt = Bootstrap.getTempConnection().prepareStatement( //
					"select * from s_invrange where month=? and type=? "//
							+ " and void_fg=0");
			pstmt.setString(1, month);
			pstmt.setString(2, "E");
			ResultSet rset = pstmt.executeQuery();

			while (rset.next()) {
				String start = rset.getString("inv_start"); // 起號
				String end = rset.getString("inv_end"); // 迄號
				// Only ranges whose two numbers are ten characters long, with the end not below
				// the start in string order, are counted. The text after the first two characters
				// is parsed as a number, and the range size is divided by queryLimit with integer
				// division: ends of 00000000 and 00000249 with queryLimit 50 give 250 / 50 = 5,
				// and 260 numbers would still give 5. A queryLimit of zero throws, and the catch
				// returns the rolls counted so far.
				if (start.length() == 10 && end.length() == 10 && end.compareTo(start) >= 0) {
					rolls += (Integer.valueOf(end.substring(2)).intValue() - //
							Integer.valueOf(start.substring(2)).intValue() + 1) / queryLimit;
				}
			}
			rset.close();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				pstmt.close();
			} catch (Exception ex) {
			}
		}
		return rolls;
	}

	/**
	 * Builds one summary row per distinct active_time in inv_range_e for the month, in ascending
	 * time order. For each time it walks the island rows, sums need_rollno and asks
	 * inv_range_e_detl whether any detail row inside that island and panel range has status 1 to
	 * 3. Returns an empty vector when the main connection is null; on an SQL error it returns the
	 * rows built so far.
	 */
	final static Vector loadSummary(String month) {
		Vector vector = new Vector();
		Connection conn = Bootstrap.getMainConnection();
		if (conn == null) {
			return vector;
		}
		// 西元年轉民國年
		month = DataUtil.padInt(Integer.valueOf(month.substring(0, 4)).intValue() - 1911, 3) + month.substring(4);
		PreparedStatement stmtTime = null;
		PreparedStatement stmtDetl = null;
		PreparedStatement stmtRan0 = null;
		try {
			stmtTime = conn.prepareStatement(//
					"select active_time from inv_range_e "//
							+ "where inv_date=? "//
							+ "group by active_time order by active_time");
			stmtDetl = conn.prepareStatement("select * from inv_range_e " + //
					"where inv_date=? " + "and active_time=? " //
					+ "order by island");
			stmtRan0 = conn.prepareStatement(//
					"select * from inv_range_e_detl "//
							+ "where inv_date=? " //
							+ "and island=? " + "and panel=? " //
							+ "and (inv_start>=? "//
							+ "and inv_end<=?) "//
							+ "and (status>=1 and status<=3) " //
							+ "limit 1");
			stmtTime.setString(1, month);
			ResultSet rset = stmtTime.executeQuery();
			while (rset.next()) {
				Timestamp activeTime = rset.getTimestamp("active_time");
				if (activeTime != null) {
					stmtDetl.setString(1, month);
					// Binds the full Timestamp.toString text, which carries a fractional part such
					// as ".0", as the active_time value.
					stmtDetl.setString(2, activeTime.toString());
					ResultSet rset1 = stmtDetl.executeQuery();
					String iplFirst = "";
					String iplLast = "";
					int totalRolls = 0;
					boolean gutHope = false;
					while (rset1.next()) {
						String island = rset1.getString("island");
						String panel = rset1.getString("panel");
						String invFirst = rset1.getString("inv_start"); // 查詢起號
						String invLast = rset1.getString("inv_end"); // 查詢訖號
						// Across the rows, which are ordered by island, the first ten-character
						// start number and the last ten-character end number become this row's
						// range; values of any other length are passed over.
						if (iplFirst.length() == 0 && invFirst.length() == 10) {
							iplFirst = invFirst;
						}
						if (invLast.length() == 10) {
							iplLast = invLast;
						}
						totalRolls += rset1.getInt("need_rollno"); // 全部需要捲數
						// 檢查是否有被取號
						stmtRan0.setString(1, month);
						stmtRan0.setString(2, island);
						stmtRan0.setString(3, panel);
						stmtRan0.setString(4, invFirst);
						stmtRan0.setString(5, invLast);
						ResultSet rset2 = stmtRan0.executeQuery();
						// The query stops at one row, so a single taken detail row in any island
						// marks the whole activation time as taken.
						if (rset2.next()) { // 有抽號記錄
							gutHope = true;
						}
						rset2.close();
					}
					rset1.close();
					String[] columns = new String[5];

					// Cuts the text to yyyy-MM-dd HH:mm:ss, dropping the fraction, and turns the
					// dashes into slashes. deleteRecords and updateStatus turn the slashes back
					// and require exactly 19 characters.
					columns[0] = activeTime.toString().substring(0, 19).replace("-", "/");
					columns[1] = iplFirst; // 查詢起號
					columns[2] = iplLast; // 查詢訖號
					columns[3] = String.valueOf(totalRolls); // 全部需要捲數
					columns[4] = gutHope ? "已被取號" : "尚未取號";
					vector.addElement(columns); // 一列 5 欄
				}
			}
			rset.close();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				stmtTime.close();
				stmtDetl.close();
				stmtRan0.close();
			} catch (Exception ignore) {
			}
		}
		return vector;
	}

	/**
	 * Reads selectedTime, which is why it is an instance method. For every inv_range_e row at that
	 * time, ordered by island and panel, it counts the detail rows inside the row's number range
	 * and splits them into released and used. A null main connection gives an empty vector; an SQL
	 * error returns the rows built so far.
	 */
	final Vector loadDetails(String month) {
		Vector vector = new Vector();
		Connection conn = Bootstrap.getMainConnection();
		if (conn == null) {
			return vector;
		}
		// 西元年轉民國年
		month = DataUtil.padInt(Integer.valueOf(month.substring(0, 4)).intValue() - 1911, 3) + month.substring(4);
		PreparedStatement stmtDetl = null;
		PreparedStatement stmtRange = null;
		try {
			stmtDetl = conn.prepareStatement(//
					"select * from inv_range_e "//
							+ "where inv_date=? " //
							+ "and active_time=? " //
							+ "order by island,panel");
			stmtRange = conn.prepareStatement(//
					"select * from inv_range_e_detl "//
							+ "where inv_date=? " //
							+ "and island=? " + "and panel=? " //
							+ "and (inv_start>=? "//
							+ "and inv_end<=?)");
			stmtDetl.setString(1, month);
			stmtDetl.setString(2, selectedTime);
			ResultSet rset = stmtDetl.executeQuery();
			while (rset.next()) {
				String island = rset.getString("island");
				String panel = rset.getString("panel");
				int total = rset.getInt("need_rollno");
				String invFirst = rset.getString("inv_start"); // 查詢起號
				String invLast = rset.getString("inv_end"); // 查詢訖號
				int totalRolls = 0;
				int rollsReleased = 0;
				int rollsUsed = 0;

				stmtRange.setString(1, month);
				stmtRange.setString(2, island);
				stmtRange.setString(3, panel);
				stmtRange.setString(4, invFirst);
				stmtRange.setString(5, invLast);
				ResultSet rset2 = stmtRange.executeQuery(); // 明細捲數
				while (rset2.next()) {
					int state = rset2.getInt("status");
					String getTime = rset2.getString("pass_time");
					// Status 4, or status 0 with a non-empty pass_time, counts as released, and
					// status 1 to 3 counts as used. Every other row, such as status 0 without
					// pass_time, counts only toward the detail total. For example, statuses 4, 0
					// with pass_time, 2, 3 and 0 without it give 2 released, 2 used and 5 in
					// total.
					if (state == 4 || (state == 0 && getTime != null && getTime.length() > 0)) {
						rollsReleased++;
					} else if (state > 0 && state <= 3) {
						rollsUsed++;
					}
					totalRolls++;
				}
				rset2.close();
				String[] columns = new String[9];

				columns[0] = island;
				columns[1] = panel;
				columns[2] = invFirst;
				columns[3] = invLast;
				columns[4] = String.valueOf(total);					// 設定捲數
				columns[5] = String.valueOf(totalRolls);				// 明細捲數
				// A need_rollno of 5 against those 5 detail rows gives OK; any difference gives
				// 異常, which refreshDetails draws in red.
				columns[6] = total == totalRolls ? "OK" : "異常";
				columns[7] = String.valueOf(rollsReleased);			// 放行捲數
				columns[8] = String.valueOf(rollsUsed);				// 取用捲數
				vector.addElement(columns); // 完成一列 9 欄
			}
			rset.close();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				stmtDetl.close();
				stmtRange.close();
			} catch (Exception ignore) {
			}
		}
		return vector;
	}

	/**
	 * For each slash-formatted time, deletes the matching detail rows one range at a time, then
	 * the summary rows for that time. Details go first because the summary rows supply the island,
	 * panel and number range that locate them. Returns true once the loop completes, even when
	 * entries are skipped or the array is empty; returns false on a null connection or any
	 * exception.
	 */
	final static boolean deleteRecords(String month, String[] activeTimes) {
		Connection conn = Bootstrap.getMainConnection();
		if (conn == null) {
			return false;
		}
		boolean result = false;

		// 西元年轉民國年
		month = DataUtil.padInt(Integer.valueOf(month.substring(0, 4)).intValue() - 1911, 3) + month.substring(4);
		PreparedStatement statement1 = null;
		PreparedStatement statement2 = null;
		PreparedStatement statement3 = null;
		try {
			String summary = "inv_range_e";
			String detail = "inv_range_e_detl";
			statement1 = conn.prepareStatement( //
					"select * from " + summary + " " + "where inv_date=? " //
							+ "and active_time=? " + "order by island,panel");
			statement2 = conn.prepareStatement("delete from " + detail + " " + //
					"where inv_date=? " //
					+ "and island=? " + "and panel=? " //
					+ "and (inv_start>=? " //
					+ "and inv_end<=?)");
			statement3 = conn.prepareStatement("delete from " + summary + " " + //
					"where inv_date=? " //
					+ "and active_time=?");

			for (int i = 0; i < activeTimes.length; i++) { // 逐一刪除
				String activeTime = activeTimes[i];
				activeTime = activeTime.replace("/", "-");
				// Entries that are not exactly 19 characters after the slash swap are skipped
				// without error.
				if (activeTime.length() == 19) { // yyyy-MM-dd HH:mm:ss
					// 查詢起始與迄止號碼
					statement1.setString(1, month);
					statement1.setString(2, activeTime);
					ResultSet rset = statement1.executeQuery();
					while (rset.next()) {
						String island = rset.getString("island");
						String panel = rset.getString("panel");
						String invFirst = rset.getString("inv_start"); // 查詢起號
						String invLast = rset.getString("inv_end"); // 查詢訖號

						// 刪除選取列包含明細在內的所有記錄
						statement2.setString(1, month);
						statement2.setString(2, island);
						statement2.setString(3, panel);
						statement2.setString(4, invFirst);
						statement2.setString(5, invLast);
						statement2.executeUpdate();
					}
					rset.close();
					// 最後刪除選取列的設定表格
					statement3.setString(1, month);
					statement3.setString(2, activeTime);
					statement3.executeUpdate();
				}
			}
			result = true;
		} catch (Exception ex) {
			System.err.println(ex);
		} finally {
			try {
				statement1.close();
				statement2.close();
				statement3.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Sets status to state on every detail row inside the ranges of each given activation time,
	 * leaving rows already at that status untouched. State 0 also blanks pass and get user and
	 * time, state 4 stamps pass user and time with the current time and blanks get, and any other
	 * state stamps only get user and time. Returns true after the batch runs, false on a null
	 * connection or an exception.
	 */
	final static boolean updateStatus(String month, String[] activeTimes, int state) {
		Connection conn = Bootstrap.getMainConnection();
		if (conn == null) {
			return false;
		}
		boolean result = false;

		// 西元年轉民國年
		month = DataUtil.padInt(Integer.valueOf(month.substring(0, 4)).intValue() - 1911, 3) + month.substring(4);
		PreparedStatement statement1 = null;
		PreparedStatement pstmt = null;
		try {
			String detail = "inv_range_e_detl";
			statement1 = conn.prepareStatement( //
					"select * from " + "inv_range_e" + " " + "where inv_date=? " //
							+ "and active_time=? " + "order by island,panel");
			// The state is concatenated as an int into the final condition. The statements for 0
			// and 4 take ten parameters; the other one takes eight.
			String sql = "";

			if (state == 0) {
				sql = "update " + detail + " set status=?,pass_user=?,pass_time=?,get_user=?,get_time=? "//
						+ "where inv_date=? " //
						+ "and island=? and panel=? "//
						+ "and inv_start>=? and inv_end<=? "//
						+ "and status<>" + state;
			} else if (state == 4) {
				sql = "update " + detail + " set status=?,pass_user=?,pass_time=?,get_user=?,get_time=? "//
						+ "where inv_date=? " //
						+ "and island=? and panel=? "//
						+ "and inv_start>=? and inv_end<=? "//
						+ "and status<>" + state;
			} else {
				sql = "update " + detail + " set status=?,get_user=?,get_time=? "//
						+ "where inv_date=? " //
						+ "and island=? and panel=? "//
						+ "and inv_start>=? and inv_end<=? "//
						+ "and status<>" + state;
			}
			pstmt = conn.prepareStatement(sql);

			for (int i = 0; i < activeTimes.length; i++) { // 逐一更新
				String activeTime = activeTimes[i];
				activeTime = activeTime.replace("/", "-");
				if (activeTime.length() == 19) { // yyyy-MM-dd HH:mm:ss
					// 查詢起始與迄止號碼
					statement1.setString(1, month);
					statement1.setString(2, activeTime);
					ResultSet rset = statement1.executeQuery();
					while (rset.next()) {
						String island = rset.getString("island");
						String panel = rset.getString("panel");
						String invFirst = rset.getString("inv_start"); // 查詢起號
						String invLast = rset.getString("inv_end"); // 查詢訖號
						// 更新選取列包含明細在內的所有記錄
						String getUser = "Z0000100";
						// Both timestamps come from DataUtil.getDateTime with slashes turned into
						// dashes, the form Timestamp.valueOf accepts. Text in any other shape
						// throws and reaches the catch, which calls DbUtil.rollback.
						Timestamp getTime = Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-"));
						String passUser = "Z0000100";
						Timestamp passTime = Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-"));

						if (state == 0) { // 該拿下者拿下
							passUser = "";
							passTime = null;
							getUser = "";
							getTime = null;
						} else if (state == 4) { // 該拿下者拿下
							getUser = "";
							getTime = null;
						}
						// Each summary row adds one batch entry, and nothing reaches the database
						// until executeBatch runs after the loop.
						if (state == 0) {
							pstmt.setInt(1, state);
							pstmt.setString(2, passUser);
							pstmt.setTimestamp(3, passTime);
							pstmt.setString(4, getUser);
							pstmt.setTimestamp(5, getTime);
							pstmt.setString(6, month);
							pstmt.setString(7, island);
							pstmt.setString(8, panel);
							pstmt.setString(9, invFirst);
							pstmt.setString(10, invLast);
							pstmt.addBatch();
						} else if (state == 4) {
							pstmt.setInt(1, state);
							pstmt.setString(2, passUser);
							pstmt.setTimestamp(3, passTime);
							pstmt.setString(4, getUser);
							pstmt.setTimestamp(5, getTime);
							pstmt.setString(6, month);
							pstmt.setString(7, island);
							pstmt.setString(8, panel);
							pstmt.setString(9, invFirst);
							pstmt.setString(10, invLast);
							pstmt.addBatch();
						} else {
							pstmt.setInt(1, state);
							pstmt.setString(2, getUser);
							pstmt.setTimestamp(3, getTime);
							pstmt.setString(4, month);
							pstmt.setString(5, island);
							pstmt.setString(6, panel);
							pstmt.setString(7, invFirst);
							pstmt.setString(8, invLast);
							pstmt.addBatch();
						}
					}
					rset.close();
				}
			}
			// All updates are sent as one batch with auto-commit switched off. No explicit commit
			// is made. If executeBatch throws, the catch rolls back and turns auto-commit on; pstmt is left open.
			conn.setAutoCommit(false);
			pstmt.executeBatch();
			conn.setAutoCommit(true);
			pstmt.close();
			result = true;
		} catch (Exception ex) {
			System.err.println(ex);
			DbUtil.rollback(conn);

		} finally {
			try {
				statement1.close();
			} catch (Exception ignore) {
			}
		}
		return result;
	}
}

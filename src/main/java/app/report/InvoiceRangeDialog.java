/*
 * Shows a window for allocating electronic-invoice number rolls per island and panel within a
 * number range for one period. The constructor loads the rows with buildRows and fills a table
 * that ends in a summary row. It attaches the click, edit, hover and toolbar listeners, then runs
 * its own event loop until the shell is disposed. Column 5 holds the rolls typed by the user, and
 * CellEditListener15 fills column 6 with computed ranges. updateTotals and hasRemaining compare
 * the typed total with totalCount minus allocatedCount. saveRanges writes columns 5 and 6 to
 * inv_range_e and inv_range_e_detl in two batches.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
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

import app.graphics.SwtImageBuffer;

public final class InvoiceRangeDialog extends Thread implements Runnable {
	Display display;
	Shell shell;
	private Cursor cursor;
	Table table;
	/**
	 * Offscreen buffer shared with GradientBackgroundListener for painting the header background.
	 */
	SwtImageBuffer painter = new SwtImageBuffer();
	/**
	 * A year-month string whose first four characters are the Gregorian year; other methods turn
	 * it into ROC dates.
	 */
	String period = "";
	/**
	 * Invoice numbers are a two-character prefix followed by digits. saveRanges accepts computed
	 * ends only when they are ten characters long.
	 */
	String rangeStart = "";
	String rangeEnd = "";
	/**
	 * Number of perCount-sized rolls that fit in the whole range, set by the constructor.
	 */
	private int totalCount = 0;
	/**
	 * Rolls already allocated inside the range for the current period. buildRows sets it, so it
	 * must run before updateTotals or hasRemaining.
	 */
	private int allocatedCount = 0;
	Vector rows;

	/**
	 * Without a database connection the constructor returns before building any widget.
	 */
	public InvoiceRangeDialog(Shell parentShell, String period, String from, String to) {
		Connection conn = Bootstrap.getMainConnection();
		if (conn == null)
			return;
		display = Display.getDefault();
		this.shell = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
		cursor = new Cursor(display, SWT.CURSOR_HAND);
		this.period = period;
		this.rangeStart = from;
		this.rangeEnd = to;
		final Monitor[] monitors = display.getMonitors();
		final int dialogWidth = 800;
		final int dialogHeight = 636;
		ColumnIndexes appSetting = Bootstrap.fileStore;
		int perCount = appSetting.queryLimit;
		try {
			rows = buildRows(this.period);
			// Integer division drops a partial roll. For example, AB00000001 to AB00001000 with
			// perCount 50 gives (1000 - 1 + 1) / 50 = 20.
			this.totalCount = (Integer.valueOf(this.rangeEnd.substring(2)) - Integer.valueOf(this.rangeStart.substring(2)) + 1) / perCount;
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(dialogWidth, dialogHeight);
			// Centres the window on the first monitor. Math.max keeps the top-left corner on
			// screen when the window is larger than the monitor.
			int xPoint = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - dialogWidth) / 2);
			int yPoint = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - dialogHeight) / 2);
			this.shell.setBounds(xPoint, yPoint, dialogWidth, dialogHeight);
			this.shell.setBackground(new Color(this.display, new RGB(255, 255, 128)));
			this.shell.setText("電子發票配號系統 " + this.period);
			Composite composite120 = new Composite(this.shell, SWT.NONE);
			GridData gData_composite120 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
			composite120.setLayoutData(gData_composite120);
			composite120.setLayout(new GridLayout(1, true));
			Composite composite170 = new Composite(composite120, SWT.NONE);
			GridData gData_composite170 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			composite170.setLayoutData(gData_composite170);
			composite170.setLayout(new GridLayout(1, true));
			if (!DataUtil.getOsName().equals("linux")) {
				composite170.addPaintListener(new GradientBackgroundListener(this));
			}
			Label label59 = new Label(composite170, SWT.CENTER);
			GridData gData_label59 = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
			label59.setLayoutData(gData_label59);
			label59.setText("號碼區間  " + this.rangeStart + " - " + this.rangeEnd + " 總捲數  " + this.totalCount);
			label59.setBounds(0, 0, dialogWidth, 30);
			label59.setFont(Bootstrap.userSession.getFont(16));
			label59.setForeground(this.display.getSystemColor(SWT.COLOR_DARK_GREEN));
			label59.setBackground(composite170.getBackground());
			table = new Table(composite120, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			final GridData gData_table = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
			table.setLayoutData(gData_table);
			table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
			// The headers read island, name, panel number, previous-period total rolls, rolls
			// already allocated this time, rolls to add this time, and computed number range.
			// These are indexes 0 to 6, and the listeners address them by number.
			String[] field_label = new String[] { "島別", "名稱", "面號", "前期總捲數", "本次已分配捲數", "本次要新增捲數", "計算出的號碼區間" };
			TableColumn columns[] = new TableColumn[field_label.length];
			for (int z = 0; z < field_label.length; z++) {
				columns[z] = new TableColumn(table, SWT.CENTER);
				columns[z].setResizable(false);
				columns[z].setText(field_label[z]);
				// The narrow initial width is replaced by packColumns once the shell is open and
				// again on each updateTotals.
				columns[z].setWidth(26);
			}
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.removeAll();
			String[] data;
			for (int r = 0; r < rows.size(); r++) {
				data = (String[]) rows.get(r);
				TableItem dataItem = new TableItem(table, SWT.NULL);
				dataItem.setText(data);
			}
			// buildRows always appends the summary row, so the table has at least one item when
			// the totals are computed.
			updateTotals();
			table.addListener(SWT.MeasureItem, new RowHeightListener43(this));
			// One editor is shared by every click; CellClickListener14 rebinds it to a new Text
			// each time.
			final TableEditor rowEditor = new TableEditor(table);
			rowEditor.horizontalAlignment = SWT.LEFT;
			rowEditor.grabHorizontal = true;
			table.addListener(SWT.MouseDown, new CellClickListener14(this, rowEditor));
			table.addListener(SWT.MouseHover, new TableItemHoverListener(this));
			// bottom toolbar
			String[] layer2a = new String[] { "整理", "清空鍵入資料", "新增配號存檔", "離開" };
			Image[] layer2ai = new Image[] { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Clear"), Bootstrap.displayState.imageByName("Save24"), Bootstrap.displayState.imageByName("Quit") };
			Composite composite = new Composite(composite120, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
			composite.setLayout(new GridLayout(layer2a.length, true));
			if (!DataUtil.getOsName().equals("linux")) {
				composite.addPaintListener(new MainBackgroundPainter(this));
			}
			ToolBar action[] = new ToolBar[layer2a.length];
			for (int i = 0; i < layer2a.length; i++) {
				action[i] = new ToolBar(composite, SWT.FLAT);
				action[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				action[i].setFont(Bootstrap.userSession.getFont(12));
				action[i].setBackground(new Color(this.display, new RGB(255, 128, 0)));
				// hand cursor
				action[i].setCursor(cursor);
				ToolItem item = new ToolItem(action[i], SWT.PUSH);
				item.setText(layer2a[i]);
				item.setImage(layer2ai[i]);
				item.addSelectionListener(new MainToolSelectionListener(this, item));
			}
			this.shell.addListener(SWT.Traverse, new TableSelectionGuard(this));
			this.shell.open();
			packColumns(table);
			// The event loop runs inside the constructor, so the caller is blocked until the shell
			// is disposed.
			while (!this.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(e);
			try {
				this.shell.close();
			} catch (Exception ee) {
			}
		}
		// Re-enables the parent window after the loop ends or after an error closes the shell.
		parentShell.setEnabled(true);
	}

	private void packColumns(Table pTable) {
		for (TableColumn column : pTable.getColumns()) {
			column.pack();
		}
	}

	/**
	 * Restyles every row: the summary row gets a cyan background and dark-red text in columns 1,
	 * 3, 4 and 5, and each data row gets a green column 5. It then writes the column 5 sum and the
	 * remaining rolls into the summary row. For example, totalCount 20, allocatedCount 5 and 12
	 * typed rolls give "剩餘 3 捲", meaning 3 rolls left.
	 */
	final void updateTotals() {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (i == table.getItemCount() - 1) {
				table.getItems()[i].setBackground(display.getSystemColor(SWT.COLOR_CYAN));
				table.getItems()[i].setForeground(1, display.getSystemColor(SWT.COLOR_DARK_RED));
				table.getItems()[i].setForeground(3, display.getSystemColor(SWT.COLOR_DARK_RED));
				table.getItems()[i].setForeground(4, display.getSystemColor(SWT.COLOR_DARK_RED));
				table.getItems()[i].setForeground(5, display.getSystemColor(SWT.COLOR_DARK_RED));
			} else {
				table.getItems()[i].setBackground(5, new Color(display, new RGB(217, 255, 217)));
			}
		}
		String data = "";
		int score = 0;
		// sum (i!=TOTALLINE)
		for (int i = 0; i < table.getItemCount() - 1; i++) {
			data = table.getItems()[i].getText(5);
			if (data.length() > 0) {
				// Empty cells count as zero; non-numeric text would throw NumberFormatException.
				score += Integer.valueOf(data);
			}
		}
		table.getItems()[table.getItemCount() - 1].setText(5, String.valueOf(score));
		table.getItems()[table.getItemCount() - 1].setText(6, "剩餘 " + (this.totalCount - this.allocatedCount - score) + " 捲");
		packColumns(table);
	}

	/**
	 * Returns true while the typed total does not exceed totalCount minus allocatedCount; a
	 * remainder of exactly zero still passes.
	 */
	final boolean hasRemaining() {
		boolean ok = false;
		String data = "";
		int score = 0;
		// update (i!=TOTALLINE)
		for (int i = 0; i < table.getItemCount() - 1; i++) {
			data = table.getItems()[i].getText(5);
			if (data.length() > 0) {
				score += Integer.valueOf(data);
			}
		}
		if ((this.totalCount - this.allocatedCount - score) >= 0) {
			ok = true;
		}
		return ok;
	}

	final Vector buildRows(String pTime) {
		Vector result = new Vector();
		String[] row;
		final Connection conn = Bootstrap.getMainConnection();
		if (conn == null)
			return result;
		int totalPrior = 0;
		int totalNew = 0;
		// build rows content
		for (int i = 0; i < Bootstrap.fileStore.codes.length; i++) {
			String island = Bootstrap.fileStore.codes[i];
			String name = Bootstrap.fileStore.labels[i];
			String panel = Bootstrap.fileStore.subCodes[i];
			int priorRolls = 0;
			int newRolls = 0;
			// Only entries whose island code is exactly two characters produce a table row.
			if (island.length() == 2) {
				// computing roc prevDate
				String yearMonth = pTime;
				if (yearMonth.length() < 6) {
					yearMonth = DataUtil.getCurrentYearMonth();
				} else if (yearMonth.length() > 6) {
					yearMonth = yearMonth.substring(0, 6);
				}
				int prevYear = Integer.valueOf(yearMonth.substring(0, 4));
				int prevMonth = Integer.valueOf(yearMonth.substring(4));
				// Finds the even month that ends the previous two-month period. 202403 becomes
				// month 4 and then 202402. Both 202401 and 202402 become month 2, which rolls back
				// to 202312.
				if (prevMonth % 2 == 1)
					prevMonth++;
				// roll back two months
				if (prevMonth == 2) {
					prevYear--;
					prevMonth = 12;
				} else {
					prevMonth -= 2;
				}
				// roc for prevDate
				String reflushTime = DataUtil.padInt(prevYear, 4) + DataUtil.padInt(prevMonth, 2);
				// ROC form of the previous period: 202312 gives 112 followed by "12", that is
				// "11212".
				String prevDate = DataUtil.padInt(Integer.valueOf(reflushTime.substring(0, 4)) - 1911, 3) + reflushTime.substring(4);
				String thisDate = DataUtil.padInt(Integer.valueOf(pTime.substring(0, 4)) - 1911, 3) + pTime.substring(4);
				PreparedStatement stmt = null;
				try {
					String sql = "select * from inv_range_e where (inv_date=? or inv_date=?) and island=? and panel=? order by island,panel";
					stmt = conn.prepareStatement(sql);
					stmt.setString(1, thisDate);
					stmt.setString(2, prevDate);
					stmt.setString(3, island);
					stmt.setString(4, panel);
					ResultSet rs = stmt.executeQuery();
					String invDate = "", invStart = "", invEnd = "";
					int needRollNo = 0;
					while (rs.next()) {
						invDate = rs.getString("inv_date");
						invStart = rs.getString("inv_start");
						invEnd = rs.getString("inv_end");
						needRollNo = rs.getInt("need_rollno");
						// Rows dated to the previous period add to priorRolls. Rows of the current
						// period add to newRolls only when their start and end fall
						// lexicographically inside rangeStart to rangeEnd; others are ignored.
						if (invDate.equals(prevDate)) {
							priorRolls = priorRolls + needRollNo;
						} else if (invStart.compareTo(this.rangeStart) >= 0 && invEnd.compareTo(this.rangeEnd) <= 0) {
							newRolls = newRolls + needRollNo;
						}
					}
					rs.close();
				} catch (Exception e) {
					// A failed query is only printed, and the row is still added with the counts
					// gathered so far.
					System.err.println(e);
				} finally {
					try {
						stmt.close();
					} catch (Exception ee) {
					}
				}
				row = new String[7];
				row[0] = island;
				row[1] = name;
				row[2] = panel;
				row[3] = Integer.toString(priorRolls);
				row[4] = Integer.toString(newRolls);
				row[5] = "";
				row[6] = "";
				result.addElement(row);
				totalPrior = totalPrior + priorRolls;
				totalNew = totalNew + newRolls;
			}
		}
		// new line for summary
		row = new String[7];
		row[0] = "";
		row[1] = "捲數合計";
		row[2] = "";
		row[3] = Integer.toString(totalPrior);
		row[4] = Integer.toString(totalNew);
		row[5] = "";
		row[6] = "";
		result.addElement(row);
		this.allocatedCount = totalNew;
		return result;
	}

	/**
	 * For each data row with a positive roll count and a valid "start-end" pair in column 6,
	 * batches one summary row and one detail row per roll. It returns true only when both batches
	 * ran.
	 */
	final boolean saveRanges(String pTime) {
		boolean ok = false;
		// validate connection
		final Connection conn = Bootstrap.getMainConnection();
		if (conn == null)
			return false;
		// roc date
		String yearMonth = pTime;
		String reflushTime = DataUtil.padInt(Integer.valueOf(yearMonth.substring(0, 4)) - 1911, 3) + yearMonth.substring(4);
		// Slashes are replaced by hyphens for Timestamp.valueOf, which expects yyyy-mm-dd
		// hh:mm:ss. Any other format throws, and the method then returns false.
		String dataTime = DataUtil.getDateTime().replace("/", "-");
		String modID = "Z0000100";
		ColumnIndexes appSetting = Bootstrap.fileStore;
		int perCount = appSetting.queryLimit;
		String passCode = "Z0000100";
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String sql1 = "insert into inv_range_e (inv_date,island,panel,inv_start,inv_end,need_rollno,active_fg,active_time,get_rollno,add_user) values (?,?,?,?,?,?,?,?,?,?)";
			String sql2 = "insert into inv_range_e_detl (inv_date,island,panel,inv_start,inv_end,roll_no,status,pass_user,pass_time) values (?,?,?,?,?,?,?,?,?)";
			PreparedStatement insertRange = conn.prepareStatement(sql1);
			PreparedStatement insertDetail = conn.prepareStatement(sql2);
			for (int i = 0; i < table.getItemCount() - 1; i++) {
				int roll = 0;
				String data = "";
				data = table.getItems()[i].getText(5);
				if (data.length() > 0) {
					roll = Integer.valueOf(data);
				}
				String state = "";
				String[] code = {};
				if (roll > 0) {
					state = table.getItems()[i].getText(6);
					code = state.split("-");
					// Rows whose column 6 is not two ten-character parts are skipped without a
					// message.
					if (code.length == 2 && code[0].length() == 10 && code[1].length() == 10) {
						String island = table.getItems()[i].getText(0);
						String panel = table.getItems()[i].getText(2);
						String invStart = code[0];
						String invEnd = code[1];
						insertRange.setString(1, reflushTime);
						insertRange.setString(2, island);
						insertRange.setString(3, panel);
						insertRange.setString(4, invStart);
						insertRange.setString(5, invEnd);
						insertRange.setInt(6, roll);
						insertRange.setInt(7, 1); // active
						insertRange.setTimestamp(8, Timestamp.valueOf(dataTime));
						insertRange.setInt(9, 1); // getRollNo
						insertRange.setString(10, modID);
						insertRange.addBatch();
						// details
						String shaper = invStart.substring(0, 2);
						int starter = Integer.valueOf(invStart.substring(2));
						// Each detail row covers one perCount-sized roll. Start AB00001250,
						// perCount 50 and roll 3 give 1250–1299, 1300–1349 and 1350–1399, with
						// roll_no 1 to 3.
						for (int s = 1; s <= roll; s++) {
							invStart = shaper + DataUtil.padInt((starter + perCount * (s - 1)), 8);
							invEnd = shaper + DataUtil.padInt(((starter + perCount * (s - 1)) + (perCount - 1)), 8);
							insertDetail.setString(1, reflushTime);
							insertDetail.setString(2, island);
							insertDetail.setString(3, panel);
							insertDetail.setString(4, invStart);
							insertDetail.setString(5, invEnd);
							insertDetail.setInt(6, s); // s iteration
							insertDetail.setInt(7, 4); // status
							insertDetail.setString(8, passCode);
							insertDetail.setTimestamp(9, Timestamp.valueOf(dataTime));
							insertDetail.addBatch();
						}
					}
				}
			}
			try {
				// With autocommit off both batches form one transaction. Under JDBC, switching
				// autocommit back on commits it; a failure rolls it back through DbUtil.
				conn.setAutoCommit(false);
				insertRange.executeBatch();
				insertDetail.executeBatch();
				conn.setAutoCommit(true);
				insertRange.close();
				insertDetail.close();
				ok = true;
			} catch (Exception fatal) {
				System.err.println(fatal);
				DbUtil.rollback(conn);
			}
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				stmt.close();
			} catch (Exception ee) {
			}
		}
		return ok;
	}
}

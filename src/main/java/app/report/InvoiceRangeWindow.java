/*
 * Shows the invoice number ranges for one date, island and panel in an SWT window, and writes
 * status changes for them back to the database. The constructor loads rows with loadRanges, builds
 * the shell, the table and eight toolbar buttons, then runs the SWT event loop itself. It returns
 * only after the shell is disposed, and then re-enables the parent. loadRanges reads active ranges
 * from inv_range_e, then their detail rows from inv_range_e_detl, and calls lookupEndInvoice for
 * statuses 1 to 3. The shell, table, rows and painter are package-visible so the listener classes
 * can reach them.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class InvoiceRangeWindow extends Thread implements Runnable
{
	Shell shell;
	private Display display;
	private Cursor cursor;
	/**
	 * Offscreen buffer shared by both gradient paint listeners of this window.
	 */
	SwtImageBuffer painter = new SwtImageBuffer();
	Table table;
	/**
	 * Each element is a String[6] built by loadRanges: pass time, range text, roll number, status
	 * code plus label, get time and last invoice. Column 3 must begin with the status digit,
	 * because the row colouring tests it with startsWith.
	 */
	Vector rows;
	public InvoiceRangeWindow(Shell parent, String date, String island, String panel)
	{
		String[] items;
		// Rows are read before any widget is made; with no main connection the Vector is just
		// empty and the table shows no items.
		rows = loadRanges(date, island, panel);
		try
		{
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] arrayMonitor = display.getMonitors();
			GridLayout shellGridLayout = new GridLayout(1, false);
			shell.setLayout(shellGridLayout);
			shell.setSize(1000, 738);
			// Centres the 1000x738 shell on the first monitor, clamped at the monitor's origin. A
			// 1920x1080 monitor at 0,0 gives x=(1920-1000)/2=460 and y=(1080-738)/2=171, while an
			// 800-wide monitor gives x=0 rather than a negative offset.
			int shellX = arrayMonitor[0].getBounds().x + Math.max(0, (arrayMonitor[0].getBounds().width - 1000) / 2);
			int shellY = arrayMonitor[0].getBounds().y + Math.max(0, (arrayMonitor[0].getBounds().height - 738) / 2);
			shell.setBounds(shellX, shellY, 1000, 738);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(String.valueOf(date) + " 配號明細表" + island + "島" + panel + "面");
			Composite subshell = new Composite(shell, SWT.NONE);
			subshell.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout subshellGridLayout = new GridLayout(1, true);
			subshell.setLayout(subshellGridLayout);
			Composite textShell = new Composite(subshell, SWT.NONE);
			textShell.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout textShellGridLayout = new GridLayout(1, true);
			textShell.setLayout(textShellGridLayout);
			// Gradient backgrounds are attached only when DataUtil.getOsName() is not "linux".
			if (!DataUtil.getOsName().equals("linux")) textShell.addPaintListener(new WhiteBlueGradientListener(this));
			Label message = new Label(textShell, SWT.CENTER);
			message.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			message.setText("取號順序乃依放行時間及發票號碼排序，初始則等待放行、 取號*及取號(人工)則略過。");
			message.setBounds(0, 0, 1000, 30);
			Font font = Bootstrap.userSession.getFont(12);
			message.setFont(font);
			message.setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
			message.setBackground(textShell.getBackground());
			// CHECK puts a checkbox on every row; SINGLE allows one selected row at a time.
			table = new Table(subshell, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(tableLayoutData);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] columns = { "放行時間", "號碼區間", "捲號", "取號提示", "取用時間", "最後發票號碼" };
			TableColumn[] column = new TableColumn[columns.length];
			// Columns start 16 pixels wide until packColumns, called from reloadRows, sizes them
			// to their content.
			for (int i = 0; i < columns.length; i++)
			{
				column[i] = new TableColumn(table, SWT.CENTER);
				column[i].setResizable(true);
				column[i].setText(columns[i]);
				column[i].setWidth(16);
			}
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.removeAll();
			// Column 5 is always red, and column 3 is coloured by the first status digit: 0 blue,
			// 1 to 3 red, 4 green; any other digit keeps the table's foreground.
			for (int i = 0; i < rows.size(); i++)
			{
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText((String[]) rows.get(i));
				item.setForeground(5, new Color(display, new RGB(255, 0, 0)));
				String status = ((String[]) rows.get(i))[3];
				if (status.startsWith("0"))
				{
					item.setForeground(3, new Color(display, new RGB(0, 0, 255)));
					continue;
				}
				if (status.startsWith("1") || status.startsWith("2") || status.startsWith("3"))
				{
					item.setForeground(3, new Color(display, new RGB(255, 0, 0)));
					continue;
				}
				if (status.startsWith("4")) item.setForeground(3, new Color(display, new RGB(0, 128, 0)));
			}
			table.addListener(SWT.Selection, new ItemTextReadListener(this));
			// items, image and the eight-column button grid are parallel arrays: index i names
			// button i, and image[i] is its icon.
			items = new String[] { "整理", "全選", "全不選", "放行", "不放行", "取號1", "取號(人工)", "離開" };
			Image[] image = {
					Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Select"), Bootstrap.displayState.imageByName("Deselect"), Bootstrap.displayState.imageByName("Edit24"),
					Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Quit")
			};
			Composite buttonShell = new Composite(subshell, SWT.NONE);
			buttonShell.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout buttonShellGridLayout = new GridLayout(8, true);
			buttonShell.setLayout(buttonShellGridLayout);
			if (!DataUtil.getOsName().equals("linux")) buttonShell.addPaintListener(new CyanGradientListener(this));
			ToolBar[] toolBar = new ToolBar[items.length];
			for (int i = 0; i < toolBar.length; i++)
			{
				final int number = i;
				// Every label here is non-empty, so all eight buttons are built; an empty label
				// would leave its toolBar entry null and its grid slot unused.
				if (items[i].length() != 0)
				{
					toolBar[i] = new ToolBar(buttonShell, SWT.FLAT);
					toolBar[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
					toolBar[i].setFont(Bootstrap.userSession.getFont(12));
					toolBar[i].setBackground(new Color(display, new RGB(255, 128, 0)));
					toolBar[i].setCursor(cursor);
					final ToolItem item = new ToolItem(toolBar[i], SWT.PUSH);
					item.setText(items[i]);
					item.setImage(image[i]);
					// The listener receives the shared toolBar and items arrays, this button's
					// index, and the date, island and panel this window was opened for.
					item.addSelectionListener(new ToolBarSelectionListener8(this, toolBar, items, number, date, island, panel, item));
				}
			}
			shell.addListener(SWT.Traverse, new ToolItemEventFilter(this));
			shell.open();
			// Rebuilds the items from rows and packs the columns once the shell is open.
			reloadRows();
			// The constructor does not return until the shell is disposed.
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch()) display.sleep();
			}
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
		// Reached both after the window closes and after an exception during setup, so the parent
		// is re-enabled in either case.
		parent.setEnabled(true);
	}

	/**
	 * Sizes each column to its header and current items, so it has to run after the items are
	 * added.
	 */
	private void packColumns(Table table)
	{
		TableColumn[] column = table.getColumns();
		int j = column.length;
		for (int i = 0; i < j; i++)
		{
			TableColumn tableColumn = column[i];
			tableColumn.pack();
		}
	}

	/**
	 * Clears the table and recreates one item per element of rows, in Vector order, with the same
	 * colouring as the constructor, then packs the columns. Changes to rows show only after this
	 * is called.
	 */
	final void reloadRows()
	{
		table.removeAll();
		for (int i = 0; i < rows.size(); i++)
		{
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
			item.setForeground(5, new Color(display, new RGB(255, 0, 0)));
			String status = ((String[]) rows.get(i))[3];
			if (status.startsWith("0"))
			{
				item.setForeground(3, new Color(display, new RGB(0, 0, 255)));
				continue;
			}
			if (status.startsWith("1") || status.startsWith("2") || status.startsWith("3"))
			{
				item.setForeground(3, new Color(display, new RGB(255, 0, 0)));
				continue;
			}
			if (status.startsWith("4")) item.setForeground(3, new Color(display, new RGB(0, 128, 0)));
		}
		packColumns(table);
	}

	/**
	 * Builds the display rows for one date, island and panel with two queries: first the active
	 * ranges, then every detail row lying inside any of them. The date's Gregorian year becomes a
	 * three-digit year, so 2024 turns into 2024-1911=113. Returns an empty Vector when there is no
	 * main connection; on an exception it returns the rows added before the failure.
	 */
	static Vector loadRanges(String date, String island, String panel)
	{
		Vector result = new Vector();
		Connection mainConnection;
		if ((mainConnection = Bootstrap.getMainConnection()) == null) return result;
		// Two-digit codes other than the station, car wash and gift codes, joined as "@nn@nn..."
		String specialStationCodes = "";
		// A two-character code that is not numeric makes Integer.valueOf throw here, outside the
		// try block.
		for (int i = 0; i < Bootstrap.fileStore.codes.length; i++)
			if (Bootstrap.fileStore.codes[i].length() == 2 && Integer.valueOf(Bootstrap.fileStore.codes[i]).intValue() != Bootstrap.fileStore.stationCode
					&& Integer.valueOf(Bootstrap.fileStore.codes[i]).intValue() != Bootstrap.fileStore.carWashCode && Integer.valueOf(Bootstrap.fileStore.codes[i]).intValue() != Bootstrap.fileStore.giftCode)
				specialStationCodes = String.valueOf(specialStationCodes) + "@" + DataUtil.padInt(Integer.valueOf(Bootstrap.fileStore.codes[i]).intValue(), 2);
		// Convert the Gregorian year to a three-digit ROC year
		String date1 = String.valueOf(DataUtil.padInt(Integer.valueOf(date.substring(0, 4)).intValue() - 1911, 3)) + date.substring(4);
		PreparedStatement stmt = null, stmt2 = null;
		try
		{
			String main_table = "inv_range_e", detl_table = "inv_range_e_detl";
			Vector vect = new Vector();
			// Keeps only active ranges that need at least one roll and have ten-character start
			// and end values, ordered by activation time.
			stmt = mainConnection.prepareStatement("select * from " + main_table + " where inv_date=? and island=? and panel=? and length(inv_start)=10"
					+ " and length(inv_end)=10 and need_rollno>=1 and active_fg=1 order by active_time");
			bindStrings(stmt, 1, new String[] { date1, island, panel });
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
			{
				Timestamp act_time;
				// Ranges with no activation time are skipped.
				if ((act_time = rs.getTimestamp("active_time")) == null) continue;
				// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f; the first 19 characters, with
				// dashes turned to slashes, read yyyy/mm/dd hh:mm:ss.
				String act_time_plus = act_time.toString().substring(0, 19).replace("-", "/");
				String inv_start = rs.getString("inv_start");
				String inv_end = rs.getString("inv_end");
				String[] r = { inv_start, inv_end, act_time_plus };
				vect.addElement(r);
			}
			rs.close();
			// With no active range the detail query never runs and the result stays empty.
			if (vect.size() > 0)
			{
				String detl_where = "";
				String inv_start;
				String inv_end;
				String[] detl_params = new String[vect.size() * 2];
				for (int k = 0; k < vect.size(); k++)
				{
					String[] row = (String[]) vect.get(k);
					inv_start = row[0];
					inv_end = row[1];
					// One OR term is added per range. For two ranges the clause becomes (term1 or
					// term2) with four placeholders, and detl_params holds the start,end pairs at
					// indexes 2k and 2k+1 in the same order, so a detail row qualifies only when
					// it lies wholly inside one active range.
					detl_where = String.valueOf(detl_where) + " " + ((detl_where.length() > 0) ? " or " : "") + " (inv_start>=? and inv_end<=?)";
					detl_params[k * 2] = inv_start;
					detl_params[k * 2 + 1] = inv_end;
				}
				detl_where = "(" + detl_where + ")";
				stmt2 = mainConnection.prepareStatement("select * from " + detl_table + " where inv_date=? and island=? and panel=? and " + detl_where
						+ " and length(inv_start)=10" + " and length(inv_end)=10 order by pass_time,inv_start");
				bindStrings(stmt2, 1, new String[] { date1, island, panel });
				// Range bounds follow the three fixed parameters, so they start at index 4.
				bindStrings(stmt2, 4, detl_params);
				java.sql.ResultSet rs2 = stmt2.executeQuery();
				while (rs2.next())
				{
					Timestamp pass_time = rs2.getTimestamp("pass_time"), get_time = rs2.getTimestamp("get_time");
					inv_start = rs2.getString("inv_start");
					inv_end = rs2.getString("inv_end");
					String roll_no = rs2.getString("roll_no");
					String status = rs2.getString("status");
					String status_txt = "";
					// A status outside 0 to 4 gets an empty label but is still listed.
					if (status.equals("0"))
					{
						status_txt = "初始 ";
					}
					else if (status.equals("1"))
					{
						status_txt = "取號 ";
					}
					else if (status.equals("2"))
					{
						status_txt = "取號*";
					}
					else if (status.equals("3"))
					{
						status_txt = "取號(人工)";
					}
					else if (status.equals("4"))
					{
						status_txt = "放行 ";
					}
					String[] r = new String[6];
					r[0] = pass_time == null ? "" : pass_time.toString().substring(0, 19).replace("-", "/");
					// Shows the full start plus the last three characters of the ten-character
					// end: start AB12345000 and end AB12345249 give AB12345000-249.
					r[1] = String.valueOf(inv_start) + "-" + inv_end.substring(7);
					r[2] = roll_no;
					// Raw code, a space, then the label, so reloadRows can colour the row by the
					// first character.
					r[3] = String.valueOf(status) + " " + status_txt;
					r[4] = get_time == null ? "" : get_time.toString().substring(0, 19).replace("-", "/");
					r[5] = "";
					// Only taken ranges (1 to 3) get a last-invoice lookup, and it receives the
					// original Gregorian date rather than date1.
					if (status.equals("1") || status.equals("2") || status.equals("3")) r[5] = lookupEndInvoice(date, island, inv_start, inv_end, specialStationCodes);
					result.addElement(r);
				}
				rs2.close();
			}
			stmt.close();
			if (stmt2 != null) stmt2.close();
		}
		catch (Exception e)
		{
			System.err.println("inv_range_e_detl : " + e);
			try
			{
				stmt.close();
				stmt2.close();
			}
			catch (Exception exception)
			{
			}
		}
		finally
		{
			try
			{
				stmt.close();
				stmt2.close();
			}
			catch (Exception exception)
			{
			}
		}
		return result;
	}
	/**
	 * Sets the status on each detail row that matches the date, island and panel and one given
	 * start/end pair, sending all updates as one JDBC batch. A pair is left out when either side
	 * is null or not ten characters long, and invEnds must be at least as long as invStarts.
	 * Returns true only when the batch ran without an exception.
	 */
	static boolean updateStatus(String date, String island, String panel, String[] invStarts, String[] invEnds, int status)
	{
		boolean result = false;
		Connection mainConnection;
		if ((mainConnection = Bootstrap.getMainConnection()) == null) return result;
		// Convert the Gregorian year to a three-digit ROC year
		String date1 = String.valueOf(DataUtil.padInt(Integer.valueOf(date.substring(0, 4)).intValue() - 1911, 3)) + date.substring(4);
		Statement stmt = null;
		try
		{
			stmt = mainConnection.createStatement();
			PreparedStatement pstmt = mainConnection
					.prepareStatement("update inv_range_e_detl set status=?,get_user=?,get_time=? where inv_date=? and island=? and panel=? and inv_start=? and inv_end=? and status<>" + status);
			for (int k = 0; k < invStarts.length; k++)
			{
				String inv_start = invStarts[k], inv_end = invEnds[k];
				if (inv_start != null && inv_end != null && inv_start.length() == 10 && inv_end.length() == 10)
				{
					String user = "Z0000100";
					Timestamp tmp = Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-"));
					// Statuses 0 and 4 clear get_user and get_time; any other status records the
					// fixed user code and the current time from DataUtil.getDateTime, with slashes
					// changed to dashes for Timestamp.valueOf.
					if (status == 0)
					{
						user = "";
						tmp = null;
					}
					else if (status == 4)
					{
						user = "";
						tmp = null;
					}
					pstmt.setInt(1, status);
					pstmt.setString(2, user);
					pstmt.setTimestamp(3, tmp);
					pstmt.setString(4, date1);
					pstmt.setString(5, island);
					pstmt.setString(6, panel);
					pstmt.setString(7, inv_start);
					pstmt.setString(8, inv_end);
					pstmt.addBatch();
				}
			}
			// Auto-commit is turned off only around the batch; if executeBatch throws, the
			// catch rolls back and turns it back on.
			mainConnection.setAutoCommit(false);
			pstmt.executeBatch();
			mainConnection.setAutoCommit(true);
			pstmt.close();
			result = true;
			stmt.close();
		}
		catch (Exception e)
		{
			System.err.println(e);
			try
			{
				stmt.close();
			}
			catch (Exception exception)
			{
			}
			DbUtil.rollback(mainConnection);
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (Exception exception)
			{
			}
		}
		return result;
	}
	/**
	 * Finds the highest invoice used inside one range for an island. Islands found in
	 * specialStationCodes are looked up in both tran_tmp and tran on the main connection, and the
	 * larger ten-character result wins. Other islands are looked up in a per-period table on the
	 * temp connection. Returns an empty string when nothing is found or the needed connection is
	 * null.
	 */
	private static String lookupEndInvoice(String date, String island, String inv_start, String inv_end, String specialStationCodes)
	{
		String date_ev = DataUtil.roundToBimonth(date);
		String result_invoice = "";
		String inv_start_end = "(invoice>=? and invoice<=?)";
		// Membership is a substring test on the joined "@nn" string.
		if (specialStationCodes.indexOf(island) >= 0)
		{
			if (Bootstrap.getMainConnection() != null)
			{
				String[] single = new String[2];
				PreparedStatement stmt = null;
				try
				{
					single[0] = "";
					single[1] = "";
					String sdate = DataUtil.roundToOddMonth(date_ev);
					String edate = DataUtil.roundToBimonth(date_ev);
					int edays = DataUtil.daysInMonth(edate);
					// If sdate and edate are yyyyMM, the bounds read yyyy/MM/01 00:00:00 and
					// yyyy/MM/<days in edate's month> 23:59:59, and both are bound as strings.
					String tran_time_start = String.valueOf(sdate.substring(0, 4)) + "/" + sdate.substring(4) + "/01 00:00:00";
					String tran_time_end = String.valueOf(edate.substring(0, 4)) + "/" + edate.substring(4) + "/" + edays + " 23:59:59";
					// The same five parameters serve both queries, whose placeholders appear in
					// the same order.
					String[] params = { island, tran_time_start, tran_time_end, inv_start, inv_end };
					stmt = Bootstrap.getMainConnection().prepareStatement("select * from tran_tmp where island=? and tran_time>=? and tran_time<=? and " + inv_start_end
							+ " order by invoice desc limit 1");
					bindStrings(stmt, 1, params);
					ResultSet rs = stmt.executeQuery();
					if (rs.next()) single[0] = rs.getString("invoice");
					rs.close();
					stmt.close();
					stmt = Bootstrap.getMainConnection().prepareStatement("select * from tran where island=? and tran_time>=? and tran_time<=? and " + inv_start_end
							+ "  order by invoice desc limit 1");
					bindStrings(stmt, 1, params);
					rs = stmt.executeQuery();
					if (rs.next()) single[1] = rs.getString("invoice");
					rs.close();
					// Keeps the greater ten-character result by string order and ignores any other
					// length: AB00000120 from tran_tmp against AB00000118 from tran yields
					// AB00000120.
					for (int i = 0; i < single.length; i++)
						if (single[i].length() == 10) result_invoice = (single[i].compareTo(result_invoice) > 0) ? single[i] : result_invoice;
					stmt.close();
				}
				catch (Exception e)
				{
					System.err.println("pInvoice_island_panel.get_invoice_end_number 1 :" + e);
					try
					{
						stmt.close();
					}
					catch (Exception exception)
					{
					}
				}
				finally
				{
					try
					{
						stmt.close();
					}
					catch (Exception exception)
					{
					}
				}
			}
		}
		// Runs only for islands not in specialStationCodes, so each island uses exactly one of the
		// two lookups.
		if (result_invoice.length() != 10 && specialStationCodes.indexOf(island) < 0)
		{
			if (Bootstrap.getTempConnection() != null)
			{
				// The table name embeds date_ev, so each rounded period has its own table, and
				// only invoices of type E are counted.
				String invTab = "inv" + date_ev + "_x";
				PreparedStatement stmt = null;
				try
				{
					stmt = Bootstrap.getTempConnection().prepareStatement("select * from " + invTab + " where island=? and " + inv_start_end + " and invoice_type='E' order by invoice desc  limit 1");
					bindStrings(stmt, 1, new String[] { island, inv_start, inv_end });
					ResultSet rs = stmt.executeQuery();
					if (rs.next()) result_invoice = rs.getString("invoice");
					rs.close();
					stmt.close();
				}
				catch (Exception e)
				{
					System.err.println("pInvoice_island_panel.get_invoice_end_number 2 :" + e);
					try
					{
						stmt.close();
					}
					catch (Exception exception)
					{
					}
				}
				finally
				{
					try
					{
						stmt.close();
					}
					catch (Exception exception)
					{
					}
				}
			}
		}
		return result_invoice;
	}
	/**
	 * Binds the values to consecutive parameters starting at index first: first=4 with two values
	 * fills parameters 4 and 5.
	 */
	private static void bindStrings(PreparedStatement ps, int first, String[] values) throws SQLException
	{
		for (int i = 0; i < values.length; i++)
			ps.setString(first + i, values[i]);
	}
}

/*
 * Shows an attendance window that loads shift start times and attendance rows from the archive
 * database, fills a table with them, and records in/out punches. The constructor blocks: it
 * disables the parent shell, builds a child shell, runs its own SWT event loop until that shell is
 * disposed, and then re-enables the parent. Rows are string arrays held in rows, with the matching
 * employee ids kept at the same positions in employeeIds. refreshRows copies rows into the table.
 * The table and button listeners receive this window as their owner. The static recordPunchTime
 * writes one time into yesterday's or today's record for this station.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Attendance window.
 *
 * Displays today's punch rows and yesterday's rows that still have an open
 * punch (restricted to the station), and records in/out punches.
 */
public final class AttendanceWindow extends Thread implements Runnable {
	Display display;

	/**
	 * Child shell built by the constructor; distinct from the parent shell passed in, which is
	 * only disabled and re-enabled.
	 */
	Shell shell;

	private Cursor cursor;

	private Group headerGroup;

	private Group tableGroup;

	private Group buttonGroup;

	Table table;

	Label timeLabel;

	Label upStatusLabel;

	Label downStatusLabel;

	Label stationLabel;

	// Each attendance row: {month+seq, name, shift sids, in1, out1, in2, out2, late minutes, mark}
	Vector rows;

	/**
	 * Entries are {sid, "HH:mm"} pairs from loadShiftSlots; loadAttendanceRows reads them to
	 * compute late minutes, so they must be loaded first.
	 */
	private Vector shiftSlots;

	// This station's code, read from configuration.
	private static String stationId;

	/**
	 * Static, so a value set through the accessors is shared by every window and outlives any one
	 * of them; both start as empty strings, not null.
	 */
	private static String pendingId = "";
	private static String pendingCode = "";

	/**
	 * Defaults to 20 until fitColumns recomputes it; RowTextFiller uses it as the number of items
	 * to fill per SetData event.
	 */
	int visibleRows = 20;

	int pageIndex = 0;

	// One employee id per row, parallel to rows.
	Vector<String> employeeIds = new Vector<String>();

	public AttendanceWindow(Shell shell) {
		super();
		// Must run before both loads, since each query filters on the station id; the field is
		// static and stays null until the first window is built.
		stationId = Bootstrap.settings.stationCode;

		// Shift sid/time slots (up_time only).
		shiftSlots = loadShiftSlots();

		// Attendance rows
		rows = loadAttendanceRows();

		// The parent stays disabled for as long as the event loop below runs; it is re-enabled at
		// the end of the constructor, also after a caught exception.
		shell.setEnabled(false);

		try {
			this.display = Display.getDefault();
			this.shell = new Shell(shell, SWT.CLOSE | SWT.MIN);

			GridData gridData = null;
			GridLayout gridLayout = null;
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			Monitor[] monitors = display.getMonitors();

			this.shell.setLayout(new GridLayout(1, false));

			this.shell.setSize(880, 768);
			// Centers the window on the first monitor; Math.max keeps the origin inside the
			// monitor when it is smaller than the window. For example, with a 1920-pixel-wide
			// monitor at x 0, x = 0 + (1920 - 880) / 2 = 520.
			int x = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - (880)) / 2);
			int y = monitors[0].getBounds().y
					+ Math.max(0, (monitors[0].getBounds().height - (768)) / 2);
			this.shell.setBounds(x, y, 880, 768);

			this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			this.shell.setText(stationId + " 請插入健保卡 或 按指紋機");

			// ---- outer frame
			Composite window = new Composite(this.shell, SWT.NONE);
			gridData = new GridData(GridData.FILL_BOTH
					| GridData.VERTICAL_ALIGN_FILL);
			window.setLayoutData(gridData);
			window.setLayout(new GridLayout(1, false));
			// This layout replaces the one set just above; both have a single column.
			gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			window.setLayout(gridLayout);

			// ---- header
			headerGroup = new Group(window, SWT.NONE);
			headerGroup.setLayout(new GridLayout(2, false));
			gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			headerGroup.setLayoutData(gridData);
			headerGroup.setText("");
			headerGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree1"));

			// Header title
			Label titleLabel = new Label(headerGroup, SWT.CENTER);
			titleLabel.setFont(Bootstrap.userSession.getFont(22));
			titleLabel.setText(Bootstrap.fileStore.headerName);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			titleLabel.setLayoutData(gridData);
			titleLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

			// Current time
			timeLabel = new Label(headerGroup, SWT.CENTER);
			timeLabel.setFont(Bootstrap.userSession.getFont(16));
			timeLabel.setText(DataUtil.getDateTime());
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			timeLabel.setLayoutData(gridData);
			timeLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

			stationLabel = new Label(headerGroup, SWT.CENTER);
			stationLabel.setFont(Bootstrap.userSession.getFont(13));
			stationLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
			stationLabel.setText(Bootstrap.printState.cardStatus);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
			stationLabel.setLayoutData(gridData);
			stationLabel.setBackground(headerGroup.getBackground());
			// The station/card status label is greyed out when the card reader is turned off in
			// the export state.
			if (!Bootstrap.exportState.cardReaderEnabled) {
				stationLabel.setEnabled(false);
			}

			upStatusLabel = new Label(headerGroup, SWT.CENTER);
			upStatusLabel.setFont(Bootstrap.userSession.getFont(13));
			upStatusLabel.setText("");
			upStatusLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			upStatusLabel.setBackground(headerGroup.getBackground());
			gridData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
			upStatusLabel.setLayoutData(gridData);

			downStatusLabel = new Label(headerGroup, SWT.CENTER);
			downStatusLabel.setFont(Bootstrap.userSession.getFont(13));
			downStatusLabel.setText("");
			downStatusLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			downStatusLabel.setBackground(headerGroup.getBackground());
			gridData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
			downStatusLabel.setLayoutData(gridData);

			// ---- attendance table
			tableGroup = new Group(window, SWT.NONE);
			tableGroup.setLayout(new GridLayout(2, false));
			gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			tableGroup.setLayoutData(gridData);
			tableGroup.setText("");
			tableGroup.setBackground(new Color(display, new RGB(255, 0, 0)));

			// The table is virtual, so SWT asks RowTextFiller for text, but refreshRows also sets
			// each item's text directly.
			table = new Table(tableGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
			gridData = new GridData(GridData.FILL_BOTH
					| GridData.VERTICAL_ALIGN_FILL);
			table.setLayoutData(gridData);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			// Columns: date, name, shift, first in/out, second in/out,
			// late, mark.
			String[] names = { "日期", "員工姓名", "打卡模組", "上班[1]", "下班[1]",
					"上班[2]", "下班[2]", "遲到[分]", "註記" };
			TableColumn tc[] = new TableColumn[names.length];
			for (int i = 0; i < tc.length; i++) {
				// Columns 0–1 are left-aligned, 2–6 and 8 are centered, and only column 7 (late
				// minutes) is right-aligned.
				tc[i] = new TableColumn(table, i <= 1 ? SWT.LEFT : i >= 2 && i <= 6 ? SWT.CENTER : i == 8 ? SWT.CENTER : SWT.RIGHT);
				tc[i].setResizable(true);
				tc[i].setText(names[i]);
				tc[i].setWidth(97);
			}

			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			table.addListener(SWT.SetData, new RowTextFiller(this));
			table.addListener(SWT.MeasureItem, new RowHeightMeasurer(this));
			table.addListener(SWT.MouseDown, new TableCellClickListener3(this));

			// ---- bottom button group
			buttonGroup = new Group(this.shell, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, false));
			gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
			buttonGroup.setLayoutData(gridData);
			buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree2"));

			// Button: manual identity input
			Button button1 = new Button(buttonGroup, SWT.PUSH);
			button1.setFont(Bootstrap.userSession.getFont(11));
			button1.setText("輸入身份證號");
			button1.setCursor(cursor);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			button1.setLayoutData(gridData);
			button1.addSelectionListener(new SyncStartListener(this));
			if (!Bootstrap.exportState.idCardEnabled) {
				button1.setEnabled(false);
			}

			// Button: close
			Button button2 = new Button(buttonGroup, SWT.PUSH);
			button2.setFont(Bootstrap.userSession.getFont(11));
			button2.setText("關閉");
			button2.setCursor(cursor);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			button2.setLayoutData(gridData);
			button2.addSelectionListener(new CloseButtonListener2(this));

			// StatusRefresher is scheduled once, one second from now; any later runs depend on
			// that class. A failure here is ignored so the window still opens.
			try {
				StatusRefresher nextTask = new StatusRefresher(this);
				display.timerExec(1000, nextTask);
			} catch (Exception e) {
			}

			this.shell.addShellListener(new ShellCloseHandler(this));
			this.shell.setActive();
			this.shell.open();

			// Called after open() so the table has its real bounds when fitColumns computes
			// visibleRows.
			refreshRows();

			// Local event loop: the constructor stays here until the shell is disposed, by the
			// close button, the shell listener, or the catch block below.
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

		shell.setEnabled(true);
	}

	// Make each column as wide as its content, then compute the number of
	// visible rows.
	private void fitColumns(Table dataTable) {
		TableColumn[] columns = dataTable.getColumns();
		TableColumn aColumn;

		int i = 0;
		// Packing each column sizes it to the widest text currently in the table, so this only
		// helps after the items have been filled.
		for (int n = columns.length; i < n; i++) {
			aColumn = columns[i];
			aColumn.pack();
		}

		// compute the number of visible rows
		visibleRows = (dataTable.getBounds().height - dataTable.getHeaderHeight() + dataTable
                                                                  .getItemHeight() - 1)
                                                                  / (dataTable.getItemHeight() + dataTable.getGridLineWidth());
	}

	// Rebuild the table rows from the current rows vector, coloring late cells
	// and rows that are not from today.
	final void refreshRows() {
		// Rebuilds every item from rows; column 1 is drawn blue and column 2 magenta. When column
		// 7 (late minutes) is non-empty, in-punch columns 3 and 5 are drawn red.
		table.removeAll();
		for (int i = 0; i < rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
			item.setForeground(1, new Color(display,new RGB(0,0,255)));
			item.setForeground(2, new Color(display,new RGB(255,0,255)));
			if (item.getText(7).length()>0) {
				item.setForeground(3, new Color(display,new RGB(255,0,0)));
				item.setForeground(5, new Color(display,new RGB(255,0,0)));
			}
			// Column 0 holds month + two-digit day, so it equals today's date with slashes removed
			// only for today's rows. Rows from yesterday, which only appear when a punch is still
			// open, are drawn red.
			if (!item.getText(0).equals(DataUtil.getDate().replace("/",""))) {
				item.setForeground(new Color(display,new RGB(255,0,0)));
			}
		}
		fitColumns(table);
	}

	// ------------------------------------------------------------------
	// Database access
	// ------------------------------------------------------------------

	// Read the shift start times {sid, up_time} of this station.
	private static Vector loadShiftSlots() {
		Vector out = new Vector(); // {sid, upTime} from m_salary_time_detl
		java.sql.Statement st = null;
		try {
			st = Bootstrap.getArchiveConnection().createStatement();
			// Keeps only single-character sids and five-character up_time values. Entries whose
			// time plus ":00" fails isValidTime are dropped. On a database error, the rows read so
			// far are returned.
			java.sql.ResultSet rs = st
					.executeQuery("SELECT * FROM m_salary_time_detl where station_id='"
							+ stationId
							+ "' and length(sid)=1 and length(up_time)=5 order by sid,up_time");
			while (rs.next()) {
				String sid = rs.getString("sid");
				String time = rs.getString("up_time");
				if (DataUtil.isValidTime(time + ":00"))
					out.addElement(new String[] { sid, time });
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
		} finally {
			try { st.close(); } catch (Exception ig) {}
		}
		return out;
	}

	// Read today's rows and yesterday's rows that still have an open punch,
	// restricted to the current station.
	final Vector loadAttendanceRows() {
		Vector out = new Vector();
		// Reset here so that employeeIds stays parallel to the returned rows; one id is added for
		// each row that is kept.
		employeeIds = new Vector();
		java.sql.Statement st = null;
		try {
			st = Bootstrap.getArchiveConnection().createStatement();
			// The substrings assume a "yyyy/MM/dd" date: the month becomes "yyyyMM", and
			// Integer.valueOf turns a day such as "07" into 7 to match the numeric seq column.
			String d1 = DataUtil.getDateOffset(-1); // yesterday
			String m1 = d1.substring(0, 7).replace("/", "");
			String d1d = d1.substring(8, 10);
			String d0 = DataUtil.getDate(); // today
			String m0 = d0.substring(0, 7).replace("/", "");
			String d0d = d0.substring(8, 10);
			// Yesterday's rows are included only when either pair has an in-time with an empty
			// out-time; today's rows are included without that condition.
			String c0 = "month='" + m1
					+ "' and seq="
					+ Integer.valueOf(d1d)
					+ " and ((length(up_time1)>0 and length(down_time1)=0) or (length(up_time2)>0 and length(down_time2)=0))";
			String c1 = "month='" + m0 + "' and seq=" + Integer.valueOf(d0d);
			String condstr = "((" + c0 + ") or (" + c1 + "))";
			String joinStr = DbUtil.buildJoinClauses("m_salary_date_detl",
					new String[] { "station_id", "id" }, "m_employee_l", new String[] { "station_id", "id" });
			String colStr1 = DbUtil.buildColumnLists("m_employee_l",
					new String[] { "name", "sid" });
			String colStr2 = DbUtil.buildColumnLists("m_salary_date_detl",
					new String[] { "id", "month", "seq", "up_time1",
							"down_time1", "up_time2", "down_time2", "mark" });
			String colStr = colStr1 + "," + colStr2;
			java.sql.ResultSet rs = st.executeQuery("select " + colStr
					+ " from m_salary_date_detl " + joinStr
					+ " where m_salary_date_detl.station_id='" + stationId
					+ "' and " + condstr + " order by month,seq,up_time1");
			while (rs.next()) {
				// Column indexes follow the select list: name and sid from the employee table,
				// then id, month, seq, the four times and mark.
				String emp = rs.getString(1);
				String shift = rs.getString(2);
				String employeeId = rs.getString(3);
				String m = rs.getString(4);
				String d = DataUtil.padInt(rs.getInt(5), 2);
				String up1 = rs.getString(6), dn1 = rs.getString(7), up2 = rs
						.getString(8), dn2 = rs.getString(9), mk = rs.getString(10);
				// An employee with no shift sids is treated as shift "1".
				if (shift == null || shift.length() == 0)
					shift = "1";
				// The result has 19 characters ("yyyy/MM/dd HH:mm:ss") only when up1 is a
				// five-character "HH:mm"; an empty time gives 14 characters and skips the lateness
				// loop.
				String pu1 = m.substring(0, 4) + "/" + m.substring(4) + "/" + d
						+ " " + up1 + ":00";
				String pu2 = m.substring(0, 4) + "/" + m.substring(4) + "/" + d
						+ " " + up2 + ":00";
				// Compute minutes late
				int lateTot = 0;
				// Uses the first slot whose sid appears in the shift string and whose start lies
				// within 45 minutes of the punch. A negative difference counts as late, rounded to
				// whole minutes; for example, |v| = 420 seconds adds 7. A shift such as "12" can
				// match slots 1 and 2.
				if (pu1.length() == 19)
					for (int j = 0; j < shiftSlots.size(); j++) {
						String sid = ((String[]) shiftSlots.get(j))[0];
						String tm = ((String[]) shiftSlots.get(j))[1];
						String pu = m.substring(0, 4) + "/" + m.substring(4)
								+ "/" + d + " " + tm + ":00";
						int v;
						if (shift.contains(sid)
								&& Math.abs(v = DataUtil.secondsBetween(pu, pu1)) < 45 * 60) {
							if (v < 0)
								lateTot += (int) DataUtil.divideRound(Math
										.abs(v), 60.0, 0);
							break;
						}
					}
				// The second in-punch is matched the same way, and its late minutes are added to
				// the first.
				if (pu2.length() == 19)
					for (int j = 0; j < shiftSlots.size(); j++) {
						String sid = ((String[]) shiftSlots.get(j))[0];
						String tm = ((String[]) shiftSlots.get(j))[1];
						String pu = m.substring(0, 4) + "/" + m.substring(4)
								+ "/" + d + " " + tm + ":00";
						int v;
						if (shift.contains(sid)
								&& Math.abs(v = DataUtil.secondsBetween(pu, pu2)) < 45 * 60) {
							if (v < 0)
								lateTot += (int) DataUtil.divideRound(Math
										.abs(v), 60.0, 0);
							break;
						}
					}
				// Skip rows without any punch-in
				if (up1.length() <= 0 && up2.length() <= 0) continue;
				out.addElement(new String[] { m + d, emp, shift, up1, dn1, up2,
						dn2, lateTot == 0 ? "" : String.valueOf(lateTot), mk });
				employeeIds.addElement(employeeId);
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
		} finally {
			try { st.close(); } catch (Exception ig) {}
		}
		return out;
	}

	// Record a punch for employee id at date-time nowLong. Returns whether a
	// punch was actually recorded. An open punch of yesterday is closed when
	// the punch lies between the minimum gap and (max daily hours + 1) hours
	// after it; otherwise the next empty slot of today's row is filled.
	static boolean recordPunchTime(String nowLong, String employeeId) {
		boolean changed = false;
		java.sql.PreparedStatement st = null;
		try {
			java.sql.Connection connection = Bootstrap.getArchiveConnection();
			String d1 = DataUtil.getDateOffset(-1);
			String m1 = d1.substring(0, 7).replace("/", "");
			String d1d = d1.substring(8, 10);
			String d0 = DataUtil.getDate();
			String m0 = d0.substring(0, 7).replace("/", "");
			String d0d = d0.substring(8, 10);
			// Unlike loadAttendanceRows, yesterday's row is read whatever its punch state; the
			// open-punch test happens in the loop.
			String c0 = "month='" + m1 + "' and seq=" + Integer.valueOf(d1d);
			String c1 = "month='" + m0 + "' and seq=" + Integer.valueOf(d0d);
			String condstr = "((" + c0 + ") or (" + c1 + "))";
			String sql = "";
			// Use yesterday's and today's rows combined condition
			String nowHM = nowLong.substring(11, 16);
			st = connection
					.prepareStatement("select * from m_salary_date_detl where "
							+ " station_id=? and id=? and " + condstr
							+ " order by month,seq");
			st.setString(1, stationId);
			st.setString(2, employeeId);
			java.sql.ResultSet rs = st.executeQuery();
			while (rs.next()) {
				String m = rs.getString("month");
				int d = rs.getInt("seq");
				String dd = DataUtil.padInt(d, 2);
				String up1 = rs.getString("up_time1"), dn1 = rs
						.getString("down_time1"), up2 = rs
						.getString("up_time2"), dn2 = rs.getString("down_time2");
				// Determine insert which punch column
				String pu1 = m.substring(0, 4) + "/" + m.substring(4) + "/"
						+ dd + " " + up1 + ":00";
				String pu2 = m.substring(0, 4) + "/" + m.substring(4) + "/"
						+ dd + " " + up2 + ":00";
				String pd1 = m.substring(0, 4) + "/" + m.substring(4) + "/"
						+ dd + " " + dn1 + ":00";
				// f is in seconds and g in hours. For example, a 5-minute gap gives f = 300, and
				// 12 daily hours give g = 13, which is 46800 seconds.
				int f = Bootstrap.exportState.minPunchGapMinutes * 60; // minimum
																			// punch-to-punch
																			// interval
				double g = Bootstrap.exportState.maxDailyHours + 1.0; // maximum
																			// work
																			// day
				// Punch yesterday's out punch
				if ((m + dd).equals(m1 + d1d)) {
					if (up1.length() == 5 && dn1.length() != 5) {
						if (DataUtil.secondsBetween(nowLong, pu1) >= f
								&& DataUtil
										.secondsBetween(nowLong, pu1) <= (int) (g * 3600.0)) {
							sql = "update m_salary_date_detl set down_time1='"
									+ nowHM + "' where station_id=? and month='"
									+ m + "' and id=? and seq=" + d;
							break;
						}
					} else if (up2.length() == 5 && dn2.length() != 5) {
						if (DataUtil.secondsBetween(nowLong, pu2) >= f
								&& DataUtil.secondsBetween(nowLong,
										pu2) <= (int) (g * 3600.0)) {
							sql = "update m_salary_date_detl set down_time2='"
									+ nowHM + "' where station_id=? and month='"
									+ m + "' and id=? and seq=" + d;
							break;
						}
					}
				}
				// Yesterday's row never reaches the today logic below, whether or not it was
				// closed.
				if (!(m + dd).equals(m0 + d0d)) continue;
				// ---- today
				// Enter the first punch
				if (up1.length() == 0 && dn1.length() == 0) {
					sql = "update m_salary_date_detl set up_time1='" + nowHM
							+ "' where station_id=? and month='" + m
							+ "' and id=? and seq=" + d;
				}
				// First punch-out
				else if (up1.length() == 5 && dn1.length() == 0) {
					if (DataUtil.secondsBetween(nowLong, pu1) >= f)
						sql = "update m_salary_date_detl set down_time1='"
								+ nowHM + "' where station_id=? and month='"
								+ m + "' and id=? and seq=" + d;
				}
				// Second punch-in
				else if (up2.length() == 0 && dn2.length() == 0) {
					if (DataUtil.secondsBetween(nowLong, pd1) >= f)
						sql = "update m_salary_date_detl set up_time2='" + nowHM
								+ "' where station_id=? and month='" + m
								+ "' and id=? and seq=" + d;
				}
				// Second punch-out
				else if (up2.length() == 5 && dn2.length() == 0) {
					if (DataUtil.secondsBetween(nowLong, pu2) >= f)
						sql = "update m_salary_date_detl set down_time2='" + nowHM
								+ "' where station_id=? and month='" + m
								+ "' and id=? and seq=" + d;
				} else {
					continue;
				}
				// Today's row is handled once: the loop ends here even when the gap check left sql
				// empty.
				break;
			}
			rs.close();
			// Parameters 1 and 2 are the station and employee id; the month, seq and time are
			// already in the SQL text. If the update throws, changed stays false.
			if (sql.length() > 0) {
				java.sql.PreparedStatement update = connection.prepareStatement(sql);
				try {
					update.setString(1, stationId);
					update.setString(2, employeeId);
					update.executeUpdate();
				} finally {
					update.close();
				}
				changed = true;
			}
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
		} finally {
			try { st.close(); } catch (Exception ig) {}
		}
		return changed;
	}

	final void clearStatusLabels() {
		upStatusLabel.setText("");
		downStatusLabel.setText("");
	}

	/**
	 * @return the stationId
	 */
	public static String getStationId() {
		// Returns null until the first window has been constructed.
		return stationId;
	}

	public static String getPendingId() {
		return pendingId;
	}

	public static void setPendingId(String pendingId) {
		AttendanceWindow.pendingId = pendingId;
	}

	public static String getPendingCode() {
		return pendingCode;
	}

	public static void setPendingCode(String pendingCode) {
		AttendanceWindow.pendingCode = pendingCode;
	}

}

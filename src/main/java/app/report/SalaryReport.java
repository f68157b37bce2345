package app.report;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Monthly salary work: builds the month records from attendance data and the
 * plus/deduct item settings, guards the month lock, and prints payslips either
 * as a PDF document or on an ESC/POS receipt printer.
 */
public final class SalaryReport {

	/** The vector {@link #runWithProgress} returns; reset at the start of each run. */
	static Vector results = new Vector();

	/** The open output channel to the receipt printer. */
	private static OutputStream outputStream;

	/** The open COM port, kept so {@code finally} can close it. */
	private static SerialPort serialPort;

	/** The identifier it was opened from. */
	private static CommPortIdentifier portIdentifier;

	/** The open printer socket, kept so it can be closed afterwards. */
	private static Socket socket = null;

	/**
	 * Shows a borderless progress window and lets {@link FileProgressThread}
	 * drive it until the window is closed.
	 *
	 * @return the result vector of the run, or an empty vector
	 */
	public static Vector runWithProgress(Vector items, String stationId, String month, String msg) {
		// Reset before the window opens, so a failed run returns an empty vector, not the result
		// of an earlier run.
		results = new Vector();
		try {
			Display display = Display.getDefault();
			Shell monitor = new Shell(SWT.BORDER);
			Monitor primary = display.getMonitors()[0];
			monitor.setSize(500, 60);
			// Centres the 500x60 window on the first monitor, clamped to its top-left corner on
			// smaller screens.
			monitor.setBounds(primary.getBounds().x + Math.max(0, (primary.getBounds().width - 500) / 2),
					primary.getBounds().y + Math.max(0, (primary.getBounds().height - 60) / 2), 500, 60);
			monitor.setBackground(new Color(display, new RGB(64, 128, 128)));
			monitor.addPaintListener(new ShellBorderPainter(monitor, display));

			ProgressBar bar = new ProgressBar(monitor, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressPercentPainter4(bar, display));

			new FileProgressThread(display, bar, monitor, items, stationId, month, msg).start();
			monitor.setActive();
			monitor.open();
			// Runs the event loop on the calling thread until the worker disposes the window; the
			// worker has to update the bar through the display.
			while (!monitor.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}
		return results;
	}

	/**
	 * Builds the month records and their plus/deduct detail rows for the
	 * station's employees and writes them in one batch.
	 *
	 * @param stationId the station the rows belong to
	 * @param month the month being built
	 * @param id the employee key to build, or "" for every employee
	 * @param bar the progress bar, moved to {@code rows done*100/rows total}
	 * @return {@code [stationId, month, first employee id]}, or an empty vector
	 *         on failure
	 */
	public static Vector buildSalaryRecords(String stationId, String month, String id, ProgressBar bar) {
		Vector<String> out = new Vector<String>();
		Connection db = Bootstrap.getArchiveConnection();
		try {
			String month_prev = DataUtil.previousMonth(month);
			String table = "m_salary_month";
			String table_detl = "m_salary_month_detl";
			String sql_new = DbUtil.buildInsertSql(db, table);
			String sql_old = DbUtil.buildUpdateSql(db, table);
			String sql_new_detl = DbUtil.buildInsertSql(db, table_detl);
			String sql_old_detl = DbUtil.buildUpdateSql(db, table_detl);
			PreparedStatement ps_new = db.prepareStatement(sql_new);
			PreparedStatement ps_old = db.prepareStatement(sql_old);
			PreparedStatement ps_new_detl = db.prepareStatement(sql_new_detl);
			PreparedStatement ps_old_detl = db.prepareStatement(sql_old_detl);
			String and_act = "";
			Object[] emp_keys = { stationId };
			// An empty id selects every employee of the station; a null id throws here.
			if (id.length() > 0) {
				and_act += " and id=? ";
				emp_keys = new Object[] { stationId, id };
			}
			Vector employees = new Vector();
			ResultSet rs_emp = query(db, "SELECT * FROM m_employee_l where station_id=?" + and_act + " order by id",
					emp_keys);
			while (rs_emp.next()) {
				String o_id = rs_emp.getString("id");
				String o_name = rs_emp.getString("name");
				String o_job = rs_emp.getString("job_title");
				employees.addElement(new String[] { o_id, o_name, o_job });
			}
			closeQuery(rs_emp);
			String act = "";
			for (int i = 0; i < employees.size(); i++) {
				// Progress is reported before the work on that employee, so the bar reaches 100 as
				// the last employee begins.
				int index = 100 * (i + 1);
				bar.setSelection(index / employees.size());
				String[] emp_channel = (String[]) employees.get(i);
				String o_id = emp_channel[0];
				String o_name = emp_channel[1];
				String o_job = emp_channel[2];
				if (act.length() == 0) {
					act = o_id;
				}
				boolean flag_find_month = false;
				ResultSet rs_month = query(db, "SELECT * FROM " + table + " where station_id=? and month=? and id=?",
						stationId, month, o_id);
				if (rs_month.next()) {
					flag_find_month = true;
				}
				closeQuery(rs_month);
				int amt_month = 0;
				double hour = 0;
				double base_hour = 0;
				double hour1 = 0;
				double base_hour1 = 0;
				double hour2 = 0;
				double base_hour2 = 0;
				double hour3 = 0;
				double base_hour3 = 0;
				int belate = 0;
				int base_belate = 0;
				int nopunch = 0;
				int base_nopunch = 0;
				int pd = 0;
				double base_pd1 = Bootstrap.exportState.overtimeMultiplier1;
				double base_pd2 = Bootstrap.exportState.overtimeMultiplier2;
				double base_pd3 = Bootstrap.exportState.overtimeMultiplier3;

				// base values: last month's record first, this month's non-zero values over it
				ResultSet rs_month_old = query(db,
						"SELECT * FROM " + table + " where station_id=? and month=? and id=?", stationId, month_prev, o_id);
				if (rs_month_old.next()) {
					amt_month = rs_month_old.getInt("amt_month");
					base_hour = rs_month_old.getDouble("base_hour");
					base_hour1 = rs_month_old.getDouble("base_hour1");
					base_hour2 = rs_month_old.getDouble("base_hour2");
					base_hour3 = rs_month_old.getDouble("base_hour3");
					base_belate = rs_month_old.getInt("base_belate");
					base_nopunch = rs_month_old.getInt("base_nopunch");
				}
				closeQuery(rs_month_old);
				ResultSet rs_month_new = query(db,
						"SELECT * FROM " + table + " where station_id=? and month=? and id=?", stationId, month, o_id);
				if (rs_month_new.next()) {
					int amt_month_new = rs_month_new.getInt("amt_month");
					double base_hour_new = rs_month_new.getDouble("base_hour");
					double base_hour1_new = rs_month_new.getDouble("base_hour1");
					double base_hour2_new = rs_month_new.getDouble("base_hour2");
					double base_hour3_new = rs_month_new.getDouble("base_hour3");
					int base_belate_new = rs_month_new.getInt("base_belate");
					int base_nopunch_new = rs_month_new.getInt("base_nopunch");

					amt_month = amt_month_new > 0 ? amt_month_new : amt_month;
					base_hour = base_hour_new > 0 ? base_hour_new : base_hour;
					base_hour1 = base_hour1_new > 0 ? base_hour1_new : base_hour1;
					base_hour2 = base_hour2_new > 0 ? base_hour2_new : base_hour2;
					base_hour3 = base_hour3_new > 0 ? base_hour3_new : base_hour3;
					base_belate = base_belate_new > 0 ? base_belate_new : base_belate;
					base_nopunch = base_nopunch_new > 0 ? base_nopunch_new : base_nopunch;
				}
				closeQuery(rs_month_new);
				// station defaults fill whatever is still zero
				ResultSet rs_default = query(db, "SELECT * FROM m_salary_pd where station_id=? and month=?",
						stationId, month);
				if (rs_default.next()) {
					double base_hour_default = DataUtil.roundTo(rs_default.getDouble("base_hour"), 1);
					int base_belate_default = rs_default.getInt("base_belate");
					int base_nopunch_default = rs_default.getInt("base_nopunch");
					base_hour = base_hour == 0 ? base_hour_default : base_hour;
					base_hour1 = base_hour1 == 0 ? DataUtil.multiplyRound(base_hour_default, base_pd1, 1) : base_hour1;
					// Overtime rates 2 and 3 are rounded to whole numbers, but rate 1 keeps one
					// decimal; e.g. a default of 183.0 times 1.34 gives 245.2 for rate 1, while
					// times 1.67 gives 305.6, which rounds to 306.
					base_hour2 = base_hour2 == 0 ? Math.round(DataUtil.multiplyRound(base_hour_default, base_pd2, 1)) : base_hour2;
					base_hour3 = base_hour3 == 0 ? Math.round(DataUtil.multiplyRound(base_hour_default, base_pd3, 1)) : base_hour3;
					base_belate = base_belate == 0 ? base_belate_default : base_belate;
					base_nopunch = base_nopunch == 0 ? base_nopunch_default : base_nopunch;
				}
				closeQuery(rs_default);
				// A month without a record takes its hours from the m_salary_date totals; an
				// existing record keeps its own hours, so editing those hours is not overwritten
				// by a rebuild.
				if (!flag_find_month) {
					ResultSet rs_month_pd = query(db, "SELECT total_hour,total_hour1,total_hour2,total_hour3,"
							+ "total_belate,total_nopunch FROM m_salary_date where station_id=? and month=? and id=?",
							stationId, month, o_id);
					if (rs_month_pd.next()) {
						hour = DataUtil.roundTo(rs_month_pd.getDouble(1), 1);
						hour1 = DataUtil.roundTo(rs_month_pd.getDouble(2), 1);
						hour2 = DataUtil.roundTo(rs_month_pd.getDouble(3), 1);
						hour3 = DataUtil.roundTo(rs_month_pd.getDouble(4), 1);
						belate = rs_month_pd.getInt(5);
						nopunch = rs_month_pd.getInt(6);
					}
					closeQuery(rs_month_pd);
				} else {
					ResultSet rs_month_pd = query(db,
							"SELECT * FROM " + table + " where station_id=? and month=? and id=?", stationId, month, o_id);
					if (rs_month_pd.next()) {
						hour = rs_month_pd.getDouble("hour");
						hour1 = rs_month_pd.getDouble("hour1");
						hour2 = rs_month_pd.getDouble("hour2");
						hour3 = rs_month_pd.getDouble("hour3");
						belate = rs_month_pd.getInt("belate");
						nopunch = rs_month_pd.getInt("nopunch");
					}
					closeQuery(rs_month_pd);
				}
				// Rounded to whole currency units, e.g. 12.5 hours times 183.0 gives 2287.5, which
				// rounds to 2288 if multiplyRounded rounds half up.
				int amt_hour = (int) DataUtil.multiplyRound(hour, base_hour, 0);
				int amt_hour1 = (int) DataUtil.multiplyRound(hour1, base_hour1, 0);
				int amt_hour2 = (int) DataUtil.multiplyRound(hour2, base_hour2, 0);
				int amt_hour3 = (int) DataUtil.multiplyRound(hour3, base_hour3, 0);
				int amt_belate = belate * base_belate;
				int amt_nopunch = nopunch * base_nopunch;
				Vector plus_deduct = new Vector();
				ResultSet rs_month_pd2 = query(db,
						"SELECT * FROM m_salary_pd_detl where station_id=? and month=? order by seq", stationId, month);
				while (rs_month_pd2.next()) {
					String old_plus1 = rs_month_pd2.getString("p_name1");
					String old_deduct1 = rs_month_pd2.getString("d_name1");
					String old_plus2 = rs_month_pd2.getString("p_name2");
					String old_deduct2 = rs_month_pd2.getString("d_name2");
					// Only setting rows with at least one item name make detail rows, and their
					// position in this list becomes seq, starting at 1; removing a setting row
					// shifts the seq of every later item.
					if (old_plus1.length() > 0 || old_deduct1.length() > 0 || old_plus2.length() > 0
							|| old_deduct2.length() > 0) {
						plus_deduct.addElement(new String[] { old_plus1, "0", old_deduct1, "0", old_plus2, "0",
								old_deduct2, "0" });
					}
				}
				closeQuery(rs_month_pd2);
				for (int d = 0; d < plus_deduct.size(); d++) {
					String[] row_detl = (String[]) plus_deduct.get(d);
					String p1 = row_detl[0];
					String d1 = row_detl[2];
					String p2 = row_detl[4];
					String d2 = row_detl[6];
					if (p1.length() > 0) {
						// Only values above zero are picked up, so a zero or negative stored value
						// is reset to "0".
						ResultSet record_plus1 = query(db, "SELECT p_value1 FROM " + table_detl
								+ " where station_id=? and month=? and id=? and p_name1=? and p_value1>0",
								stationId, month, o_id, p1);
						if (record_plus1.next()) {
							row_detl[1] = record_plus1.getInt(1) + "";
						}
						closeQuery(record_plus1);
					}
					if (d1.length() > 0) {
						ResultSet record_deduct1 = query(db, "SELECT d_value1 FROM " + table_detl
								+ " where station_id=? and month=? and id=? and d_name1=? and d_value1>0",
								stationId, month, o_id, d1);
						if (record_deduct1.next()) {
							row_detl[3] = record_deduct1.getInt(1) + "";
						}
						closeQuery(record_deduct1);
					}
					if (p2.length() > 0) {
						ResultSet record_plus2 = query(db, "SELECT p_value2 FROM " + table_detl
								+ " where station_id=? and month=? and id=? and p_name2=? and p_value2>0",
								stationId, month, o_id, p2);
						if (record_plus2.next()) {
							row_detl[5] = record_plus2.getInt(1) + "";
						}
						closeQuery(record_plus2);
					}
					if (d2.length() > 0) {
						ResultSet record_deduct2 = query(db, "SELECT d_value2 FROM " + table_detl
								+ " where station_id=? and month=? and id=? and d_name2=? and d_value2>0",
								stationId, month, o_id, d2);
						if (record_deduct2.next()) {
							row_detl[7] = record_deduct2.getInt(1) + "";
						}
						closeQuery(record_deduct2);
					}
					// a new month carries 勞保/健保 deductions over from the previous month
					if (!flag_find_month) {
						if (d1.contains("勞保") || d1.contains("健保")) {
							ResultSet record_deduct1 = query(db, "SELECT d_value1 FROM " + table_detl
									+ " where station_id=? and month=? and id=? and d_name1=? and d_value1>0",
									stationId, month_prev, o_id, d1);
							if (record_deduct1.next()) {
								row_detl[3] = record_deduct1.getInt(1) + "";
							}
							closeQuery(record_deduct1);

							ResultSet record_deduct1_month = query(db, "SELECT d_value1 FROM " + table_detl
									+ " where station_id=? and month=? and id=? and d_name1=? and d_value1>0",
									stationId, month, o_id, d1);
							if (record_deduct1_month.next()) {
								row_detl[3] = record_deduct1_month.getInt(1) + "";
							}
							closeQuery(record_deduct1_month);
						}
						if (d2.contains("勞保") || d2.contains("健保")) {
							ResultSet record_deduct2 = query(db, "SELECT d_value2 FROM " + table_detl
									+ " where station_id=? and month=? and id=? and d_name2=? and d_value2>0",
									stationId, month_prev, o_id, d2);
							if (record_deduct2.next()) {
								row_detl[7] = record_deduct2.getInt(1) + "";
							}
							closeQuery(record_deduct2);

							ResultSet record_deduct2_month = query(db, "SELECT d_value2 FROM " + table_detl
									+ " where station_id=? and month=? and id=? and d_name2=? and d_value2>0",
									stationId, month, o_id, d2);
							if (record_deduct2_month.next()) {
								row_detl[7] = record_deduct2_month.getInt(1) + "";
							}
							closeQuery(record_deduct2_month);
						}
					}
					plus_deduct.set(d, row_detl);
					ResultSet rs_month_detl = query(db,
							"SELECT * FROM " + table_detl + " where station_id=? and month=? and id=? and seq=?",
							stationId, month, o_id, d + 1);
					boolean flag_find_detl = rs_month_detl.next();
					closeQuery(rs_month_detl);
					if (!flag_find_detl) {
						ps_new_detl.setString(1, stationId);
						ps_new_detl.setString(2, month);
						ps_new_detl.setString(3, o_id);
						ps_new_detl.setInt(4, d + 1);
						ps_new_detl.setString(5, row_detl[0]);
						ps_new_detl.setInt(6, Integer.valueOf(row_detl[1]));
						ps_new_detl.setString(7, row_detl[2]);
						ps_new_detl.setInt(8, Integer.valueOf(row_detl[3]));
						ps_new_detl.setString(9, row_detl[4]);
						ps_new_detl.setInt(10, Integer.valueOf(row_detl[5]));
						ps_new_detl.setString(11, row_detl[6]);
						ps_new_detl.setInt(12, Integer.valueOf(row_detl[7]));
						ps_new_detl.addBatch();
					} else {
						ps_old_detl.setString(1, row_detl[0]);
						ps_old_detl.setInt(2, Integer.valueOf(row_detl[1]));
						ps_old_detl.setString(3, row_detl[2]);
						ps_old_detl.setInt(4, Integer.valueOf(row_detl[3]));
						ps_old_detl.setString(5, row_detl[4]);
						ps_old_detl.setInt(6, Integer.valueOf(row_detl[5]));
						ps_old_detl.setString(7, row_detl[6]);
						ps_old_detl.setInt(8, Integer.valueOf(row_detl[7]));
						ps_old_detl.setString(9, stationId);
						ps_old_detl.setString(10, month);
						ps_old_detl.setString(11, o_id);
						ps_old_detl.setInt(12, d + 1);
						ps_old_detl.addBatch();
					}
					// Plus/deduct total: plus1 - deduct1 + plus2 - deduct2, e.g. 500 - 300 + 0 -
					// 100 gives 100.
					pd = pd + Integer.valueOf(row_detl[1]) - Integer.valueOf(row_detl[3]) + Integer.valueOf(row_detl[5]) - Integer.valueOf(row_detl[7]);
				}
				// Net pay, e.g. 0 + 2288 + 0 + 0 + 0 - 100 - 50 + 100 gives 2238.
				int total = amt_month + amt_hour + amt_hour1 + amt_hour2 + amt_hour3 - amt_belate - amt_nopunch + pd;
				if (!flag_find_month) {
					ps_new.setString(1, stationId);
					ps_new.setString(2, month);
					ps_new.setString(3, o_id);
					ps_new.setString(4, o_name);
					ps_new.setString(5, o_job);
					ps_new.setInt(6, amt_month);
					ps_new.setDouble(7, hour);
					ps_new.setDouble(8, base_hour);
					ps_new.setInt(9, amt_hour);
					ps_new.setDouble(10, hour1);
					ps_new.setDouble(11, base_hour1);
					ps_new.setInt(12, amt_hour1);
					ps_new.setDouble(13, hour2);
					ps_new.setDouble(14, base_hour2);
					ps_new.setInt(15, amt_hour2);
					ps_new.setDouble(16, hour3);
					ps_new.setDouble(17, base_hour3);
					ps_new.setInt(18, amt_hour3);
					ps_new.setInt(19, belate);
					ps_new.setInt(20, base_belate);
					ps_new.setInt(21, amt_belate);
					ps_new.setInt(22, nopunch);
					ps_new.setInt(23, base_nopunch);
					ps_new.setInt(24, amt_nopunch);
					ps_new.setInt(25, pd);
					ps_new.setInt(26, total);
					ps_new.addBatch();
				} else {
					ps_old.setString(1, o_name);
					ps_old.setString(2, o_job);
					ps_old.setInt(3, amt_month);
					ps_old.setDouble(4, hour);
					ps_old.setDouble(5, base_hour);
					ps_old.setInt(6, amt_hour);
					ps_old.setDouble(7, hour1);
					ps_old.setDouble(8, base_hour1);
					ps_old.setInt(9, amt_hour1);
					ps_old.setDouble(10, hour2);
					ps_old.setDouble(11, base_hour2);
					ps_old.setInt(12, amt_hour2);
					ps_old.setDouble(13, hour3);
					ps_old.setDouble(14, base_hour3);
					ps_old.setInt(15, amt_hour3);
					ps_old.setInt(16, belate);
					ps_old.setInt(17, base_belate);
					ps_old.setInt(18, amt_belate);
					ps_old.setInt(19, nopunch);
					ps_old.setInt(20, base_nopunch);
					ps_old.setInt(21, amt_nopunch);
					ps_old.setInt(22, pd);
					ps_old.setInt(23, total);
					ps_old.setString(24, stationId);
					ps_old.setString(25, month);
					ps_old.setString(26, o_id);
					ps_old.addBatch();
				}
			}
			// The four batches run only after every employee is prepared, so a failure partway
			// through the loop writes nothing. Auto-commit is switched back on without a commit
			// call; a batch error is rolled back in the catch, which turns auto-commit on again.
			db.setAutoCommit(false);
			ps_new.executeBatch();
			ps_old.executeBatch();
			ps_new_detl.executeBatch();
			ps_old_detl.executeBatch();
			db.setAutoCommit(true);
			ps_new.close();
			ps_old.close();
			ps_new_detl.close();
			ps_old_detl.close();
			out.addElement(stationId);
			out.addElement(month);
			// act is the first employee id in id order, or "" when the station has no employees.
			out.addElement(act);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
			DbUtil.rollback(db);
		}
		return out;
	}

	/**
	 * Locks the month by inserting its m_salary_lock row, unless one is there.
	 *
	 * @param stationId the station the rows belong to
	 * @param month the month to lock
	 * @return {@code 0} when the lock was inserted, {@code 1} when the month was
	 *         already locked, {@code -1} on error
	 */
	public static int tryLockMonth(String stationId, String month) {
		int code = -1;
		Connection db = Bootstrap.getArchiveConnection();
		try {
			ResultSet rs_lock = query(db, "select * from m_salary_lock where station_id=? and month=?", stationId,
					month);
			// The check and the insert are separate statements, so two callers at the same moment
			// can both see no row.
			if (!rs_lock.next()) {
				update(db, "insert into m_salary_lock (station_id,month,lock_time,lock_employee) values (?,?,?,?)",
						stationId, month, DataUtil.getDateTime(), Bootstrap.settings.exportFieldB);
				code = 0;
			} else {
				code = 1;
			}
			closeQuery(rs_lock);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		return code;
	}

	/**
	 * Removes the month's m_salary_lock row — see {@link #tryLockMonth}.
	 *
	 * @param stationId the station the rows belong to
	 * @param month the month to unlock
	 * @return {@code true} when the delete ran
	 */
	public static boolean unlockMonth(String stationId, String month) {
		boolean is_done = false;
		Connection db = Bootstrap.getArchiveConnection();
		try {
			update(db, "delete from m_salary_lock where station_id=? and month=?", stationId, month);
			is_done = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		return is_done;
	}

	/**
	 * Checks whether the month may still be edited. A locked month shows a
	 * message box with the lock time and employee. Station ids not of length 5
	 * or months not of length 6 are not checked.
	 *
	 * @return {@code false} if the month is locked, otherwise {@code true}
	 */
	public static boolean checkMonthLock(Shell shell, String stationId, String month) {
		// Values of any other length are treated as unlocked, with no database access.
		if (stationId.length() != 5 || month.length() != 6)
			return true;
		String message = "";
		Connection db = Bootstrap.getArchiveConnection();
		try {
			ResultSet rs_lock = query(db,
					"select * from m_salary_lock where station_id=? and month=? and length(lock_time)>0", stationId,
					month);
			if (rs_lock.next()) {
				message = "已被加鎖 : " + rs_lock.getString("lock_time") + " " + rs_lock.getString("lock_employee");
			}
			closeQuery(rs_lock);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		if (message.length() > 0) {
			// 33 is SWT.ICON_ERROR | SWT.OK.
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText("提示訊息");
			box.setMessage(message);
			box.open();
			return false;
		} else
			return true;
	}

	/**
	 * Shows a borderless progress window and lets {@link IdProgressThread}
	 * drive it until the window is closed.
	 *
	 * @param pdfPath the PDF file to write
	 * @param stationId the station the rows belong to
	 * @param month the month to print
	 * @param id the employee key to print, or "" for every employee
	 * @param mode 1: first plus/deduct items, 2: second plus/deduct items,
	 *             3: both
	 * @param printType 1: the A4 PDF of {@link #buildPayslipDocument}, otherwise the thermal printer
	 * @param slipsPerEmployee slips per employee on the A4 PDF
	 */
	public static void printSlipsWithProgress(String pdfPath, String stationId, String month, String id, int mode, int printType, int slipsPerEmployee) {
		results = new Vector();
		try {
			Display display = Display.getDefault();
			Shell monitor = new Shell(SWT.BORDER);
			Monitor primary = display.getMonitors()[0];
			monitor.setSize(500, 60);
			monitor.setBounds(primary.getBounds().x + Math.max(0, (primary.getBounds().width - 500) / 2),
					primary.getBounds().y + Math.max(0, (primary.getBounds().height - 60) / 2), 500, 60);
			monitor.setBackground(new Color(display, new RGB(64, 128, 128)));
			monitor.addPaintListener(new ShellFramePainter(monitor, display));

			ProgressBar bar = new ProgressBar(monitor, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressTextPainter14(bar, display));

			new IdProgressThread(display, bar, monitor, printType, pdfPath, stationId, month, id, mode, slipsPerEmployee).start();
			monitor.setActive();
			monitor.open();
			while (!monitor.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the payslip document lines for the month, two slips to a page,
	 * and writes them to the PDF file. An old PDF and its viewer link are
	 * deleted first.
	 *
	 * @param pdfPath the PDF file to write
	 * @param stationId the station the rows belong to
	 * @param month the month to print
	 * @param id the employee key to print, or "" for every employee
	 * @param mode 1: first plus/deduct items, 2: second plus/deduct items,
	 *             3: both
	 * @param slipsPerEmployee slips per employee
	 * @param bar the progress bar, moved to {@code rows done*100/rows total}
	 * @return the document lines
	 */
	public static Vector buildPayslipDocument(String pdfPath, String stationId, String month, String id, int mode,
			int slipsPerEmployee, ProgressBar bar) {
		// Old output is removed first, so a failed build leaves no stale PDF behind.
		if (new File(pdfPath).getAbsoluteFile().exists()) {
			new File(pdfPath).delete();
		}
		if (new File(pdfPath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
			new File(pdfPath.replace(".pdf", "_viewer.lnk")).delete();
		}
		Vector<String> out = new Vector<String>();
		try {
			String table = "m_salary_month";
			String table_detl = "m_salary_month_detl";
			Connection db = Bootstrap.getArchiveConnection();
			int total = 0;
			int doing = 0;
			String and_act = "";
			Object[] keys = { stationId, month };
			if (id.length() > 0) {
				and_act = " and id=?";
				keys = new Object[] { stationId, month, id };
			}
			ResultSet record_count = query(db,
					"select count(*) from " + table + " where station_id=? and month=?" + and_act, keys);
			if (record_count.next()) {
				total = record_count.getInt(1);
			}
			closeQuery(record_count);
			int slip_count = 0;
			ResultSet record1 = query(db,
					"select * from " + table + " where station_id=? and month=? " + and_act + " order by job_title", keys);
			while (record1.next()) {
				if (total > 0) {
					// The count is taken before the rows are read; if rows are added in between,
					// the bar can pass 100.
					int index = 100 * (doing++) / total;
					bar.setSelection(index);
				}
				// Each employee record gives slipsPerEmployee identical slips; slip_count counts
				// slips on the current sheet.
				for (int i = 1; i <= slipsPerEmployee; i++) {
					slip_count++;
					int total_plus1 = 0;
					int total_deduct1 = 0;
					int total_plus2 = 0;
					int total_deduct2 = 0;
					String o_id = record1.getString("id");
					String o_name = record1.getString("name");
					String o_job = record1.getString("job_title");
					int amt_month = record1.getInt("amt_month");
					double hour = DataUtil.roundTo(record1.getDouble("hour"), 1);
					double base_hour = DataUtil.roundTo(record1.getDouble("base_hour"), 1);
					int amt_hour = record1.getInt("amt_hour");
					double hour1 = DataUtil.roundTo(record1.getDouble("hour1"), 1);
					double base_hour1 = DataUtil.roundTo(record1.getDouble("base_hour1"), 1);
					int amt_hour1 = record1.getInt("amt_hour1");
					double hour2 = DataUtil.roundTo(record1.getDouble("hour2"), 1);
					double base_hour2 = DataUtil.roundTo(record1.getDouble("base_hour2"), 1);
					int amt_hour2 = record1.getInt("amt_hour2");
					double hour3 = DataUtil.roundTo(record1.getDouble("hour3"), 1);
					double base_hour3 = DataUtil.roundTo(record1.getDouble("base_hour3"), 1);
					int amt_hour3 = record1.getInt("amt_hour3");
					int belate = record1.getInt("belate");
					int base_belate = record1.getInt("base_belate");
					int amt_belate = record1.getInt("amt_belate");
					int nopunch = record1.getInt("nopunch");
					int base_nopunch = record1.getInt("base_nopunch");
					int amt_nopunch = record1.getInt("amt_nopunch");
					int total_pd = record1.getInt("total_pd");
					int total_amt = record1.getInt("total_amt");
					out.addElement(
							"paragraph@@C@@12@@1@@b@@" + month.substring(0, 4) + "年" + month.substring(4) + "月 個人薪資明細表");
					out.addElement("paragraph@@L@@11@@1@@b@@" + "身份證號 " + o_id + " 姓名 " + o_name + " 職稱 " + o_job + DataUtil.repeatString(" ", 20)
							+ " (製表 : " + DataUtil.getDateTime() + ")");
					out.addElement("table_open@@100@@L@@10@@1@@B@@月薪合計##時薪合計&2##遲到扣款&2##未打卡扣款&2##加扣項合計&2##應領薪資");
					out.addElement("cell@@10@@1@@n@@" + amt_month + "##" + hour + "*" + base_hour + "=" + amt_hour + "\n"
							+ hour1 + "*" + base_hour1 + "=" + amt_hour1 + "\n" + hour2 + "*" + base_hour2 + "="
							+ amt_hour2 + "\n" + hour3 + "*" + base_hour3 + "=" + amt_hour3 + "##" + belate + "*"
							+ base_belate + "=" + amt_belate + "##" + nopunch + "*" + base_nopunch + "=" + amt_nopunch
							+ "##" + total_pd + "##" + total_amt + "@@C##C##C##C##C##C");
					out.addElement("table_close@@");

					if (mode == 1) {
						out.addElement("table_open@@100@@L@@font@@1@@N@@" + "null&0.5##null&1.5##null&1##null&1.5##null&1");
						out.addElement("cell5@@font@@1@@n@@序##加項名稱1##金額##扣項名稱1##金額@@C##C##C##C##C");
					} else if (mode == 2) {
						out.addElement("table_open@@100@@L@@font@@1@@N@@" + "null&0.5##null&1.5##null&1##null&1.5##null&1");
						out.addElement("cell5@@font@@1@@n@@序##加項名稱2##金額##扣項名稱2##金額@@C##C##C##C##C");
					} else {
						out.addElement("table_open@@100@@L@@font@@1@@N@@"
								+ "null&0.5##null&1.5##null&1##null&1.5##null&1##null&1.5##null&1##null&1.5##null&1");
						out.addElement("cell5@@font@@1@@n@@序##加項名稱1##金額##扣項名稱1##金額##加項名稱2##金額##扣項名稱2##金額@@C##C##C##C##C##C##C##C##C");
					}
					ResultSet record2 = query(db, "select seq,p_name1,p_value1,d_name1,d_value1,p_name2,"
							+ "p_value2,d_name2,d_value2" + " from " + table_detl
							+ " where station_id=? and month=? and id=? order by seq", stationId, month, o_id);
					int row = 0;
					while (record2.next()) {
						String o_seq = record2.getString(1);
						String o_plus1 = record2.getString(2);
						int o_plus_value1 = record2.getInt(3);
						String o_deduct1 = record2.getString(4);
						int o_deduct_value1 = record2.getInt(5);
						String o_plus2 = record2.getString(6);
						int o_plus_value2 = record2.getInt(7);
						String o_deduct2 = record2.getString(8);
						int o_deduct_value2 = record2.getInt(9);
						total_plus1 = total_plus1 + o_plus_value1;
						total_deduct1 = total_deduct1 + o_deduct_value1;
						total_plus2 = total_plus2 + o_plus_value2;
						total_deduct2 = total_deduct2 + o_deduct_value2;
						if (mode == 1) {
							out.addElement("cell5@@font@@1@@n@@" + o_seq + "##" + o_plus1 + "##" + o_plus_value1 + "##"
									+ o_deduct1 + "##" + o_deduct_value1 + "##@@C##L##C##L##C");
						} else if (mode == 2) {
							out.addElement("cell5@@font@@1@@n@@" + o_seq + "##" + o_plus2 + "##" + o_plus_value2 + "##"
									+ o_deduct2 + "##" + o_deduct_value2 + "@@C##L##C##L##C");
						} else if (mode == 3) {
							out.addElement("cell5@@font@@1@@n@@" + o_seq + "##" + o_plus1 + "##" + o_plus_value1 + "##"
									+ o_deduct1 + "##" + o_deduct_value1 + "##" + o_plus2 + "##" + o_plus_value2 + "##" + o_deduct2
									+ "##" + o_deduct_value2 + "@@C##L##C##L##C##L##C##L##C");
						}
						row++;
					}
					closeQuery(record2);
					// pad the item table to 15 rows
					for (; row <= 14; row++) {
						if (mode == 3) {
							out.addElement("cell5@@font@@1@@n@@" + " ## ## ## ## ## ## ## ## " + "@@C##L##C##L##C##L##C##L##C");
						} else {
							out.addElement("cell5@@font@@1@@n@@" + " ## ## ## ## @@C##L##C##L##C");
						}
					}
					if (mode == 1) {
						out.addElement("cell5@@font@@1@@n@@" + "小計## ##" + total_plus1 + "## ##" + total_deduct1 + "@@C##L##C##L##C");
					} else if (mode == 2) {
						out.addElement("cell1@@font@@1@@n@@" + "小計## ##" + total_plus2 + "## ##" + total_deduct2 + "@@C##L##C##L##C");
					} else if (mode == 3) {
						out.addElement("cell1@@font@@1@@n@@" + "小計## ##" + total_plus1 + "## ##" + total_deduct1 + "## ##" + total_plus2
								+ "## ##" + total_deduct2 + "@@C##L##C##L##C##L##C##L##C");
					}
					// row is at least 15 by this point, so the font is 9 for up to 16 item rows
					// and 8 above that.
					String font_size = row <= 16 ? "9" : "8";
					// This replaces "font" in every line gathered so far; lines from earlier slips
					// were replaced already, so only this slip's new lines change.
					for (int s = 0; s < out.size(); s++) {
						out.set(s, out.get(s).replace("font", font_size));
					}
					out.addElement("table_close@@");
					out.addElement("paragraph@@L@@11@@1@@b@@ ");
					out.addElement("paragraph@@L@@11@@1@@b@@" + "應領薪資合計 " + total_amt + " 元" + DataUtil.repeatString(" ", 30) + "簽名 :");
					// A dashed cut line follows only the first slip on a sheet.
					if (slip_count == 1) {
						out.addElement("paragraph@@L@@11@@1@@b@@" + " ");
						out.addElement("paragraph@@L@@6@@1@@n@@" + "      " + DataUtil.repeatString(" ----- - -----", 13));
						out.addElement("paragraph@@L@@11@@1@@b@@" + " ");
					}
				}
				// A page break is added after every employee once two or more slips are on the
				// sheet; with one slip per employee this puts two employees on each sheet.
				if (slip_count >= 2) {
					slip_count = 0;
					out.addElement("next_page@@");
				}
			}
			closeQuery(record1);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		// The PDF is written even when the query failed, with the lines gathered up to that point.
		PdfReportWriter.exportReport(pdfPath, out, null, 0, 0);
		return out;
	}

	/**
	 * Sends each employee's payslip to the configured ESC/POS receipt printer:
	 * a serial port when the printer link contains "COM", otherwise a network
	 * printer on port 9100. Stops at the first slip that could not be sent.
	 *
	 * @param stationId the station the rows belong to
	 * @param month the month to print
	 * @param id the employee key to print, or "" for every employee
	 * @param mode 1: first plus/deduct items, 2: second plus/deduct items,
	 *             3: both
	 * @param bar the progress bar, moved to {@code rows done*100/rows total}
	 */
	public static void printSalarySlips(String stationId, String month, String id, int mode, ProgressBar bar) {
		String[] print_line = null;
		try {
			Connection db = Bootstrap.getArchiveConnection();
			String and_act = "";
			Object[] keys = { stationId, month };
			if (id.length() > 0) {
				and_act = " and id=?";
				keys = new Object[] { stationId, month, id };
			}
			int total = 0;
			int doing = 0;
			ResultSet record_count = query(db,
					"select count(*) from m_salary_month where station_id=? and month=?" + and_act, keys);
			if (record_count.next()) {
				total = record_count.getInt(1);
			}
			closeQuery(record_count);
			ResultSet record = query(db,
					"select * from m_salary_month where station_id=? and month=? " + and_act + " order by job_title", keys);
			while (record.next()) {
				if (total > 0) {
					int index = 100 * (doing++) / total;
					bar.setSelection(index);
				}
				// 60 lines per slip, and up to four more (one per item kind) for each detail row of
				// the employee.
				ResultSet record_detl_count = query(db,
						"select count(*) from m_salary_month_detl where station_id=? and month=? and id=?",
						stationId, month, record.getString("id"));
				record_detl_count.next();
				print_line = new String[60 + 4 * record_detl_count.getInt(1)];
				closeQuery(record_detl_count);
				int i = 0;
				String o_id = record.getString("id");
				String o_name = record.getString("name");
				String o_job = record.getString("job_title");
				int amt_month = record.getInt("amt_month");
				double hour = DataUtil.roundTo(record.getDouble("hour"), 1);
				double base_hour = DataUtil.roundTo(record.getDouble("base_hour"), 1);
				int amt_hour = record.getInt("amt_hour");
				double hour1 = DataUtil.roundTo(record.getDouble("hour1"), 1);
				double base_hour1 = DataUtil.roundTo(record.getDouble("base_hour1"), 1);
				int amt_hour1 = record.getInt("amt_hour1");
				double hour2 = DataUtil.roundTo(record.getDouble("hour2"), 1);
				double base_hour2 = DataUtil.roundTo(record.getDouble("base_hour2"), 1);
				int amt_hour2 = record.getInt("amt_hour2");
				double hour3 = DataUtil.roundTo(record.getDouble("hour3"), 1);
				double base_hour3 = DataUtil.roundTo(record.getDouble("base_hour3"), 1);
				int amt_hour3 = record.getInt("amt_hour3");
				int belate = record.getInt("belate");
				int base_belate = record.getInt("base_belate");
				int amt_belate = record.getInt("amt_belate");
				int nopunch = record.getInt("nopunch");
				int base_nopunch = record.getInt("base_nopunch");
				int amt_nopunch = record.getInt("amt_nopunch");
				int total_pd = record.getInt("total_pd");
				int total_amt = record.getInt("total_amt");
				print_line[i++] = "@@薪資月份 " + month;
				print_line[i++] = " ";
				print_line[i++] = "@@姓名 " + o_name;
				print_line[i++] = "@@職稱 " + o_job;
				print_line[i++] = " ";
				print_line[i++] = "!!月薪 " + amt_month;
				print_line[i++] = "!!(時薪) " + hour + "*" + base_hour + "=" + amt_hour;
				print_line[i++] = "!!(時薪1) " + hour1 + "*" + base_hour1 + "=" + amt_hour1;
				print_line[i++] = "!!(時薪2) " + hour2 + "*" + base_hour2 + "=" + amt_hour2;
				print_line[i++] = "!!(時薪3) " + hour3 + "*" + base_hour3 + "=" + amt_hour3;
				print_line[i++] = "!!遲到  " + belate + "*" + base_belate + "=" + amt_belate;
				print_line[i++] = "!!未打卡 " + nopunch + "*" + base_nopunch + "=" + amt_nopunch;
				if (mode == 1 || mode == 3) {
					print_line[i++] = "@@[薪資加項1]";
					ResultSet record_detl1 = query(db, "select p_name1,p_value1 from m_salary_month_detl where station_id=?"
							+ " and month=? and id=?" + " and (length(p_name1)>0 and p_value1>0) " + " order by seq",
							stationId, month, o_id);
					while (record_detl1.next()) {
						String o_name1 = record_detl1.getString(1);
						int o_value1 = record_detl1.getInt(2);
						print_line[i++] = " " + o_name1 + " " + o_value1;
					}
					closeQuery(record_detl1);
					print_line[i++] = "@@[薪資扣項1]";
					ResultSet record_detl2 = query(db, "select d_name1,d_value1 from m_salary_month_detl where"
							+ "  station_id=? and month=? " + "and id=?"
							+ " and (length(d_name1)>0 and d_value1>0)" + " order by seq", stationId, month, o_id);
					while (record_detl2.next()) {
						String o_name1 = record_detl2.getString(1);
						int o_value1 = record_detl2.getInt(2);
						print_line[i++] = " " + o_name1 + " " + o_value1;
					}
					closeQuery(record_detl2);
				}
				if (mode == 2 || mode == 3) {
					print_line[i++] = "@@[薪資加項2]";
					ResultSet record_detl3 = query(db, "select p_name2,p_value2 from m_salary_month_detl where station_id=?"
							+ " and month=? and id=?" + " and (length(p_name2)>0 and p_value2>0) " + " order by seq",
							stationId, month, o_id);
					while (record_detl3.next()) {
						String o_name2 = record_detl3.getString(1);
						int o_value2 = record_detl3.getInt(2);
						print_line[i++] = " " + o_name2 + " " + o_value2;
					}
					closeQuery(record_detl3);
					print_line[i++] = "@@[薪資扣項2]";
					ResultSet record_detl4 = query(db, "select d_name2,d_value2 from m_salary_month_detl where"
							+ "  station_id=? and month=? " + "and id=?"
							+ " and (length(d_name2)>0 and d_value2>0)" + " order by seq", stationId, month, o_id);
					while (record_detl4.next()) {
						String o_name2 = record_detl4.getString(1);
						int o_value2 = record_detl4.getInt(2);
						print_line[i++] = " " + o_name2 + " " + o_value2;
					}
					closeQuery(record_detl4);
				}
				print_line[i++] = "@@[加扣項合計]";
				print_line[i++] = total_pd + "元";
				print_line[i++] = " ";
				print_line[i++] = "@@應領薪資" + total_amt + "元";
				print_line[i++] = " ";
				print_line[i++] = "簽名 : ";
				String print_data = buildEscPosReceipt(print_line);
				boolean has_print_done;
				// A link containing "COM" uses the serial port; any other value is treated as a
				// host name.
				if (Bootstrap.exportState.thermalLink.contains("COM")) {
					has_print_done = sendToSerialPort(Bootstrap.exportState.thermalLink, print_data);
				} else {
					has_print_done = sendToSocket(Bootstrap.exportState.thermalLink, 9100, print_data);
				}
				// One failed slip stops the run, and the employees after it are not printed.
				if (!has_print_done) {
					break;
				}
			}
			closeQuery(record);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
	}

	/**
	 * Turns the slip lines into one ESC/POS command string. Lines starting with
	 * {@code @@} print double width, lines starting with {@code !!} double
	 * height, lines starting with {@code barcode} print the rest as a barcode,
	 * everything else plain. Ends with a paper cut.
	 */
	private static String buildEscPosReceipt(String[] print_line) {
		String command_line = "";
		command_line = command_line + hexToString("1B") + hexToString("40") // 初始化印表機
				+ hexToString("1B") + hexToString("3D") + hexToString("01") // 允許印表機
				+ hexToString("1D") + hexToString("50") + hexToString("84")
				+ hexToString("00") + hexToString("1B") + hexToString("52") // 用於字元編碼定義
				+ hexToString("00")
				+ hexToString("1B") + hexToString("74") + hexToString("02") // 選定國際編碼頁
				+ hexToString("1B") + hexToString("63") + hexToString("33") // 設定停紙感測器輸出選擇
				+ hexToString("04") + hexToString("1B") + hexToString("63")
				+ hexToString("34") + hexToString("00") + hexToString("1B")
				+ hexToString("32") // 將字元列印行距設定成系統預值
				+ hexToString("1B") // 設定/取消加強列印模式
				+ hexToString("47") // 設定/取消加強列印模式
				+ hexToString("01") + hexToString("1D") + hexToString("21") // 選擇字元大小
				+ hexToString("01");

		// Null and empty entries are skipped.
		for (int i = 0; i < print_line.length; i++) {
			if (print_line[i] != null && print_line[i].length() > 0) {
				if (print_line[i].startsWith("barcode")) {
					command_line += hexToString("1D") + hexToString("62") + hexToString("1");
					command_line += hexToString("1D") + hexToString("66") + hexToString("0");
					command_line += hexToString("1D") + hexToString("68") + hexToString("36");
					// The text after "barcode" picks the symbology by its length: 12 to 14
					// characters use one command with the length as the count byte, 11 characters
					// use another with a module width of 2. Any other length emits only the setup
					// bytes and no barcode.
					if (print_line[i].substring(7).length() == 14) {
						command_line += hexToString("1D") + hexToString("6B") + hexToString("46");
						command_line += hexToString("0E") + print_line[i].substring(7);
					} else if (print_line[i].substring(7).length() == 13) {
						command_line += hexToString("1D") + hexToString("6B") + hexToString("46");
						command_line += hexToString("0D") + print_line[i].substring(7);
					} else if (print_line[i].substring(7).length() == 12) {
						command_line += hexToString("1D") + hexToString("6B") + hexToString("46");
						command_line += hexToString("0C") + print_line[i].substring(7);
					} else if (print_line[i].substring(7).length() == 11) {
						command_line += hexToString("1D") + hexToString("77") + hexToString("2");
						command_line += hexToString("1D") + hexToString("6B") + hexToString("45");
						command_line += hexToString("0B") + print_line[i].substring(7);
					}
				} else if (print_line[i].startsWith("@@")) {
					// Each styled line switches its size on and then back to normal before the
					// newline, so the next line starts at normal size.
					command_line += hexToString("1D") + hexToString("21") + hexToString("10")
							+ print_line[i].substring(2) + hexToString("1D") + hexToString("21") + hexToString("00") + "\n";
				} else if (print_line[i].startsWith("!!")) {
					command_line += hexToString("1D") + hexToString("21") + hexToString("01")
							+ print_line[i].substring(2) + hexToString("1D") + hexToString("21") + hexToString("00") + "\n";
				} else {
					command_line += hexToString("1D") + hexToString("21") + hexToString("00") + print_line[i] + "\n";
				}
			}
		}

		command_line = command_line + hexToString("1D") + hexToString("56") // 選擇切紙模式並切紙
				+ hexToString("42") + hexToString("0D");
		return command_line;
	}

	// 將16進位轉為ASCⅡ字元
	private static String hexToString(String hex) {
		// Takes one or two hex digits and returns the single char with that code, e.g. "1B" gives
		// 27; toPrinterBytes sends it as that one byte.
		int n = Integer.parseInt(hex, 16);
		char ch = (char) n;
		String str = "";
		str = str + ch;
		return str;
	}

	/**
	 * The receipt as the printer reads it: each char up to 0xFF (the commands of
	 * {@link #hexToString}) as the one byte it stands for, the Chinese text in
	 * the printer's Big5 code page (MS950).
	 */
	private static byte[] toPrinterBytes(String basic) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < basic.length(); i++) {
			char ch = basic.charAt(i);
			bytes.write(ch <= 0xFF ? new byte[] { (byte) ch } : String.valueOf(ch).getBytes("MS950"));
		}
		return bytes.toByteArray();
	}

	/**
	 * Writes the data to a serial receipt printer.
	 *
	 * @param device the port, e.g. {@code COM3}, or
	 *               {@code port,baud,parity,databits,stopbits}
	 * @param basic the data to print
	 * @return {@code true} if the port's signal lines showed a ready printer
	 */
	private static boolean sendToSerialPort(String device, String basic) {
		boolean has_print_done = false;
		String[] basic_data = new String[] { "", "", "", "", "" };
		// A link with commas must have exactly five fields, e.g. "COM3,19200,E,8,1"; any other
		// count returns false before the port is touched.
		if (device.indexOf(",") >= 0) {
			basic_data = device.split(",");
			if (basic_data.length != 5) {
				return has_print_done;
			}
		} else {
			// A bare port name gets 9600 baud, no parity, 8 data bits and 1 stop bit.
			basic_data[0] = device;
			basic_data[1] = "9600";
			basic_data[2] = "N";
			basic_data[3] = "8";
			basic_data[4] = "1";
		}
		String address = basic_data[0].toUpperCase();
		// A non-numeric baud, data bits or stop bits field throws NumberFormatException here,
		// outside the try, so it reaches the caller's catch and stops the printing loop.
		int baudrate = Integer.valueOf(basic_data[1].toUpperCase());
		// Only "N" means no parity; every other letter, including "O", is taken as even parity.
		int parity = basic_data[2].equals("N") ? SerialPort.PARITY_NONE : SerialPort.PARITY_EVEN;
		int databits = Integer.valueOf(basic_data[3]);
		int stopbits = Integer.valueOf(basic_data[4]);
		try {
			portIdentifier = CommPortIdentifier.getPortIdentifier(address);
			// The second argument is the open timeout in milliseconds; a port held elsewhere
			// raises PortInUseException, which ends the call with false.
			serialPort = (SerialPort) portIdentifier.open(address, 88);
			int lowLines = 0;
			if (!serialPort.isCD())
				lowLines = lowLines + 8;
			if (!serialPort.isRI())
				lowLines = lowLines + 4;
			if (!serialPort.isDSR())
				lowLines = lowLines + 2;
			if (!serialPort.isCTS())
				lowLines = lowLines + 1;
			// Bit sum of lines that are low: CD=8, RI=4, DSR=2, CTS=1. Only the sums 3, 11 and 15
			// stop the print; e.g. DSR and CTS both low with CD and RI high gives 2+1=3, so
			// nothing is sent and false is returned.
			if (lowLines != 3 && lowLines != 11 && lowLines != 15) {
				if (basic.length() > 0) {
					serialPort.notifyOnDataAvailable(true);
					serialPort.setSerialPortParams(baudrate, databits, stopbits, parity);
					outputStream = serialPort.getOutputStream();
					// 事件监听
					serialPort.notifyOnOutputEmpty(true);
					// The whole receipt is written in one piece.
					byte[][] bSeq = { toPrinterBytes(basic) }; // load receipt one time
					outputStream.flush();
					for (int i = 0; i < bSeq.length; i++) {
						outputStream.write(bSeq[i]);
					}
					outputStream.close();
				}
				// True is also returned when the data is empty, as long as the signal lines passed
				// the check.
				has_print_done = true;
			}
		} catch (NoSuchPortException e_noport) {
		} catch (PortInUseException e_inuse) {
		} catch (IOException e5) {
		} catch (Exception e1) {
		} finally {
			// The port fields are static, so after a failed open this can see the identifier from
			// an earlier call; the port is closed only while it is still owned.
			if (portIdentifier != null && portIdentifier.isCurrentlyOwned()) {
				serialPort.close();
			}
		}
		return has_print_done;
	}

	/**
	 * Writes the data to a network receipt printer on port 9100.
	 *
	 * @param ip the printer address
	 * @param basic the data to print
	 * @return {@code true} when the data was written
	 */
	private static boolean sendToSocket(String ip, int port, String basic) {
		boolean has_print_done = false;
		try {
			// The port argument is not used; the connection always goes to 9100.
			socket = new Socket(ip, 9100);
			outputStream = socket.getOutputStream();
			outputStream.flush();
			byte[][] bSeq = { toPrinterBytes(basic) }; // load receipt one time
			for (int i = 0; i < bSeq.length; i++) {
				outputStream.write(bSeq[i]);
			}
			// Closing the stream also closes the socket; the finally block then closes it again,
			// which does no harm.
			outputStream.close();
			has_print_done = true;
		} catch (UnknownHostException e4) {
		} catch (IOException e3) {
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
		return has_print_done;
	}

	/**
	 * Runs a query with the values bound to its placeholders. Close the result
	 * with {@link #closeQuery} so its statement is closed too.
	 */
	private static ResultSet query(Connection db, String sql, Object... values) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				// Placeholders are bound in order, so values must match the ? marks one to one.
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeQuery();
		} catch (SQLException e) {
			// The statement is closed only when binding or execution fails; on success closeQuery
			// closes it.
			ps.close();
			throw e;
		}
	}

	/** Runs an update with the values bound to its placeholders. */
	private static int update(Connection db, String sql, Object... values) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Closes a result set from {@link #query} together with its statement. */
	private static void closeQuery(ResultSet rs) throws SQLException {
		// The statement is fetched before the result set is closed, because some drivers do not
		// return it once closed.
		Statement ps = rs.getStatement();
		rs.close();
		ps.close();
	}
}

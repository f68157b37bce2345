/*
 * Recalculates the hour columns of every m_salary_date_detl row for one station and month, then
 * rewrites each row and the per-id totals in m_salary_date. It first loads each employee's sid
 * list and the station's time rules, then walks the detail rows in id and seq order. For each row
 * it derives worked hours, lateness and shift hours, and adds the row to an update batch and to
 * in-memory totals. Both batches run together at the end, and any exception rolls back. The
 * progress bar advances once per row, and when the run ends the bar is disposed and the shell
 * closed.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SalaryRecalcTask implements Runnable {
	private final Shell shell;
	private final ProgressBar progressBar;
	private final String stationId;
	private final String month;
	private final boolean zeroHours;

	/**
	 * The thread argument is accepted but not stored.
	 */
	SalaryRecalcTask(RecalcThread thread, ProgressBar progressBar, Shell shell,
			String stationId, String month, boolean zeroHours) {
		this.progressBar = progressBar;
		this.shell = shell;

		this.stationId = stationId;
		this.month = month;
		this.zeroHours = zeroHours;
	}

	public final void run() {
		// If the window was closed before the task ran, the shell is closed without touching the
		// database.
		if (this.progressBar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.progressBar.setSelection(0);

		String stationId = this.stationId;
		String month = this.month;
		boolean zeroHours = this.zeroHours;
		ProgressBar progressBar = this.progressBar;
		// When the flag is set, the stored values of each row are cleared below, so the zero-value
		// branches recompute them from the clock times.
		boolean clearcount = zeroHours;

		// month with the year in ROC calendar years
		String y = month.substring(0, 4);
		String m = month.substring(4);
		// Converts to the ROC year: month "202403" gives y "2024", m "03" and rocmonth "11303".
		// This runs before the try, so a month shorter than four characters or with a non-numeric
		// year throws out of run.
		String rocmonth = String.valueOf(Integer.valueOf(y).intValue() - 1911)
				+ m;
		Connection con = Bootstrap.getArchiveConnection();
		PreparedStatement stm = null;
		PreparedStatement shiftStm = null;
		try {
			String sql = "";
			String totalsSql = "";
			String query = "";

			sql = "update m_salary_date_detl set whour=?,belate=?,hour=?,hour1=?,hour2=?,hour3=?,mark=? where station_id=? and month=? and id=? and seq=?";
			totalsSql = "update m_salary_date set total_whour=?,total_belate=?,total_hour=?,total_hour1=?,total_hour2=?,total_hour3=? where station_id=? and month=? and id=?";

			// Both updates are prepared once and only collect parameters through addBatch until
			// every detail row has been processed.
			PreparedStatement ps = con.prepareStatement(sql);
			PreparedStatement totalsPs = con.prepareStatement(totalsSql);

			int count = 0;
			int counti = 0;

			// The row count is the progress denominator; when it is zero the bar is not advanced
			// per row.
			query = "SELECT count(*) FROM m_salary_date_detl where station_id=? and  month=?";
			stm = con.prepareStatement(query);
			stm.setString(1, stationId);
			stm.setString(2, month);
			ResultSet countRs;
			if ((countRs = stm.executeQuery()).next()) {
				count = countRs.getInt(1);
			}
			countRs.close();
			stm.close();

			// Collects {id, sid} for each employee, with an empty sid replaced by "1". A null sid
			// fails the length(sid)>=0 test in SQL, so such rows never reach sid.length().
			query = "SELECT * FROM m_employee_l where station_id=? and length(sid)>=0 order by id";
			Vector datas = new Vector();
			Vector totals = new Vector();

			ResultSet rs = null;
			ResultSet shiftRs = null;
			stm = con.prepareStatement(query);
			stm.setString(1, stationId);
			rs = stm.executeQuery();
			String[] dlm = null;
			while (rs.next()) {
				String id = rs.getString("id");
				String sid = rs.getString("sid");
				if (sid.length() == 0) {
					sid = "1";
				}
				dlm = new String[] { id, sid };
				datas.addElement(dlm);
			}
			rs.close();
			stm.close();

			query = "SELECT * FROM m_employee_q where station_id=? and length(sid)>=0 order by id";
			stm = con.prepareStatement(query);
			stm.setString(1, stationId);
			rs = stm.executeQuery();
			while (rs.next()) {
				String id = rs.getString("id");
				rs.getString("sid");

				for (int i = 0; i < datas.size(); i++) {
					if (!((String[]) datas.get(i))[0].equals(id))
						continue;
				}
			}
			rs.close();
			stm.close();

			// Rules are kept as {sid, up_time, down_time, rest_time} for single-character sids
			// with HH:MM start times, and only when isValidTime accepts the start plus ":00". The
			// up_time ordering matters because the matching loop treats rule i+1 as the following
			// shift.
			query = "SELECT * FROM m_salary_time_detl where station_id=? and length(sid)=1 and length(up_time)=5 order by up_time";
			Vector rule = new Vector();
			stm = con.prepareStatement(query);
			stm.setString(1, stationId);
			rs = stm.executeQuery();
			while (rs.next()) {
				String sid = rs.getString("sid");
				String up_time = rs.getString("up_time");
				String down_time = rs.getString("down_time");
				double rest_time = rs.getDouble("rest_time");
				if (DataUtil
						.isValidTime(String.valueOf(String.valueOf(String
								.valueOf(up_time))) + ":00")) {

					dlm = new String[] { sid, up_time, down_time,
							String.valueOf(rest_time) };
					rule.addElement(dlm);
				}
			}
			rs.close();
			stm.close();

			// Prepared once and reused for each row whose hour is zero. Its third parameter is
			// rocmonth plus the day, for example "11303" + "05" = "1130305", seven characters to
			// match substr(shift,1,7).
			query = "SELECT sum(hour) FROM m_salary_shift where station_id=? and id=? and substr(shift,1,7)=?";
			shiftStm = con.prepareStatement(query);

			query = "SELECT * FROM m_salary_date_detl where station_id=? and month=? order by id,seq";
			stm = con.prepareStatement(query);
			stm.setString(1, stationId);
			stm.setString(2, month);
			ResultSet detailRs = stm.executeQuery();
			while (detailRs.next()) {
				if (count > 0) {
					// The value is set before counti is incremented, so the first row shows 0;
					// with 200 rows, the 51st row shows 100*50/200 = 25.
					progressBar.setSelection(100 * counti / count);
					counti++;
				}
				String id = detailRs.getString("id");
				int seq = detailRs.getInt("seq");
				String up_time1 = detailRs.getString("up_time1");
				String down_time1 = detailRs.getString("down_time1");
				String up_time2 = detailRs.getString("up_time2");
				String down_time2 = detailRs.getString("down_time2");
				double whour = DataUtil.roundTo(detailRs.getDouble("whour"), 1);
				int belate = detailRs.getInt("belate");
				String mark = detailRs.getString("mark");
				double hour = DataUtil.roundTo(detailRs.getDouble("hour"), 1);
				double hour1 = DataUtil.roundTo(detailRs.getDouble("hour1"), 1);
				double hour2 = DataUtil.roundTo(detailRs.getDouble("hour2"), 1);
				double hour3 = DataUtil.roundTo(detailRs.getDouble("hour3"), 1);

				// dd, built from seq by padInt with width 2, serves as the day of the month in
				// every timestamp built below.
				String dd = DataUtil.padInt(seq, 2);

				// An id that has no employee row falls back to sid "1". The sid can hold several
				// rule sids and is matched with contains, so "13" matches rules with sid "1" and
				// "3".
				String sid = "1";
				for (int i = 0; i < datas.size(); i++) {
					if (((String[]) datas.get(i))[0].equals(id)) {
						sid = ((String[]) datas.get(i))[1];
						break;
					}
				}

				// Zeroing all six values sends the row through both recomputation branches below.
				if (clearcount) {
					belate = 0;
				}
				if (clearcount) {
					whour = 0.0D;
				}
				if (clearcount) {
					hour = 0.0D;
				}
				if (clearcount) {
					hour1 = 0.0D;
				}
				if (clearcount) {
					hour2 = 0.0D;
				}
				if (clearcount) {
					hour3 = 0.0D;
				}
				// Only a worked-hours value of zero is recomputed; any non-zero stored value is
				// written back unchanged.
				if (whour == 0.0D) {

					// Both times must be five-character HH:MM values. Timestamps are built as
					// "yyyy/MM/dd HH:mm:ss", 19 characters, such as "2024/03/05 08:10:00".
					if ((up_time1.length() == 5) && (down_time1.length() == 5)) {
						String up1 = String.valueOf(String.valueOf(month
								.substring(0, 4)))
								+ "/"
								+ String.valueOf(String.valueOf(month.substring(4)))
								+ "/"
								+ String.valueOf(String.valueOf(dd))
								+ " "
								+ String.valueOf(String.valueOf(up_time1))
								+ ":00";
						String down1 = String.valueOf(String.valueOf(month
								.substring(0, 4)))
								+ "/"
								+ String.valueOf(String.valueOf(month.substring(4)))
								+ "/"
								+ String.valueOf(String.valueOf(dd))
								+ " "
								+ String.valueOf(String.valueOf(down_time1))
								+ ":00";
						boolean matched = false;
						double arest = 0.0D;
						// The first rule whose sid is contained in the employee's sid and whose
						// start lies within the window of the clock-in is taken, and the loop
						// stops there.
						for (int i = 0; i < rule.size(); i++) {
							String ruleSid = ((String[]) rule.get(i))[0];
							String up = String.valueOf(String.valueOf(month
									.substring(0, 4)))
									+ "/"
									+ String.valueOf(String.valueOf(month
											.substring(4)))
									+ "/"
									+ String.valueOf(String.valueOf(dd))
									+ " "
									+ String.valueOf(((String[]) rule.get(i))[1])
									+ ":00";
							String down = String.valueOf(String.valueOf(month
									.substring(0, 4)))
									+ "/"
									+ String.valueOf(String.valueOf(month
											.substring(4)))
									+ "/"
									+ String.valueOf(String.valueOf(dd))
									+ " "
									+ String.valueOf(((String[]) rule.get(i))[2])
									+ ":00";
							// An end that sorts before the start is an overnight rule, so the end
							// moves to the next calendar day.
							if (down.compareTo(up) < 0) {
								String tomorrow = DataUtil
										.shiftDate(
												String.valueOf(String.valueOf(month
														.substring(0, 4)))
														+ "/"
														+ String.valueOf(String
																.valueOf(month
																		.substring(4)))
														+ "/"
														+ String.valueOf(String
																.valueOf(dd)), 1);
								down = String.valueOf(String.valueOf(tomorrow))
										+ " "
										+ String.valueOf(((String[]) rule.get(i))[2])
										+ ":00";
							}
							// The window is normally one hour. It narrows to 1800 s when the next
							// rule also applies to this sid and secondsBetween(nextUp, up) is at
							// most 3601.
							int windowSeconds = 3600;
							if (i + 1 < rule.size()) {
								String nextUp = String.valueOf(String.valueOf(month
										.substring(0, 4)))
										+ "/"
										+ String.valueOf(String.valueOf(month
												.substring(4)))
										+ "/"
										+ String.valueOf(String.valueOf(dd))
										+ " "
										+ String.valueOf(((String[]) rule
												.get(i + 1))[1]) + ":00";
								if ((sid.contains(((String[]) rule.get(i + 1))[0]))
										&& (DataUtil.secondsBetween(nextUp, up) <= 3601)) {
									windowSeconds = 1800;
								}
							}
							if ((!sid.contains(ruleSid))
									|| (Math.abs(DataUtil.secondsBetween(up,
											up1)) >= windowSeconds)) {
								continue;
							}
							arest = DataUtil.roundTo(
									Double.valueOf(((String[]) rule.get(i))[3])
											.doubleValue(), 1);

							// From here, worked time is counted from the rule's scheduled start
							// rather than from the actual clock-in.
							up1 = String.valueOf(String.valueOf(month.substring(0,
									4)))
									+ "/"
									+ String.valueOf(String.valueOf(month
											.substring(4)))
									+ "/"
									+ String.valueOf(String.valueOf(dd))
									+ " "
									+ String.valueOf(((String[]) rule.get(i))[1])
									+ ":00";
							// lateSeconds is positive when the clock-in is after the rule start. Example:
							// start 08:00, clock-in 08:10 gives 600 s, so belate is 10 minutes.
							int lateSeconds = DataUtil.secondsBetween(String.valueOf(String
									.valueOf(month.substring(0, 4)))
									+ "/"
									+ String.valueOf(String.valueOf(month
											.substring(4)))
									+ "/"
									+ String.valueOf(String.valueOf(dd))
									+ " "
									+ String.valueOf(String.valueOf(up_time1))
									+ ":00", up1);
							// Lateness is stored in minutes. With the narrowed window, a late
							// arrival is moved to the next rule's start and takes that rule's rest
							// time, and its lateness is cleared. For rules at 08:00 and 08:30, a
							// clock-in at 08:10 counts from 08:30 with no lateness.
							if (lateSeconds > 0) {
								belate = (int) DataUtil.divideRound(Math.abs(lateSeconds),
										60.0D, 0);
								if ((belate > 0) && (windowSeconds == 1800)) {
									up1 = String
											.valueOf(String.valueOf(month.substring(
													0, 4)))
											+ "/"
											+ String.valueOf(String.valueOf(month
													.substring(4)))
											+ "/"
											+ String.valueOf(String.valueOf(dd))
											+ " "
											+ String.valueOf(((String[]) rule
													.get(i + 1))[1]) + ":00";
									arest = DataUtil.roundTo(Double
											.valueOf(((String[]) rule.get(i + 1))[3])
											.doubleValue(), 1);
									belate = 0;
								}
							}

							matched = true;
							break;
						}
						// With no matching rule, a clock-in that is not on the hour is rounded up
						// to the next hour, so 08:10 becomes 09:00. substring(14,16) is the minute
						// field of the 19-character stamp.
						if ((!matched) && (up1.substring(14, 16).compareTo("00") > 0)) {
							String tmp = String.valueOf(String.valueOf(up1
									.substring(0, 10)))
									+ " "
									+ String.valueOf(String.valueOf(up1.substring(
											11, 13))) + ":00:00";
							up1 = DataUtil.shiftDateTime(tmp, 3600);
						}
						// An end time that sorts before the start, such as 22:00 to 06:00, is
						// placed on the next day.
						if (down_time1.compareTo(up_time1) < 0) {
							String tomorrow = DataUtil
									.shiftDate(
											String.valueOf(String.valueOf(month
													.substring(0, 4)))
													+ "/"
													+ String.valueOf(String
															.valueOf(month
																	.substring(4)))
													+ "/"
													+ String.valueOf(String
															.valueOf(dd)), 1);
							down1 = String.valueOf(tomorrow) + " "
									+ String.valueOf(down_time1) + ":00";
						}

						// Example: 08:00 to 17:00 with belate 0 and rest 1.0 gives 9.0 - 0 - 1.0 =
						// 8.0. belate / 60 is integer division, so 75 minutes of lateness
						// subtracts 1 hour.
						if ((down1.length() == 19) && (up1.length() == 19)) {
							double w = DataUtil.divideRound(
									DataUtil.secondsBetween(down1, up1), 3600.0D, 2);
							w = DataUtil.subtractRounded(w, belate / 60, 1);
							whour = DataUtil.subtractRounded(w, arest, 1);
						}
					}

					if ((up_time2.length() == 5) && (down_time2.length() == 5)) {
						String up2 = String.valueOf(String.valueOf(month.substring(0, 4)))
								+ "/"
								+ String.valueOf(String.valueOf(month.substring(4)))
								+ "/"
								+ String.valueOf(String.valueOf(dd))
								+ " "
								+ String.valueOf(String.valueOf(up_time2))
								+ ":00";
						String down2 = String.valueOf(String.valueOf(month.substring(0,
								4)))
								+ "/"
								+ String.valueOf(String.valueOf(month.substring(4)))
								+ "/"
								+ String.valueOf(String.valueOf(dd))
								+ " "
								+ String.valueOf(String.valueOf(down_time2))
								+ ":00";
						// The second pair's start rounds up to a half hour. Minutes 01 to 30
						// become :30 and minutes 31 to 59 become the next hour, so 13:05 gives
						// 13:30 and 13:40 gives 14:00. No rest or lateness is applied to this
						// pair.
						if ((up2.substring(14, 16).compareTo("00") > 0)
								&& (up2.substring(14, 16).compareTo("30") <= 0)) {
							up2 = String.valueOf(String.valueOf(up2.substring(0, 10)))
									+ " "
									+ String.valueOf(String.valueOf(up2.substring(11,
											13))) + ":30:00";
						} else if (up2.substring(14, 16).compareTo("30") > 0) {
							String tmp = String.valueOf(String.valueOf(up2.substring(0,
									10)))
									+ " "
									+ String.valueOf(String.valueOf(up2.substring(11,
											13)));
							tmp = String.valueOf(String.valueOf(tmp)) + ":00:00";
							up2 = DataUtil.shiftDateTime(tmp, 3600);
						}

						if (down_time2.compareTo(up_time2) < 0) {
							String tomorrow = DataUtil
									.shiftDate(
											String.valueOf(String.valueOf(month
													.substring(0, 4)))
													+ "/"
													+ String.valueOf(String
															.valueOf(month.substring(4)))
													+ "/"
													+ String.valueOf(String
															.valueOf(dd)), 1);
							down2 = String.valueOf(tomorrow) + " "
									+ String.valueOf(down_time2) + ":00";
						}
						if ((down2.length() == 19) && (up2.length() == 19)) {
							whour += DataUtil.divideRound(
									DataUtil.secondsBetween(down2, up2), 3600.0D, 2);
						}
					}

					// snap the worked hours down to a multiple of the configured unit
					double tmpTime = 0.0D;
					// Example with a unit of 0.5: 7.8 falls in [7.5, 8.0) and becomes 7.5. A value
					// not reached by the scan up to 24 is left as it is before the cap below.
					tmpTime = Bootstrap.exportState.hoursUnit;
					double i = 0.0D;
					while (i <= 24.0D) {
						if ((whour >= i) && (whour < DataUtil.addRounded(i,
								tmpTime, 1))) {
							whour = DataUtil.roundTo(i, 1);
							break;
						}
						i = DataUtil.addRounded(i, tmpTime, 1);
					}

					if (whour >= Bootstrap.exportState.maxDailyHours) {
						whour = Bootstrap.exportState.maxDailyHours;
					}

					if (whour < 0.0D) {
						whour = 0.0D;
					}
					// A row with no worked hours carries no lateness.
					if (whour <= 0.0D) {
						belate = 0;
					}
				}
				// When hour is zero, it is taken from the day's summed shift hours, and any
				// earlier shift prefix is stripped from mark.
				if (hour == 0.0D) {
					shiftStm.setString(1, stationId);
					shiftStm.setString(2, id);
					shiftStm.setString(3, rocmonth + dd);
					shiftRs = shiftStm.executeQuery();
					if (shiftRs.next()) {
						hour = DataUtil.roundTo(shiftRs.getDouble(1), 1);
					}
					shiftRs.close();

					// String.split takes a regular expression, and a bare "|" matches the empty
					// string, so the bar is swapped for "@@" first. "班8.0|note" gives "note", and
					// "班8.0|" splits to one part and gives "". Three or more parts leave mark
					// unchanged.
					if (mark.contains("|")) {
						String tmp = mark.replace("|", "@@");
						String[] parts = tmp.split("@@");
						if (parts.length == 1) {
							mark = "";
						} else if (parts.length == 2) {
							mark = parts[1];
						}
					}

					if (hour > 0.0D) {
						// For example, hour 8.0 with mark "note" becomes "班8.0|note".
						mark = "班" + hour + "|" + mark;
					}

					// In clock mode "2", the worked hours replace the shift sum; this applies only
					// to rows whose hour was zero.
					if (Bootstrap.exportState.clockCalcMode.equals("2")) {
						hour = whour;
					}
				}
				// Automatic overtime applies only when neither overtime column is already set.
				// With a threshold of 8 and hour 11, hour becomes 8 and hour1 becomes 3. With
				// hasOvertimeShift, hour1 is split at 2, giving hour1 2 and hour2 1.
				if ((hour1 == 0.0D) && (hour2 == 0.0D)
						&& (Bootstrap.exportState.overtimeCalcMode.equals("2"))
						&& (Bootstrap.exportState.autoOvertimeThreshold > 0.0D)
						&& (hour >= Bootstrap.exportState.autoOvertimeThreshold)) {
					hour1 = DataUtil.subtractRounded(hour,
							Bootstrap.exportState.autoOvertimeThreshold, 1);
					hour = Bootstrap.exportState.autoOvertimeThreshold;
					if (Bootstrap.exportState.hasOvertimeShift) {
						if (hour1 > 2.0D) {
							hour2 = DataUtil.subtractRounded(hour1, 2.0D, 1);
							hour1 = 2.0D;
						}
					}

				}

				// The parameter order follows the placeholders of the detail update: six values,
				// mark, then station, month, id and seq as the key.
				ps.setDouble(1, whour);
				ps.setInt(2, belate);
				ps.setDouble(3, hour);
				ps.setDouble(4, hour1);
				ps.setDouble(5, hour2);
				ps.setDouble(6, hour3);
				ps.setString(7, mark);
				ps.setString(8, stationId);
				ps.setString(9, month);
				ps.setString(10, id);
				ps.setInt(11, seq);
				ps.addBatch();

				// Totals hold one string array per id: {id, whour, belate, hour, hour1, hour2,
				// hour3}. The first row of an id creates its entry, and later rows add to it with
				// one-decimal rounding.
				boolean bAddId = true;
				for (int i = 0; i < totals.size(); i++) {
					if (!((String[]) totals.get(i))[0].equals(id)) {
						continue;
					}
					((String[]) totals.get(i))[1] = String.valueOf(DataUtil.addRounded(Double
							.valueOf(((String[]) totals.get(i))[1]).doubleValue(), whour, 1));
					((String[]) totals.get(i))[2] = String.valueOf(Integer
							.valueOf(((String[]) totals.get(i))[2]).intValue() + belate);
					((String[]) totals.get(i))[3] = String.valueOf(DataUtil.addRounded(Double
							.valueOf(((String[]) totals.get(i))[3]).doubleValue(), hour, 1));
					((String[]) totals.get(i))[4] = String.valueOf(DataUtil.addRounded(Double
							.valueOf(((String[]) totals.get(i))[4]).doubleValue(), hour1, 1));
					((String[]) totals.get(i))[5] = String.valueOf(DataUtil.addRounded(Double
							.valueOf(((String[]) totals.get(i))[5]).doubleValue(), hour2, 1));
					((String[]) totals.get(i))[6] = String.valueOf(DataUtil.addRounded(Double
							.valueOf(((String[]) totals.get(i))[6]).doubleValue(), hour3, 1));

					bAddId = false;
					break;
				}
				if (bAddId) {
					String[] tmp = { id, String.valueOf(whour),
							String.valueOf(belate), String.valueOf(hour),
							String.valueOf(hour1), String.valueOf(hour2),
							String.valueOf(hour3) };
					totals.addElement(tmp);
				}
			}

			detailRs.close();

			// Issues one totals update per distinct id, rounding each accumulated value again to
			// one decimal.
			for (int i = 0; i < totals.size(); i++) {
				String[] total = (String[]) totals.get(i);
				String tid = total[0];
				double twhour = DataUtil.roundTo(Double.valueOf(total[1]).doubleValue(), 1);
				int tbelate = Integer.valueOf(total[2]).intValue();
				double thour = DataUtil.roundTo(Double.valueOf(total[3]).doubleValue(), 1);
				double thour1 = DataUtil.roundTo(Double.valueOf(total[4]).doubleValue(), 1);
				double thour2 = DataUtil.roundTo(Double.valueOf(total[5]).doubleValue(), 1);
				double thour3 = DataUtil.roundTo(Double.valueOf(total[6]).doubleValue(), 1);
				totalsPs.setDouble(1, twhour);
				totalsPs.setInt(2, tbelate);
				totalsPs.setDouble(3, thour);
				totalsPs.setDouble(4, thour1);
				totalsPs.setDouble(5, thour2);
				totalsPs.setDouble(6, thour3);
				totalsPs.setString(7, stationId);
				totalsPs.setString(8, month);
				totalsPs.setString(9, tid);
				totalsPs.addBatch();
			}

			// Under JDBC, turning auto-commit back on commits the open transaction, so both
			// batches are committed together. A failure in either batch goes to the catch block's
			// rollback.
			con.setAutoCommit(false);
			ps.executeBatch();

			totalsPs.executeBatch();
			con.setAutoCommit(true);
			ps.close();
			totalsPs.close();
		} catch (Exception e) {
			// After logging and rolling back, execution continues below, so the bar and shell are
			// finished even when the update fails.
			System.err.println(String.valueOf(String.valueOf(DbUtil
					.getClassName()))
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
			DbUtil.rollback(con);
		} finally {
			try {
				stm.close();
				shiftStm.close();
			} catch (Exception ignored) {
			}
		}

		// This is reached after both success and a caught failure, ending the progress display and
		// closing the dialog shell.
		this.progressBar.setSelection(100);
		this.progressBar.dispose();
		this.shell.close();
	}
}

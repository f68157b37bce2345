/*
 * Builds the list of pending shift-report problems and publishes it as settings.receiptLines,
 * setting pendingFlag. After a 10-second delay, each pass runs only while checkCount is zero,
 * stationCode and assistIp are set, the code does not start with "UUT" and exportFieldB is
 * non-empty. A pass collects [shift or date, message] pairs from three checks: the previous
 * month's last-shift tank stock and the shift lockers in the report database, and missing or
 * unuploaded daily shift marks in the main database. Along the way, shifts whose total is zero are
 * locked automatically. The pairs are then sorted and published.
 */
package app.report;

import app.dbview.ShopDataUpdater;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.dbview.ShopDataUpdater;

final class ShiftReportChecker implements Runnable {

    ShiftReportChecker(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10000);
        }
        catch (Exception e) {
        }
        // The loop ends only through checkCount: the return at the top, or the break after the
        // daily-mark check.
        while (true) {
            if (Bootstrap.settings.checkCount != 0) {
                return;
            }

            if (Bootstrap.settings.stationCode.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.settings.assistIp.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.settings.stationCode.startsWith("UUT")) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }

            // With exportFieldB empty nothing is checked and a pass lasts 20 seconds. A checking
            // pass lasts at least 35.
            if (Bootstrap.settings.exportFieldB.length() > 0) {
                Vector rsVector = new Vector();
                Statement mainSt = null;
                Statement reportSt = null;
                ResultSet rs;
                try {
                    reportSt = Bootstrap.getReportConnection().createStatement();
                    if (Bootstrap.settings.networkFlag) {
                        String monthEndShift = DataUtil.previousRocMonth(DataUtil.getCurrentRocYearMonth());
                        int lastDay = DataUtil.daysInMonth(monthEndShift);
                        // The key is the previous month's string plus its last day, padded to two
                        // digits, plus "_3". For a previous month M with 31 days, the key is M
                        // followed by "31_3".
                        monthEndShift += DataUtil.padInt(lastDay, 2) + "_3";
                        rs = reportSt.executeQuery("SELECT * from d_tank_st where shift='" + monthEndShift + "'");
                        if (rs.next()) {
                            String mark = rs.getString("mark");
                            // A row whose mark lacks the marker text adds one message. A missing
                            // row adds a different one.
                            if (!mark.contains("\u76e4")) {
                                rsVector.add(new String[]{monthEndShift, "\u6cb9\u9762\u8a08\u672a\u76e4\u9ede\u5eab\u5b58"});
                            }
                        } else {
                            rsVector.add(new String[]{monthEndShift, "\u6cb9\u9762\u8a08\u7121\u5eab\u5b58\u8cc7\u6599"});
                        }
                        rs.close();
                    }
                    int checkDays = 0;
                    if (!Bootstrap.settings.uuNetwork && Bootstrap.getMainConnection() != null) {
                        mainSt = Bootstrap.getMainConnection().createStatement();
                        // A 7-character date followed by "_B" puts 'B' at position 9, so this
                        // counts the daily marks. That count sets how many past days are checked,
                        // at most 7.
                        rs = mainSt.executeQuery("SELECT count(*) from shift_mark where substr(shift,9,1)='B'");
                        if (rs.next()) {
                            checkDays = rs.getInt(1);
                        }
                        if (checkDays > 0) {
                            // The range runs from checkDays back (at most 7) to yesterday. The
                            // loop walks forward from strDateFrom by i days, with both ends
                            // included.
                            String strDateFrom = DataUtil.getRocDateOffsetCompact(checkDays >= 7 ? -7 : -checkDays);
                            String strDateTo = DataUtil.getRocDateOffsetCompact(-1);
                            int daysCount = DataUtil.daysBetween(strDateTo, strDateFrom);
                            for (int i = 0; i <= daysCount; ++i) {
                                String date = DataUtil.shiftRocDate(strDateFrom, i);
                                rs = mainSt.executeQuery("SELECT * from shift_mark where shift='" + date + "_B'");
                                // A missing mark and a mark with status 0 add different messages.
                                // Any other status adds nothing.
                                if (!rs.next()) {
                                    rsVector.add(new String[]{date, "3S\u672a\u5efa\u65e5\u5831"});
                                } else {
                                    int status = rs.getInt("status");
                                    if (status == 0) {
                                        rsVector.add(new String[]{date, "3S\u65e5\u5831\u5f85\u4e0a\u50b3"});
                                    }
                                }
                                rs.close();
                            }
                        }
                    }
                    // A stop request here abandons the pass, leaving the previously published list
                    // unchanged.
                    if (Bootstrap.settings.checkCount > 0) {
                        break;
                    }
                    if (Bootstrap.settings.networkFlag && Bootstrap.settings.lockByRange) {
                        // With no marks counted the lock check covers 7 days, otherwise the mark
                        // count capped at 31: 45 becomes 31 and 12 stays 12. checkDays is still 0
                        // when the daily-mark check was skipped for uuNetwork or a missing main
                        // connection.
                        int lockCheckDays = checkDays == 0 ? 7 : checkDays;
                        if (lockCheckDays >= 31) {
                            lockCheckDays = 31;
                        }
                        String strDateFrom = DataUtil.getRocDateOffsetCompact(-lockCheckDays);
                        String strDateTo = DataUtil.getRocDateOffsetCompact(-1);
                        Vector dataVector = new Vector();
                        // Shifts are compared as strings by their 7-character date prefix, so the
                        // range relies on that fixed-width form.
                        rs = reportSt.executeQuery("SELECT shift,sum(amt_total) from d_cmn where substr(shift,1,7)>='" + strDateFrom + "' and substr(shift,1,7)<='" + strDateTo + "' group by shift order by shift");
                        while (rs.next()) {
                            String shift = rs.getString(1);
                            int amount = rs.getInt(2);
                            boolean add = true;
                            // The query groups by shift, so this scan only guards against repeats
                            // by keeping the first row seen for each shift.
                            for (int k = 0; k < dataVector.size(); ++k) {
                                String[] entry = (String[])dataVector.get(k);
                                String storedShift = entry[0];
                                if (!storedShift.equals(shift)) continue;
                                add = false;
                            }
                            if (add) {
                                dataVector.add(new String[]{shift, String.valueOf(amount)});
                            }
                            if (Bootstrap.settings.checkCount > 0) {
                                break;
                            }
                        }
                        rs.close();
                        // If checkCount turns positive the loop stops early, but the partial list
                        // is still sorted and published below.
                        for (int idx = 0; idx < dataVector.size() && Bootstrap.settings.checkCount <= 0; ++idx) {
                            String[] row = (String[])dataVector.get(idx);
                            String shiftVal = row[0];
                            // A shift with a positive total needs an s_shift_locker row whose
                            // status is not 0. A missing row and a status-0 row both produce the
                            // same alert.
                            if (Integer.valueOf(row[1]) > 0) {
                                String alert = "";
                                rs = reportSt.executeQuery("SELECT * from s_shift_locker where shift='" + shiftVal + "'");
                                if (!rs.next()) {
                                    alert = shiftVal + " \u6c92\u6709\u95dc\u5e33";
                                }
                                rs.close();
                                if (alert.length() == 0) {
                                    rs = reportSt.executeQuery("SELECT * from s_shift_locker where shift='" + shiftVal + "' and status=0");
                                    if (rs.next()) {
                                        alert = shiftVal + " \u6c92\u6709\u95dc\u5e33";
                                    }
                                    rs.close();
                                }
                                if (alert.length() <= 0) continue;
                                rsVector.add(new String[]{shiftVal, alert});
                                continue;
                            }
                            // Negative totals are skipped. A zero-total shift without a status-1
                            // locker row is saved as locked with status 1.
                            if (Integer.valueOf(row[1]) != 0) continue;
                            rs = reportSt.executeQuery("SELECT * from s_shift_locker where shift='" + shiftVal + "' and status=1");
                            boolean exists = rs.next();
                            rs.close();
                            if (exists) continue;
                            ShopDataUpdater.saveShiftLocker(shiftVal, DataUtil.getDateTime(), 1, "\u7cfb\u7d71", "\u73ed\u5831\u7d50\u5e33\u5b8c\u6210");
                        }
                    }
                    // Rows are sorted by their first element, the shift or date, when there are at
                    // least two.
                    if (rsVector.size() > 1) {
                        rsVector = DbUtil.sortRows(rsVector, 0, 128, null);
                    }
                    // The whole list is replaced each pass, so resolved problems drop out. An
                    // exception before this point keeps the previous list and leaves pendingFlag
                    // untouched.
                    Bootstrap.settings.receiptLines = rsVector;
                    Bootstrap.settings.pendingFlag = true;
                }
                catch (Exception e) {
                    // Stack element 1 is this run method, so the log names it.
                    System.err.println("sa5 : " + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
                }
                finally {
                    try {
                        if (mainSt != null) mainSt.close();
                        // reportSt may still be null if getting the connection failed; the resulting
                        // exception is swallowed here.
                        reportSt.close();
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                }
                try {
                    // After a checking pass this 15-second wait comes before the common 20-second
                    // one.
                    Thread.sleep(15000);
                }
                catch (Exception e) {
                }
            }
            try {
                Thread.sleep(20000);
            }
            catch (Exception e) {
            }
        }
    }
}

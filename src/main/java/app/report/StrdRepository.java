/*
 * Static helpers over the report connection's s_cust_strd and s_cust_calc tables and the main
 * connection's customer table. runWithProgress shows a small progress dialog, starts a
 * SettlementThread with the customer periods and report month, and blocks in the SWT event loop
 * until the dialog shell is disposed. updateStrdBalances takes the same periods and a progress bar
 * and recomputes each qualifying period's intake, spending, discount and balance from the accept
 * table and the monthly d_tran tables. The other methods check, create, delete or look up rows one
 * call at a time. They report failure by returning false, 0 or an empty string after printing the
 * exception to standard error, rather than throwing.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class StrdRepository {
    /**
     * Static, so all callers share one flag; runWithProgress clears it first and returns whatever
     * value it holds once the dialog shell is disposed.
     */
    static boolean found = false;

    /**
     * Blocks until the dialog shell is disposed, driving Display.getDefault()'s event loop, so it
     * must run on that display's thread. Any exception while building or running the dialog is
     * dropped and the current flag value is returned.
     */
    public static boolean runWithProgress(Vector custPeriods, String reportMonth) {
        found = false;
        try {
            Display display = Display.getDefault();
            Shell dlgShell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            dlgShell.setSize(500, 60);
            // Centres the 500x60 shell on the first monitor, clamped to the monitor's left and top
            // edges when the monitor is smaller: a 1920x1080 monitor at 0,0 gives x = 710, y =
            // 510.
            dlgShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            dlgShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            dlgShell.addPaintListener(new ShellBorderPainter11(dlgShell, display));
            ProgressBar progressBar = new ProgressBar(dlgShell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            // 6-pixel inset on every side: 500 - 2 * 6 = 488 wide and 60 - 2 * 6 = 48 high.
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new ProgressTextPainter30(progressBar, display));
            // The worker receives the display, bar and shell; the loop below ends only when the
            // shell is disposed.
            new SettlementThread(display, progressBar, dlgShell, custPeriods, reportMonth).start();
            dlgShell.setActive();
            dlgShell.open();
            // Dispatch pending events, and sleep when none are queued, until the shell is gone.
            while (!dlgShell.isDisposed()) {
                if (display.readAndDispatch()) continue;
                display.sleep();
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // Reached after the loop ends or after an exception, with the flag as it then stands.
        return found;
    }

    /**
     * Returns true only if every entry was handled without an exception. The first exception stops
     * the loop and returns false, and updates already run for earlier entries are not undone here.
     * Each element of custPeriods must be a String[] of customer id, first month and last month,
     * with months in five-digit ROC form such as 11203; reportMonth uses the same form.
     */
    public static boolean updateStrdBalances(Vector custPeriods, String reportMonth, ProgressBar progressBar) {
        boolean completed = false;
        PreparedStatement countStmt = null;
        PreparedStatement detailStmt = null;
        PreparedStatement discountStmt = null;
        try {
            // The three statements are prepared once and reused for every entry; only the
            // per-month detail query is built inside the loop, because its table names change.
            countStmt = Bootstrap.getReportConnection().prepareStatement("update s_cust_strd set month1=?,strd_in=?,strd_out=?,strd_discount=?,strd_balance=?,ref_time=? where cust_id=? and month1=? and month2=?");
            // Sums accepted amounts for one customer whose tran_time's first seven characters fall
            // in an inclusive yyyy/MM range.
            detailStmt = Bootstrap.getReportConnection().prepareStatement("select " + "sum(amt)" + " from " + "s_cust_strd_accept" + "  where (substr(" + "tran_time" + ",1,7)>=? and substr(" + "tran_time" + ",1,7)<=?) and cust_id=?");
            // Reads the discount rates of one customer whose month1..month2 window contains the
            // given month; both month parameters are bound to the same value.
            discountStmt = Bootstrap.getReportConnection().prepareStatement("select " + "disc_gas" + "," + "disc_diesel" + "," + "disc_urea" + " from " + "s_cust_disc" + " where cust_id=? and ?>=" + "month1" + " and ?<=" + "month2");
            String whereClause = "";
            SystemSettings settings = Bootstrap.settings;
            // With invoiceFlag off, the detail query also requires an empty invoice column; with
            // it on, rows count whatever their invoice.
            if (!settings.invoiceFlag) {
                whereClause = " and length(invoice)=0 ";
            }
            // Every updated row's month1 is moved to this month, the one after reportMonth.
            String nextMonth = DataUtil.nextMonth(reportMonth);
            for (int p = 0; p < custPeriods.size(); ++p) {
                // Progress is set before the entry is checked, so skipped entries still advance
                // the bar: with 4 entries it reads 25, 50, 75, 100 through integer division.
                progressBar.setSelection(100 * (p + 1) / custPeriods.size());
                String custId = ((String[])custPeriods.get(p))[0];
                String strdMonth1 = ((String[])custPeriods.get(p))[1];
                String strdMonth2 = ((String[])custPeriods.get(p))[2];
                strdMonth2 = ((String[])custPeriods.get(p))[2];
                // Skips an entry unless both months are five digits and strdMonth1 <= reportMonth
                // <= strdMonth2 in string order, which matches numeric order for digit strings of
                // equal length. For example, period 11211..11310 with report month 11302 is
                // processed.
                if (!DataUtil.isDigits(strdMonth1) || !DataUtil.isDigits(strdMonth2) || strdMonth1.length() != 5 || strdMonth2.length() != 5 || reportMonth.compareTo(strdMonth1) < 0 || reportMonth.compareTo(strdMonth2) > 0) continue;
                String beginMonth = strdMonth1;
                // Totals run from the period's first month through the report month, not to the
                // period's last month.
                String endMonth = reportMonth;
                // ROC year months converted to AD "yyyy/MM"
                String beginMonthAD = String.valueOf(Integer.valueOf(beginMonth.substring(0, 3)) + 1911) + "/" + beginMonth.substring(3);
                // For example, 11302 gives 113 + 1911 = 2024, so the text is "2024/02".
                String endMonthAD = String.valueOf(Integer.valueOf(endMonth.substring(0, 3)) + 1911) + "/" + endMonth.substring(3);
                int strdIn = 0;
                int strdOut = 0;
                int strdDiscount = 0;
                detailStmt.setString(1, beginMonthAD);
                detailStmt.setString(2, endMonthAD);
                detailStmt.setString(3, custId);
                ResultSet inRs = detailStmt.executeQuery();
                if (inRs.next()) {
                    // getInt returns 0 when the SUM is SQL NULL, as happens when there are no
                    // accept rows.
                    strdIn = inRs.getInt(1);
                }
                inRs.close();
                String beginMonth2 = beginMonth;
                String endMonth2 = endMonth;
                int accountingMonthCount = -1;
                // Counts the months from begin to end. Because the filter above guarantees end >=
                // begin, the first branch applies: 11211 to 11302 gives (113 - 112) * 12 + 2 - 11
                // = 3.
                if (endMonth2.length() == 5 && beginMonth2.length() == 5) {
                    if (endMonth2.compareTo(beginMonth2) >= 0) {
                        accountingMonthCount = (Integer.valueOf(endMonth2.substring(0, 3)) - Integer.valueOf(beginMonth2.substring(0, 3))) * 12 + Integer.valueOf(endMonth2.substring(3)) - Integer.valueOf(beginMonth2.substring(3));
                    } else {
                        int endMonthNumber = Integer.valueOf(endMonth2.substring(0, 3));
                        int beginMonthNumber = Integer.valueOf(beginMonth2.substring(0, 3));
                        int endMonthNumber2 = Integer.valueOf(endMonth2.substring(3));
                        accountingMonthCount = -((beginMonthNumber - endMonthNumber) * 12 + Integer.valueOf(beginMonth2.substring(3)) - endMonthNumber2);
                    }
                }
                int diffMonth = accountingMonthCount;
                int calculationRange = diffMonth + 1;
                // Offsets -1 through diffMonth + 1 from beginMonth are passed to
                // DataUtil.addMonths, diffMonth + 3 calls in all: for diffMonth 3, that is offsets
                // -1..4.
                int i = -1;
                String today = DataUtil.getDate();
                // Today's year and month in the same five-digit ROC form, taken from characters
                // 0-3 and 5-6 of DataUtil.getDate(); months later than it are skipped.
                String todayYM = String.valueOf(Integer.valueOf(today.substring(0, 4)) - 1911) + today.substring(5, 7);
                while (i <= calculationRange) {
                    String newMonth;
                    if ((newMonth = DataUtil.addMonths(beginMonth, i)).compareTo(todayYM) <= 0) {
                        // Each month's transactions are read from a pair of tables named with the
                        // five-digit month; a month whose d_tran table is absent is skipped.
                        String dateTable = "d_tran_" + newMonth;
                        String detailTable = "d_tran_detl_" + newMonth;
                        if (DbUtil.tableExists(Bootstrap.getReportConnection(), dateTable)) {
                            ResultSet discRs;
                            double discGas = 0.0;
                            double discDiesel = 0.0;
                            double discUrea = 0.0;
                            discountStmt.setString(1, custId);
                            discountStmt.setString(2, newMonth);
                            discountStmt.setString(3, newMonth);
                            // Rates default to 0 when no discount row covers the month and are
                            // rounded to two decimals.
                            if ((discRs = discountStmt.executeQuery()).next()) {
                                discGas = DataUtil.roundTo(discRs.getDouble(1), 2);
                                discDiesel = DataUtil.roundTo(discRs.getDouble(2), 2);
                                discUrea = DataUtil.roundTo(discRs.getDouble(3), 2);
                            }
                            discRs.close();
                            // The detail and header tables are joined on shift, island, gun number
                            // and transaction time.
                            String onClause = DbUtil.buildJoinClauses(detailTable, new String[]{"shift", "island", "gun_no", "tran_time"}, dateTable, new String[]{"shift", "island", "gun_no", "tran_time"});
                            String colNames = DbUtil.buildColumnLists(detailTable, new String[]{"tran_time", "product_id", "product_name", "qty", "amt"});
                            // The range binds the whole beginMonthAD..endMonthAD window, not only
                            // newMonth, so a table may return rows of other months. void<=1,
                            // payment code 903 and the customer id narrow the rows, and
                            // whereClause is appended as built above.
                            String sqlx = "select " + colNames + " from " + detailTable + " " + onClause + " where (substr(" + detailTable + "." + "tran_time" + ",1,7)>=? and substr(" + detailTable + "." + "tran_time" + ",1,7)<=?) and void<=1 and payment='903' and cust_id=? " + whereClause + " order by " + detailTable + "." + "tran_time";
                            // Prepared per month because the table names are part of the SQL, and
                            // closed after its rows are read.
                            PreparedStatement detailQuery = Bootstrap.getReportConnection().prepareStatement(sqlx);
                            detailQuery.setString(1, beginMonthAD);
                            detailQuery.setString(2, endMonthAD);
                            detailQuery.setString(3, custId);
                            ResultSet detailRs = detailQuery.executeQuery();
                            while (detailRs.next()) {
                                String tranTime = detailRs.getString(1);
                                String productId = detailRs.getString(2);
                                // Third selected column, product_name in the list passed to
                                // buildColumnLists.
                                String gunName = detailRs.getString(3);
                                double qty = detailRs.getDouble(4);
                                int amt = detailRs.getInt(5);
                                // A row of another month uses that month's discount rates for that
                                // row only; if that month has no discount row, its rates are zero.
                                String currentMonth = String.valueOf(Integer.valueOf(tranTime.substring(0, 4)) - 1911) + tranTime.substring(5, 7);
                                double rowGas = discGas;
                                double rowDiesel = discDiesel;
                                double rowUrea = discUrea;
                                // rows of another month use that month's discount rates
                                if (!currentMonth.equals(newMonth)) {
                                    ResultSet monthDiscRs;
                                    rowGas = 0.0;
                                    rowDiesel = 0.0;
                                    rowUrea = 0.0;
                                    discountStmt.setString(1, custId);
                                    discountStmt.setString(2, currentMonth);
                                    discountStmt.setString(3, currentMonth);
                                    if ((monthDiscRs = discountStmt.executeQuery()).next()) {
                                        rowGas = DataUtil.roundTo(monthDiscRs.getDouble(1), 2);
                                        rowDiesel = DataUtil.roundTo(monthDiscRs.getDouble(2), 2);
                                        rowUrea = DataUtil.roundTo(monthDiscRs.getDouble(3), 2);
                                    }
                                    monthDiscRs.close();
                                }
                                // One rate applies per row, checked in this order. The fixed name
                                // with the "113F 51" prefix takes the diesel rate; a name
                                // containing the second fixed text with the "113F 12" prefix takes
                                // the gas rate; any name containing the third takes the urea rate;
                                // other rows get 0. The discount is quantity times rate rounded to
                                // a whole number, so 50 at 1.5 gives 75.
                                int singleDiscount = 0;
                                if (gunName.equals("\u8d85\u7d1a\u67f4\u6cb9") && productId.startsWith("113F 51")) {
                                    singleDiscount = (int)DataUtil.multiplyRound(qty, rowDiesel, 0);
                                } else if (gunName.contains("\u7121\u925b") && productId.startsWith("113F 12")) {
                                    singleDiscount = (int)DataUtil.multiplyRound(qty, rowGas, 0);
                                } else if (gunName.contains("\u5c3f\u7d20")) {
                                    singleDiscount = (int)DataUtil.multiplyRound(qty, rowUrea, 0);
                                }
                                // Every returned row adds its amount to spending, whether or not
                                // it earned a discount.
                                strdOut += amt;
                                strdDiscount += singleDiscount;
                            }
                            detailRs.close();
                            detailQuery.close();
                        }
                    }
                    ++i;
                }
                // The balance adds the discount back: in 10000, out 8000 and discount 120 give
                // 2120.
                int strdBalance = strdIn - strdOut + strdDiscount;
                String tranTime = DataUtil.getDateTime();
                // The row is matched by its old month1 and month2 and gets month1 set to
                // nextMonth, so a later call must pass the new month1 to match it again.
                countStmt.setString(1, nextMonth);
                countStmt.setInt(2, strdIn);
                countStmt.setInt(3, strdOut);
                countStmt.setInt(4, strdDiscount);
                countStmt.setInt(5, strdBalance);
                countStmt.setString(6, tranTime);
                countStmt.setString(7, custId);
                countStmt.setString(8, strdMonth1);
                countStmt.setString(9, strdMonth2);
                // The returned row count is not checked, so an entry with no matching row changes
                // nothing.
                countStmt.executeUpdate();
            }
            completed = true;
        }
        catch (Exception e) {
            // Prints the class name from DbUtil, the method name from the current stack and the
            // exception; completed stays false.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally {
            try {
                countStmt.close();
                detailStmt.close();
                discountStmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return completed;
    }

    /**
     * Writes one s_cust_calc row with the current date-time and customer id. Returns true only
     * when the batch runs without an exception; on failure the report connection is rolled back
     * through DbUtil.rollback.
     */
    public static boolean insertCalcRecord(String custId) {
        Statement stmt = null;
        PreparedStatement pstmt = null;
        boolean status = false;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            pstmt = Bootstrap.getReportConnection().prepareStatement("insert into " + "s_cust_calc" + " (" + "tran_time" + "," + "cust_id" + ") values " + "(?,?)");
            String tranTime = DataUtil.getDateTime();
            pstmt.setString(1, tranTime);
            pstmt.setString(2, custId);
            pstmt.addBatch();
            // Autocommit is turned off only around the batch; if the batch throws, the catch
            // rolls it back and turns autocommit back on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            pstmt.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            pstmt.close();
            status = true;
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return status;
    }

    /**
     * An empty id returns "" without a query. Otherwise returns the customer's s_name from the
     * main connection, or "" when no row matches or the query fails.
     */
    public static String getCustomerName(String custId) {
        if (custId.length() == 0) {
            return "";
        }
        PreparedStatement stmt = null;
        String name = "";
        try {
            stmt = Bootstrap.getMainConnection().prepareStatement("SELECT " + "s_name" + " FROM " + "customer" + " where " + "cust_id" + "=?");
            SystemSettings settings = Bootstrap.settings;
            String charset = settings.legacyCharset;
            stmt.setString(1, custId);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                // Read through DbUtil.getStringByIndex with the configured legacyCharset.
                name = DbUtil.getStringByIndex(rs, 1, charset);
            }
            rs.close();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return name;
    }

    /**
     * True only when the main connection's customer table has a row with this id; an empty id or
     * any exception gives false.
     */
    public static boolean customerExists(String custId) {
        if (custId.length() == 0) {
            return false;
        }
        PreparedStatement stmt = null;
        boolean ok = false;
        try {
            stmt = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM " + "customer" + " where " + "cust_id" + "=?");
            stmt.setString(1, custId);
            ResultSet rs = stmt.executeQuery();
            ok = rs.next();
            rs.close();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return ok;
    }

    /**
     * Deletes s_cust_strd rows whose three keys all match. Returns true once the statement runs,
     * even if nothing matched, and false only on an exception.
     */
    public static boolean deleteStrd(String custId, String month1, String month2) {
        PreparedStatement stmt = null;
        boolean status = false;
        try {
            stmt = Bootstrap.getReportConnection().prepareStatement("delete from " + "s_cust_strd" + " where " + "cust_id" + "=? and " + "month1" + "=? and " + "month2" + "=?");
            stmt.setString(1, custId);
            stmt.setString(2, month1);
            stmt.setString(3, month2);
            stmt.executeUpdate();
            status = true;
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return status;
    }

    /**
     * Any empty argument returns false before querying; otherwise true when a row with the same
     * customer, month1 and month2 exists.
     */
    public static boolean strdExists(String custId, String strdMonth1, String strdMonth2) {
        if (custId.length() == 0 || strdMonth1.length() == 0 || strdMonth2.length() == 0) {
            return false;
        }
        PreparedStatement stmt = null;
        boolean ok = false;
        try {
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + "s_cust_strd" + " where " + "cust_id" + "=? and " + "month1" + "=? and " + "month2" + "=?");
            stmt.setString(1, custId);
            stmt.setString(2, strdMonth1);
            stmt.setString(3, strdMonth2);
            ResultSet rs = stmt.executeQuery();
            ok = rs.next();
            rs.close();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return ok;
    }

    /**
     * Inserts an s_cust_strd row for the three keys only when none exists, then records the
     * customer in s_cust_calc, and returns false for an existing row. transferred is set before
     * the s_cust_calc insert, so a failure there is logged and rolled back but the method still
     * returns true.
     */
    public static boolean insertStrdIfAbsent(String custId, String strdMonth1, String strdMonth2) {
        PreparedStatement stmt = null;
        PreparedStatement pstmt = null;
        boolean transferred = false;
        try {
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + "s_cust_strd" + " where " + "cust_id" + "=? and " + "month1" + "=? and " + "month2" + "=?");
            pstmt = Bootstrap.getReportConnection().prepareStatement("insert into " + "s_cust_strd" + " (" + "cust_id" + "," + "month1" + "," + "month2" + ") values " + "(?,?,?)");
            stmt.setString(1, custId);
            stmt.setString(2, strdMonth1);
            stmt.setString(3, strdMonth2);
            ResultSet rs = stmt.executeQuery();
            boolean duplicate = rs.next();
            rs.close();
            if (!duplicate) {
                pstmt.setString(1, custId);
                pstmt.setString(2, strdMonth1);
                pstmt.setString(3, strdMonth2);
                pstmt.addBatch();
                // As in insertCalcRecord, autocommit is off only around the batch; the later
                // s_cust_calc insert runs after autocommit is back on.
                Bootstrap.getReportConnection().setAutoCommit(false);
                pstmt.executeBatch();
                Bootstrap.getReportConnection().setAutoCommit(true);
                pstmt.close();
                transferred = true;
                String tranTime = DataUtil.getDateTime();
                PreparedStatement calcStmt = Bootstrap.getReportConnection().prepareStatement("insert into " + "s_cust_calc" + " (" + "tran_time" + "," + "cust_id" + ") values " + "(?,?)");
                calcStmt.setString(1, tranTime);
                calcStmt.setString(2, custId);
                calcStmt.executeUpdate();
                calcStmt.close();
            }
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return transferred;
    }

    /**
     * Gives each selected customer with no s_cust_strd row of any month range the period
     * strdMonth1..strdMonth2. Returns how many rows were batched, or 0 on any exception. The
     * customer list comes from the main connection, and the inserts go to the report connection.
     */
    public static int addStrdForNewCustomers(String startCustId, String endCustId, String strdMonth1, String strdMonth2) {
        int added = 0;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        PreparedStatement pstmt = null;
        try {
            // Checks by customer id alone, so a customer with any existing period is left out.
            stmt2 = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + "s_cust_strd" + " where " + "cust_id" + "=?");
            pstmt = Bootstrap.getReportConnection().prepareStatement("insert into " + "s_cust_strd" + " (" + "cust_id" + "," + "month1" + "," + "month2" + ") values " + "(?,?,?)");
            // With both ends given, an inclusive id range is selected; with only one given,
            // exactly that id is selected; with neither, every customer with a non-empty id is
            // selected. For example, start C001 with an empty end gives cust_id=? bound to C001.
            String sqlStr = " length(cust_id)>0";
            Vector<String> whereParams = new Vector<String>();
            if (startCustId.length() > 0 && endCustId.length() > 0) {
                sqlStr = "cust_id" + ">=? and " + "cust_id" + "<=?";
                whereParams.addElement(startCustId);
                whereParams.addElement(endCustId);
            } else if (startCustId.length() > 0 && endCustId.length() == 0) {
                sqlStr = "cust_id" + "=?";
                whereParams.addElement(startCustId);
            } else if (startCustId.length() == 0 && endCustId.length() > 0) {
                sqlStr = "cust_id" + "=?";
                whereParams.addElement(endCustId);
            }
            Vector<String> custIds = new Vector<String>();
            stmt = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM " + "customer" + " where " + sqlStr + " order by " + "cust_id");
            // Parameters are bound in the order they were added, matching the order of the ?
            // placeholders in sqlStr.
            for (int k = 0; k < whereParams.size(); ++k) {
                stmt.setString(k + 1, whereParams.get(k));
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String custId = rs.getString("cust_id");
                stmt2.setString(1, custId);
                ResultSet rs2 = stmt2.executeQuery();
                boolean strdExist = rs2.next();
                rs2.close();
                // Ids are collected first and inserted only after the customer result set is read
                // through.
                if (strdExist) continue;
                custIds.addElement(custId);
            }
            rs.close();
            for (int i = 0; i < custIds.size(); ++i) {
                pstmt.setString(1, custIds.get(i));
                pstmt.setString(2, strdMonth1);
                pstmt.setString(3, strdMonth2);
                pstmt.addBatch();
            }
            // With no new customers the batch is empty and added ends as 0.
            Bootstrap.getReportConnection().setAutoCommit(false);
            pstmt.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            pstmt.close();
            added = custIds.size();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                stmt.close();
                stmt2.close();
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        return added;
    }
}

/*
 * Writes an inventory count into the report database through the connection returned by
 * Bootstrap.getReportConnection(). It handles a header row per shift, detail rows copied from the
 * stock table named after the shift's first three characters, counted quantities, and
 * stock-adjustment postings that also stamp io_time on the header. Most writers check for an
 * existing row, queue work with addBatch, turn auto-commit off only around executeBatch, and on
 * any exception log, call DbUtil.rollback and return false rather than throw. showProgressDialog
 * runs an SWT progress shell with a ProgressSyncThread2 worker and returns the static
 * syncSucceeded flag once the shell is disposed.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 盤點資料庫存取類別。
 * 負責 d_prd_ivt、d_prd_ivt_detl、d_prd_io、d_prd_iox 等盤點相關資料表的新增、更新、刪除。
 * 也負責盤點明細批次新增時的進度對話框顯示。
 */
public final class InventoryDao {

    /** 盤點明細同步是否成功（進度對話框結束後設定） */
    static boolean syncSucceeded = false;

    /**
     * 新增盤點主檔記錄（d_prd_ivt）。
     *
     * @param shift        盤點單號
     * @param mark         標記
     * @param employeeName 盤點人員
     * @return true：新增成功（單號已存在時為 false）
     */
    public static boolean insertShiftRecord(String shift, String mark, String employeeName) {
        boolean success = false;
        PreparedStatement stmt = null;
        try {
            // The lookup and the insert are both prepared up front, but the insert only runs when
            // no row exists for this shift, so a second call with the same shift returns false and
            // leaves the first row untouched.
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivt where shift=?");
            PreparedStatement ps = Bootstrap.getReportConnection()
                    .prepareStatement("insert into d_prd_ivt (shift,mark,employee_name) values (?,?,?)");
            stmt.setString(1, shift);
            ResultSet rs = stmt.executeQuery();
            boolean exists = rs.next();
            rs.close();
            if (!exists) {
                ps.setString(1, shift);
                ps.setString(2, mark);
                ps.setString(3, employeeName);
                ps.addBatch();
                // Auto-commit is turned off only around the batch; if executeBatch throws, the
                // catch rolls back and turns auto-commit back on.
                Bootstrap.getReportConnection().setAutoCommit(false);
                ps.executeBatch();
                Bootstrap.getReportConnection().setAutoCommit(true);
                ps.close();
                success = true;
            }
        } catch (Exception ex) {
            // The logged method name comes from stack frame 1, which is this method, because frame
            // 0 is getStackTrace itself.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
        } finally {
            try { stmt.close(); } catch (Exception ex) {}
        }
        return success;
    }

    /**
     * 顯示進度對話框並同步盤點明細。
     * 開啟一個 SWT Shell 進度條，由背景執行緒透過 syncExec 在 UI 執行緒呼叫 insertDetailRows() 批次新增明細。
     *
     * @param shift     盤點單號
     * @param mark      標記
     * @param itemClass 料號類別（3 字元；其他長度為全類別）
     * @param startId   起始料號（空字串不過濾）
     * @param endId     結束料號（空字串不過濾）
     * @return true：同步成功
     */
    public static boolean showProgressDialog(String shift, String mark, String itemClass, String startId, String endId) {
        // Reset before the dialog opens so a result left by an earlier run is not returned if this
        // run ends without changing it.
        syncSucceeded = false;
        try {
            Display display = Display.getDefault();
            Shell shell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            shell.setSize(500, 60);
            // Centers the 500x60 shell on the first monitor, and Math.max keeps it at the
            // monitor's left or top edge when the monitor is smaller. For example, a 1920x1080
            // monitor at 0,0 gives x 710 and y 510.
            shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                    monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            shell.setBackground(new Color(display, new RGB(64, 128, 128)));
            shell.addPaintListener(new ShellBorderPainter(shell, display));
            ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // The bar sits 6 pixels inside the shell on every side: 6 + 488 + 6 = 500 and 6 + 48 +
            // 6 = 60.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ProgressTextPainter16(bar, display));
            // The worker receives the display, bar and shell along with the filter arguments. It
            // runs on its own thread, and SWT only allows widget access from the UI thread, so it
            // has to go through the display to touch the bar or shell.
            ProgressSyncThread2 thread = new ProgressSyncThread2(display, bar, shell, shift, mark, itemClass, startId, endId);
            thread.start();
            shell.setActive();
            shell.open();
            // Standard SWT event loop: the call blocks here, dispatching paints and queued
            // updates, until the shell is disposed; only then is syncSucceeded read.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) display.sleep();
            }
        } catch (Exception ex) {
        }
        // An exception while building the dialog is swallowed above; if it happens before the
        // worker starts, the caller gets the false set at the start.
        return syncSucceeded;
    }

    /**
     * 批次新增盤點明細（d_prd_ivt_detl）。
     * 從 d_prd_ 加上單號前 3 碼的資料表查詢各料號的庫存，寫入盤點明細。
     *
     * @param shift        盤點單號
     * @param mark         標記
     * @param itemClass    料號類別（3 字元；其他長度為全類別）
     * @param startId      起始料號（空字串不限）
     * @param endId        結束料號（空字串不限）
     * @param bar          進度條元件（更新進度百分比）
     * @return true：新增成功
     */
    public static boolean insertDetailRows(String shift, String mark, String itemClass, String startId, String endId, ProgressBar bar) {
        boolean success = false;
        PreparedStatement stmt = null;
        Statement stmt2 = null;
        PreparedStatement stmt3 = null;
        try {
            String sql = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_ivt_detl");
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement(sql);
            // The first three characters of the shift pick the source table, so shift 113001 reads
            // d_prd_113. A shift shorter than three characters throws here, and the method returns
            // false.
            String year = shift.substring(0, 3);
            String table = "d_prd_" + year;
            ResultSet rs = null;
            int total = 0;
            int current = 0;
            // Every non-empty id meets this condition. It gives the clause a first term so the
            // later " and ..." pieces can be appended. The id range replaces it only when both
            // bounds are given, so a single bound is ignored.
            String filterSql = " length(id)>0";
            if (startId.length() > 0 && endId.length() > 0) {
                filterSql = " id>=? and id<=?";
            }
            String classSql = "";
            if (itemClass.length() == 3) classSql = " and class=?";
            // The count and the row query share the same WHERE text so the total fits the rows
            // read for the percentage. Rows with stock_fg 'Y' or an X in mark are excluded from
            // both.
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT count(*) FROM " + table + " where " + filterSql + " and stock_fg<>'Y'" + classSql + " and strpos(mark,'X')=0");
            stmt2 = Bootstrap.getReportConnection().createStatement();
            stmt3 = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivt_detl where shift=? and id=?");
            bindFilter(stmt, startId, endId, itemClass);
            rs = stmt.executeQuery();
            if (rs.next()) total = rs.getInt(1);
            rs.close();
            stmt.close();
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT id,name,barcode,stock_real FROM " + table + " where " + filterSql + " and stock_fg<>'Y'" + classSql + " and strpos(mark,'X')=0 order by id");
            bindFilter(stmt, startId, endId, itemClass);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Gives the percent done before this row, using integer division. With total 200,
                // the 50th row has current 49 and sets 24. The total > 0 guard avoids dividing by
                // zero.
                if (total > 0) bar.setSelection(100 * current++ / total);
                String id = rs.getString(1);
                String name = rs.getString(2);
                String barcode = rs.getString(3);
                int qty = rs.getInt(4);
                stmt3.setString(1, shift);
                stmt3.setString(2, id);
                // Ids already in the detail table for this shift are skipped, so syncing an
                // overlapping range again only adds the missing items.
                ResultSet check = stmt3.executeQuery();
                boolean exists = check.next();
                check.close();
                if (!exists) {
                    // Positions must match the placeholder order from DbUtil.buildInsertSql for
                    // d_prd_ivt_detl. Parameter 6 takes the stock as read, while parameter 7
                    // clamps a negative stock to 0, so -4 gives -4 and 0.
                    ps.setString(1, shift);
                    ps.setString(2, id);
                    ps.setString(3, name);
                    ps.setString(4, mark);
                    ps.setString(5, barcode);
                    ps.setInt(6, qty);
                    ps.setInt(7, qty < 0 ? 0 : qty);
                    ps.setString(8, "");
                    ps.addBatch();
                }
            }
            rs.close();
            // All queued detail rows are sent in one batch after the scan, so nothing is inserted
            // if the loop fails part way.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps.close();
            success = true;
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
        } finally {
            try { stmt.close(); stmt2.close(); stmt3.close(); } catch (Exception ex) {}
        }
        return success;
    }

    /** 依料號範圍與類別條件設定查詢參數。 */
    private static void bindFilter(PreparedStatement st, String startId, String endId, String itemClass) throws SQLException {
        // Placeholders are filled in the order they appear in the SQL. The range takes 1 and 2 and
        // the class then takes 3, or the class takes 1 when no range is used. These tests must
        // stay identical to those that built filterSql and classSql.
        int index = 1;
        if (startId.length() > 0 && endId.length() > 0) {
            st.setString(index++, startId);
            st.setString(index++, endId);
        }
        if (itemClass.length() == 3) st.setString(index, itemClass);
    }

    /**
     * 批次新增盤點調整記錄（d_prd_io），異動說明為「盤點轉入」。
     *
     * @param shift             盤點單號
     * @param mark              標記
     * @param correctionData    品項資料（Vector of String[]，[0]=料號、[1]=品名、[5]=數量）
     * @return true：寫入成功
     */
    public static boolean insertIoRecords(String shift, String mark, Vector correctionData) {
        boolean success = false;
        PreparedStatement stmt = null;
        try {
            Vector<String> changedIds = new Vector<String>();
            String sql = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_io");
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement(sql);
            String dateTime = DataUtil.getDateTime();
            // The timestamp is taken once and shared by every row, the duplicate check and the
            // io_time stamp. The check only finds rows for this shift and id written at that same
            // timestamp.
            stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_io where shift=? and id=? and modify_time='" + dateTime + "'");
            for (int i = 0; i < correctionData.size(); i++) {
                String[] row = (String[]) correctionData.get(i);
                String id = row[0];
                String name = row[1];
                String qtyStr = row[5];
                // Element 5 holds the quantity text, and empty or zero quantities are skipped. A
                // non-numeric value throws NumberFormatException, which reaches the catch before
                // the batch has run.
                if (qtyStr.length() > 0) {
                    int qty = Integer.valueOf(qtyStr).intValue();
                    if (qty != 0) {
                        stmt.setString(1, shift);
                        stmt.setString(2, id);
                        ResultSet check = stmt.executeQuery();
                        boolean exists = check.next();
                        check.close();
                        if (!exists) {
                            ps.setString(1, shift);
                            ps.setString(2, id);
                            ps.setString(3, name);
                            ps.setInt(4, qty);
                            ps.setString(5, mark);
                            ps.setString(6, "盤點轉入");
                            ps.setString(7, dateTime);
                            ps.setString(8, Bootstrap.settings.exportFieldB);
                            ps.addBatch();
                            // Only ids actually queued are remembered for the
                            // DbUtil.insertPrdCorrect calls made after the batch.
                            changedIds.addElement(id);
                        }
                    }
                }
            }
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps.close();
            // Runs after auto-commit is back on, so the header's io_time stamp is committed
            // separately from the batch.
            PreparedStatement update = Bootstrap.getReportConnection().prepareStatement("update d_prd_ivt set io_time='" + dateTime + "' where shift=?");
            update.setString(1, shift);
            update.executeUpdate();
            update.close();
            success = true;
            for (int i = 0; i < changedIds.size(); i++) {
                // Each changed id is passed with the shift's first three characters, the same
                // prefix that names the stock table.
                DbUtil.insertPrdCorrect(shift.substring(0, 3), changedIds.get(i));
            }
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
        } finally {
            try { stmt.close(); } catch (Exception ex) {}
        }
        return success;
    }

    /**
     * 批次新增盤點庫存調整記錄（d_prd_iox / d_prd_iox_detl），異動說明為「盤點轉入」。
     *
     * @param shift              盤點單號
     * @param adjustmentData     品項資料（Vector of String[]，[0]=料號、[1]=品名、[5]=數量）
     * @return true：寫入成功；同一時間已有記錄時為 false
     */
    public static boolean insertIoxRecords(String shift, Vector adjustmentData) {
        boolean success = false;
        Statement stmt = null;
        try {
            Vector<String> changedIds = new Vector<String>();
            stmt = Bootstrap.getReportConnection().createStatement();
            String dateTime = DataUtil.getDateTime();
            // The timestamp is the key shared by the header and its detail lines. A second posting
            // with the same timestamp value is refused with false before anything is queued.
            ResultSet rs = stmt.executeQuery("SELECT * FROM d_prd_iox where tran_time='" + dateTime + "'");
            boolean exists = rs.next();
            rs.close();
            if (exists) {
                try { stmt.close(); } catch (Exception ex) {}
                return false;
            }
            String sql = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_iox");
            String sql2 = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_iox_detl");
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement(sql);
            PreparedStatement ps2 = Bootstrap.getReportConnection().prepareStatement(sql2);
            // The header row is queued unconditionally, so it is written even when no item has a
            // non-zero quantity.
            ps.setString(1, dateTime);
            ps.setString(2, shift);
            ps.setString(3, "盤點轉入");
            ps.setString(4, "");
            ps.setString(5, Bootstrap.settings.exportFieldB);
            ps.addBatch();
            int lineNum = 1;
            for (int i = 0; i < adjustmentData.size(); i++) {
                String[] row = (String[]) adjustmentData.get(i);
                String id = row[0];
                String name = row[1];
                String qtyStr = row[5];
                if (qtyStr.length() > 0) {
                    int qty = Integer.valueOf(qtyStr).intValue();
                    if (qty != 0) {
                        ps2.setString(1, dateTime);
                        ps2.setInt(2, lineNum++);
                        ps2.setString(3, id);
                        ps2.setString(4, name);
                        ps2.setInt(5, qty);
                        ps2.setString(6, "");
                        ps2.addBatch();
                        changedIds.addElement(id);
                    }
                }
            }
            // Header and detail batches run in the same auto-commit-off window, so both stay in
            // one transaction until auto-commit is turned back on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps.executeBatch();
            ps2.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps.close();
            PreparedStatement update = Bootstrap.getReportConnection().prepareStatement("update d_prd_ivt set io_time='" + dateTime + "' where shift=?");
            update.setString(1, shift);
            update.executeUpdate();
            update.close();
            success = true;
            for (int i = 0; i < changedIds.size(); i++) {
                DbUtil.insertPrdCorrect(shift.substring(0, 3), changedIds.get(i));
            }
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
        } finally {
            try { stmt.close(); } catch (Exception ex) {}
        }
        return success;
    }

    /**
     * 刪除盤點單（d_prd_ivt + d_prd_ivt_detl）。
     *
     * @param shift 盤點單號
     * @return true：刪除成功
     */
    public static boolean deleteShift(String shift) {
        boolean success = false;
        PreparedStatement stmt = null;
        try {
            // The header is removed first, then every detail row of the shift. The result is true
            // once both statements ran, even if either matched no row.
            stmt = Bootstrap.getReportConnection().prepareStatement("delete from d_prd_ivt where shift=?");
            stmt.setString(1, shift);
            stmt.executeUpdate();
            stmt.close();
            stmt = Bootstrap.getReportConnection().prepareStatement("delete from d_prd_ivt_detl where shift=?");
            stmt.setString(1, shift);
            stmt.executeUpdate();
            success = true;
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        } finally {
            try { stmt.close(); } catch (Exception ex) {}
        }
        return success;
    }

    /**
     * 批次更新盤點數量（qty_new、qty_machine）。
     *
     * @param shift      盤點單號
     * @param dot        dot 欄位條件
     * @param itemList   要更新的品項列表（每個元素為 {id, qty_new}）
     * @return true：更新成功
     */
    public static boolean updateQuantities(String shift, String dot, Vector itemList) {
        boolean success = false;
        try {
            String sql = "update d_prd_ivt_detl set qty_new=?,qty_machine=? where shift=? and id=? and dot=?";
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement(sql);
            // Shift and dot are bound once before the loop. JDBC keeps parameter values between
            // addBatch calls, so each queued update reuses them and only parameters 1, 2 and 4
            // change per row.
            ps.setString(3, shift);
            ps.setString(5, dot);
            for (int i = 0; i < itemList.size(); i++) {
                String[] row = (String[]) itemList.get(i);
                // Progress is reported for every row, including rows skipped below, so it ends at
                // itemList.size().
                Bootstrap.reportState.setProgress(i + 1);
                if (row.length == 2) {
                    // Rows need exactly two elements, and spaces are removed from the id, so " A
                    // 01" becomes "A01". A quantity "12" sets qty_new to 12 and qty_machine to the
                    // text "12".
                    String id = row[0].replace(" ", "");
                    String qtyStr = row[1];
                    if (qtyStr.length() > 0) {
                        ps.setInt(1, qtyStr.length() == 0 ? 0 : Integer.valueOf(qtyStr).intValue());
                        ps.setString(2, qtyStr);
                        ps.setString(4, id);
                        ps.addBatch();
                    }
                }
            }
            // An id with no row for this shift and dot simply updates nothing, without an error.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps.close();
            success = true;
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        return success;
    }
}

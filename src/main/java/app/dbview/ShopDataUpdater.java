/*
 * Static helpers that read and write the station's report, main, auxiliary, stock and archive
 * databases through connections taken from Bootstrap, plus two SWT-based helpers that lay out a
 * price and exchange-point PDF with a progress window. Most write methods share one pattern: bind
 * each input row into a PreparedStatement batch, switch auto-commit off, execute, switch it back
 * on (which under JDBC commits the open transaction), and on an exception hand the connection to
 * DbUtil.rollback, log to standard error and report failure through the return value where there
 * is one. Shift codes are handled as a seven-character ROC date followed by an underscore and a
 * suffix, e.g. 1130703_1, and many methods cut the date part with substring(0,7). The shift-lock
 * savers call the d_ns_date up_time clearers after inserting, and the print-mark updater calls the
 * private RFID transaction writer, so those pairs work on the same tables in sequence.
 */
package app.dbview;

import app.report.PdfReportWriter;
import app.report.DataUtil;
import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DbHelper;

import app.dialog.MessageBox2;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

/**
 * Holds only static methods; the one static field is shared by every caller of the class.
 */
public final class ShopDataUpdater {
  /**
   * ROC year suffix for the d_prd_ table name, set when the class loads; lookupProductByBarcode
   * refreshes it on every call so the name follows the year at call time, not at load time.
   */
  private static String tableSuffix = DataUtil.getRocYear();

  /**
   * 檢查班別是否已被鎖定,已鎖定時顯示訊息
   * @param shell Shell 父視窗
   * @param shifts Vector 班別清單
   * @return boolean 如果班別皆未被鎖定則為 true
   */
  public static boolean checkNotLocked(Shell shell, Vector shifts) {
    String shift;
    for (int i = 0; i < shifts.size(); i++) {
      shift = (String)shifts.get(i);
      // Stops at the first locked shift: the message names only that shift and later entries are
      // not checked. An empty list returns true without any lookup.
      if (DbUtil.checkShiftLock(shift)) {
        MessageBox2.showMessage(shell, "班別 : " + shift + " 已被鎖定", true);
        return false;
      }
    }
    return true;
  }

  /**
   * 更新 css table 的稅別資料
   * @param carNo String 車號
   * @param taxId String 主稅別代號
   * @param taxId1 String 副稅別代號 1
   * @param taxId2 String 副稅別代號 2
   * @param taxId3 String 副稅別代號 3
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateCssTaxId(String carNo, String taxId, String taxId1, String taxId2, String taxId3) {
    boolean done = false;
    // Without an auxiliary connection nothing is attempted and false is returned.
    if (Bootstrap.getAuxConnection() == null) return false;
    PreparedStatement statement = null;
    try {
      // Rows are matched by car_no alone, so every row with that car number receives all four tax
      // ids.
      statement = Bootstrap.getAuxConnection().prepareStatement("update css set tax_id=?,tax_id1=?" +
                                                                ",tax_id2=?,tax_id3=? where car_no=?");
      statement.setString(1, taxId);
      statement.setString(2, taxId1);
      statement.setString(3, taxId2);
      statement.setString(4, taxId3);
      statement.setString(5, carNo);
      statement.executeUpdate();
      // done becomes true even when no row has that car_no, because the affected-row count is not
      // inspected.
      done = true;
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { statement.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新 d_wash_tran table 的班別欄位
   * @param items Vector 待更新資料列 : shift,tran_time
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateWashTranShift(Vector items) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      String sql = "update d_wash_tran set shift=?  where shift=? and tran_time=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
        // Each row is a two-element array; the first element, held in station, is bound to the
        // shift=? condition, so it must hold the row's current shift value, and the second is the
        // exact tran_time.
        String[] data = (String[])items.get(i);
        String station = data[0];
        String tranTime = data[1];
        String shift = "";
        // Expects tran_time shaped like yyyy/MM/dd HH:mm: for 2024/07/03 07:15:00, time is 07:15,
        // date becomes 20240703 and rocDate is 113 (2024 minus 1911) followed by 0703, i.e.
        // 1130703.
        String time = tranTime.substring(11,16);
        String date = tranTime.substring(0,10).replace("/","");
        String rocDate = String.valueOf(Integer.valueOf(date.substring(0,4)) - 1911) + date.substring(4);
        // Continuing the example, 07:15 falls in the first window and gives 1130703_1; a time in
        // neither window, such as 23:00, leaves shift empty.
        if (DataUtil.isBetween(time, "06:50", "14:20")) shift = rocDate + "_1";
        else if (DataUtil.isBetween(time, "14:21", "22:20")) shift = rocDate + "_2";
        // Only a nine-character result is queued, which drops rows outside both windows and also
        // any date whose ROC year is not three digits.
        if (shift.length() == 9) {
          pstmt.setString(1, shift);
          pstmt.setString(2, station);
          pstmt.setString(3, tranTime);
          pstmt.addBatch();
        }
      }
      // Auto-commit is off only around executeBatch; switching it back on commits, so all queued
      // rows land together. If the batch throws, the true call is skipped and the catch hands the
      // connection to DbUtil.rollback.
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      System.err.println("update_d_wash_tran_shift :" + e);
      DbUtil.rollback(conn);
    }
    return done;
  }

  /**
   * 清除 d_prd_ivtx_detl table 的資料
   * @param items Vector 待清除資料列 : tran_time,seq
   * @return boolean 如果資料清除完成則為 true
   */
  public static boolean clearInventoryDetail(Vector items) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      // Rows are blanked rather than deleted: the id, name and barcode become empty and both
      // quantities 0, keeping the tran_time and seq key in place.
      String sql = "update d_prd_ivtx_detl set id='',name='',barcode='',qty_old=0,qty_new=0,qty_machine=''" +
                   " where tran_time=? and seq=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
        String[] data = (String[])items.get(i);
        pstmt.setString(1, data[0]);
        // seq is parsed as an int; a non-numeric value throws before executeBatch, so no row of
        // the list is changed and false is returned.
        pstmt.setInt(2, Integer.valueOf(data[1]));
        pstmt.addBatch();
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("d_prd_ivtx_detl_clear :" + e);
    }
    return done;
  }

  /**
   * 清除 s_shift_locker / d_ns_date table 的資料下傳時間
   * @param shifts Vector 待清除的班別清單
   * @return boolean 如果資料清除完成則為 true
   */
  public static boolean clearShiftLockerUpTime(Vector shifts) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      String sql_1 = "update s_shift_locker set up_time='' where shift=?";
      String sql_2 = "update d_ns_date set up_time='' where date=?";
      PreparedStatement pstmt_1 = conn.prepareStatement(sql_1);
      PreparedStatement pstmt_2 = conn.prepareStatement(sql_2);
      for (int i = 0; i < shifts.size(); i++) {
        String shift = (String)shifts.get(i);
        pstmt_1.setString(1, shift);
        pstmt_1.addBatch();
        // d_ns_date is keyed by date, so only the seven-character date part of each shift is
        // bound, e.g. 1130703_2 clears the row for 1130703.
        pstmt_2.setString(1, shift.substring(0,7));
        pstmt_2.addBatch();
      }
      conn.setAutoCommit(false);
      // Both batches run in the same transaction and are committed together when auto-commit is
      // restored.
      pstmt_1.executeBatch();
      pstmt_2.executeBatch();
      conn.setAutoCommit(true);
      pstmt_1.close();
      pstmt_2.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("s_shift_locker_up_time_empty :" + e);
    }
    return done;
  }

  /**
   * 清除 d_ns_date table 的資料下傳時間
   * @param dates Vector 待清除的日期清單
   * @return boolean 如果資料清除完成則為 true
   */
  public static boolean clearNsDateUpTime(Vector dates) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      // Dates are matched exactly, in the seven-character form saveShiftLockers passes in.
      String sql = "update d_ns_date set up_time='' where date=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < dates.size(); i++) {
        String date = (String)dates.get(i);
        pstmt.setString(1, date);
        pstmt.addBatch();
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("d_ns_date_up_time_empty :" + e);
    }
    return done;
  }

  /**
   * 清除 d_ns_date table 的資料下傳時間
   * @param date String 待清除的日期
   * @return boolean 如果資料清除完成則為 true
   */
  private static boolean clearNsDateUpTimeOne(String date) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      String sql = "update d_ns_date set up_time='' where date=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, date);
      // A one-row batch keeps the same commit and rollback pattern as the list version above.
      pstmt.addBatch();
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("d_ns_date_up_time_empty :" + e);
    }
    return done;
  }

  /**
   * 取得商品重複條碼清單
   * @param conn Connection 資料庫連線
   * @param tableName String table 名稱
   * @return Vector 商品清單 : 條碼,代號,名稱,註記
   */
  public static Vector findRepeatedBarcodes(Connection conn, String tableName) {
    Vector items = new Vector();
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      String barcode, id, name, mark;
      Vector barcodes = new Vector();
      // Pass one collects barcodes that are non-empty and occur at least twice, in barcode order;
      // pass two lists every row carrying each of them, ordered by id.
      ResultSet rs = stmt.executeQuery("select barcode from " + tableName +
                                       " where length(barcode)>0 " +
                                       " group by barcode having count(barcode)>=2" +
                                       " order by barcode");
      while (rs.next()) barcodes.addElement(rs.getString(1));
      rs.close();
      PreparedStatement pstmt = conn.prepareStatement("select * from " + tableName + " where barcode=? order by id");
      for (int i = 0; i < barcodes.size(); i++) {
        barcode = (String)barcodes.get(i);
        pstmt.setString(1, barcode);
        rs = pstmt.executeQuery();
        while (rs.next()) {
          id = rs.getString("id");
          name = rs.getString("name");
          mark = rs.getString("mark");
          // Example: a barcode shared by ids P1 and P2 yields two entries, each holding the
          // barcode, its id, its name and the mark column prefixed with the label text.
          items.addElement(new String[] { barcode, id, name, "註記 : " + mark });
        }
      }
      pstmt.close();
    }
    catch (Exception e) {
      // A failure part way returns whatever entries were gathered before it, not an empty list.
      System.err.println("get_d_prd_repeat :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return items;
  }

  /**
   * 更新 d_prdset table 商品即時下載日期時間的設定值
   * @param conn Connection 資料庫連線
   * @param dateTime String 日期時間
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateProductDownloadDate(Connection conn, String dateTime) {
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      // Only the row whose set_name equals this fixed label is changed; if no such row exists the
      // update touches nothing and true is still returned.
      String sql = "update d_prdset set set_value=? where set_name='雲端商品檔即時下載日期時間'";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, dateTime);
      stmt.executeUpdate();
      done = true;
    }
    catch (Exception e) {
      System.err.println("update_d_prdset :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新 f_other_prdset table 雲端咖啡檔預計下載日期時間的設定值
   * @param conn Connection 資料庫連線
   * @param dateTime String 日期時間
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateOtherPrdsetDownloadDate(Connection conn, String dateTime) {
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      // Same pattern as updateProductDownloadDate, aimed at the fixed set_name row of
      // f_other_prdset.
      String sql = "update f_other_prdset set set_value=? where set_name='雲端咖啡檔預計下載日期時間'";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, dateTime);
      stmt.executeUpdate();
      done = true;
    }
    catch (Exception e) {
      System.err.println("update_f_other_prdset :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新 f_washset table 雲端洗車檔預計下載日期時間的設定值
   * @param conn Connection 資料庫連線
   * @param dateTime String 日期時間
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateWashsetDownloadDate(Connection conn, String dateTime) {
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      // Same pattern again, aimed at the fixed set_name row of f_washset.
      String sql = "update f_washset set set_value=? where set_name='雲端洗車檔預計下載日期時間'";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, dateTime);
      stmt.executeUpdate();
      done = true;
    }
    catch (Exception e) {
      System.err.println("update_f_washset :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 查詢 d_cmn table 是否有該班別的資料
   * @param shift String 班別
   * @return boolean 如果已登記過則為 true
   */
  public static boolean hasCmnShift(String shift) {
    boolean found = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("select * from d_cmn where shift=?");
      stmt.setString(1, shift);
      ResultSet rs = stmt.executeQuery();
      // Any matching row counts; a query error is logged and reported as false, the same as not
      // found.
      found = rs.next();
      rs.close();
    }
    catch (Exception e) {
      System.err.println("check_d_cmn_shift :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return found;
  }

  /**
   * 查詢 d_exg_voucher_ns table 是否有該筆資料
   * @param shift String 班別
   * @param date String 日期
   * @param island String 島別
   * @return boolean 如果已登記過則為 true
   */
  public static boolean hasExgVoucherNs(String shift, String date, String island) {
    boolean found = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("select * from d_exg_voucher_ns" +
                                   " where shift=? and tran_time=? and island=?");
      stmt.setString(1, shift);
      // The date argument is compared with the tran_time column, together with shift and island.
      stmt.setString(2, date);
      stmt.setString(3, island);
      ResultSet rs = stmt.executeQuery();
      found = rs.next();
      rs.close();
    }
    catch (Exception e) {
      System.err.println("check_d_exg_voucher_ns :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return found;
  }

  /**
   * 儲存 d_exg_voucher_ns_license table 的資料
   * @param island String 島別
   * @param date String 日期
   * @param shift String 班別
   * @return boolean 如果資料儲存完成則為 true
   */
  public static boolean saveExgVoucherNsLicense(String island, String date, String shift) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      // Values are bound by position into the statement DbUtil.buildInsertSql builds, so the
      // table's column order must be up time, operator, island, date, shift, mark.
      String sql = DbUtil.buildInsertSql(conn, "d_exg_voucher_ns_license");
      PreparedStatement pstmt = conn.prepareStatement(sql);
      // The up time is the current date-time and the operator is the configured operator id; mark
      // is always empty.
      String upTime = DataUtil.getDateTime();
      String operatorId = Bootstrap.settings.getOperatorId();
      String mark = "";
      pstmt.setString(1, upTime);
      pstmt.setString(2, operatorId);
      pstmt.setString(3, island);
      pstmt.setString(4, date);
      pstmt.setString(5, shift);
      pstmt.setString(6, mark);
      pstmt.addBatch();
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("save_d_exg_voucher_ns_license :" + e);
    }
    return done;
  }

  /**
   * 設定兌換憑證下載員工為指定的代號,清除下傳時間
   * @param items Vector 待設定資料列 : station_id,shift,voucher_id
   * @param id String 員工代號
   * @return boolean 如果資料設定完成則為 true
   */
  public static boolean setVoucherPerson(Vector items, String id) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    try {
      // Each matched voucher, keyed by station, shift and voucher id, gets the given person and an
      // empty up_time in the same statement.
      String sql = "update d_voucher set up_time='',person=? where station_id=? and shift=? and voucher_id=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
        String[] data = (String[])items.get(i);
        String stationId = data[0];
        String shift = data[1];
        String voucherId = data[2];
      	pstmt.setString(1, id);
      	pstmt.setString(2, stationId);
      	pstmt.setString(3, shift);
      	pstmt.setString(4, voucherId);
      	pstmt.addBatch();
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("d_voucher_download :" + e);
    }
    return done;
  }

  /**
   * 將原始特惠編號的特惠商品複製到另一個特惠編號中,重複的特惠編號與商品則不複製
   * @param promoNo String 原始特惠編號
   * @param newPromoNo String 新的特惠編號
   * @return boolean 如果資料複製完成則為 true
   */
  public static boolean copyPromoNo(String promoNo, String newPromoNo) {
    boolean done = false;
    Connection conn = Bootstrap.getMainConnection();
    String encoding = Bootstrap.settings.getDbEncoding();
    PreparedStatement stmt = null, stmt_2 = null;
    try {
      stmt = conn.prepareStatement("select * from promo_discpid where promo_no=?");
      stmt_2 = conn.prepareStatement("select * from promo_discpid where promo_no=?" +
                                     " and product_id=? and disc_pid=?");
      String pdId, discPid, discName, memo;
      String sql = DbUtil.buildInsertSql(conn, "promo_discpid");
      PreparedStatement pstmt = conn.prepareStatement(sql);
      stmt.setString(1, promoNo);
      ResultSet rs = stmt.executeQuery();
      // Each source row is checked against newPromoNo by product_id and disc_pid, and only pairs
      // not already present are queued; e.g. source pairs A/1 and B/2 with A/1 already under the
      // new number inserts only B/2.
      while (rs.next()) {
      	// Columns are read through DbUtil.getStringByName with the configured database encoding
      	// before being written back.
      	pdId = DbUtil.getStringByName(rs, "product_id", encoding);
        discPid = DbUtil.getStringByName(rs, "disc_pid", encoding);
        discName = DbUtil.getStringByName(rs, "disc_name", encoding);
        memo = DbUtil.getStringByName(rs, "memo", encoding);
        boolean exist = false;
        stmt_2.setString(1, newPromoNo);
        stmt_2.setString(2, pdId);
        stmt_2.setString(3, discPid);
        ResultSet rs_2 = stmt_2.executeQuery();
        exist = rs_2.next();
        rs_2.close();
        if (!exist) {
      	  pstmt.setString(1, newPromoNo);
      	  pstmt.setString(2, pdId);
      	  pstmt.setString(3, discPid);
      	  pstmt.setString(4, discName);
      	  pstmt.setString(5, memo);
      	  pstmt.addBatch();
      	}
      }
      // The existence checks ran before this batch, against committed rows only; the inserts then
      // commit together.
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("promo_no_copy :" + e);
    }
    finally {
      try { stmt.close(); stmt_2.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 儲存班別鎖定檔
   * @param shift String 班別
   * @param station String 店
   * @param uploadStatus int 上傳狀態
   * @param upTime String 上傳時間
   * @param toPOS String 註記
   * @return boolean 如果資料儲存完成則為 true
   */
  public static boolean saveShiftLocker(String shift, String station,
                                        int uploadStatus, String upTime, String toPOS) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("select * from s_shift_locker where shift=?");
      PreparedStatement pstmt;
      // Status 0 inserts straight away without looking for an existing row; any other status first
      // checks whether the shift already has a lock row.
      if (uploadStatus == 0) {
        // Positions bind as shift, station, status, up time, mark and an empty sixth column,
        // matching the statement built from the table.
        String sql = DbUtil.buildInsertSql(conn, "s_shift_locker");
        pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, shift);
        pstmt.setString(2, station);
        pstmt.setInt(3, uploadStatus);
        pstmt.setString(4, upTime);
        pstmt.setString(5, toPOS);
        pstmt.setString(6, "");
        pstmt.addBatch();
        conn.setAutoCommit(false);
        pstmt.executeBatch();
        conn.setAutoCommit(true);
        pstmt.close();
      }
      else {
      	boolean exist = false;
      	stmt.setString(1, shift);
      	ResultSet rs = stmt.executeQuery();
      	exist = rs.next();
      	rs.close();
      	if (!exist) {
          String sql = DbUtil.buildInsertSql(conn, "s_shift_locker");
          pstmt = conn.prepareStatement(sql);
          pstmt.setString(1, shift);
          pstmt.setString(2, station);
          pstmt.setInt(3, uploadStatus);
          pstmt.setString(4, upTime);
          pstmt.setString(5, toPOS);
          pstmt.setString(6, "");
          pstmt.addBatch();
          conn.setAutoCommit(false);
          pstmt.executeBatch();
          conn.setAutoCommit(true);
          pstmt.close();
      	}
      	else {
          // An existing lock moves to the new status and mark only while its status is still 0; a
          // row already at another status stays unchanged, yet done is still true.
          String sql = "update s_shift_locker set status=?,mark=? where shift=? and status=0";
          pstmt = conn.prepareStatement(sql);
          pstmt.setInt(1, uploadStatus);
          pstmt.setString(2, toPOS);
          pstmt.setString(3, shift);
          pstmt.addBatch();
          conn.setAutoCommit(false);
          pstmt.executeBatch();
          conn.setAutoCommit(true);
          pstmt.close();
      	}
      }
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("s_shift_locker_save :" + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    // After a status-0 save, d_ns_date's up_time for the shift's date is cleared; this runs
    // outside the try, even when the insert failed.
    if (uploadStatus == 0) {
      clearNsDateUpTimeOne(shift.substring(0,7));
    }
    return done;
  }

  /**
   * 檢查該班別日期是否已超出指定範圍
   * @param shell Shell 父視窗
   * @param shift String 班別
   * @return boolean 如果已在指定範圍則為 true
   */
  public static boolean checkShiftInRange(Shell shell, String shift) {
    // Wraps the single shift in a one-element list so both variants apply the same date window.
    Vector shifts = new Vector();
    shifts.addElement(shift);
    return checkShiftsInRange(shell, shifts);
  }

  /**
   * 檢查該班別日期是否已超出指定範圍
   * @param shell Shell 父視窗
   * @param shifts Vector 班別清單
   * @return boolean 如果皆在指定範圍則為 true
   */
  public static boolean checkShiftsInRange(Shell shell, Vector shifts) {
    // Separators are removed so today is a seven-character ROC string, the same shape as the date
    // part of a shift code.
    String todayRoc = DataUtil.getRocDate().replace("/","").replace("-","");
    // The first five characters are ROC year and month, so today 1130715 gives a window of 1130701
    // to 1130715.
    String firstDateRoc = todayRoc.substring(0,5) + "01";
    String[] dates = new String[] { firstDateRoc, todayRoc };
    // In the first days of a month (day below 06) the window reaches back a month: for 1130703,
    // 1130701 is shifted back by DataUtil.shiftRocDate and its year and month kept with 01
    // appended, so a June result gives 1130601 to 1130703.
    if (todayRoc.substring(5).compareTo("06") < 0){
      firstDateRoc = DataUtil.shiftRocDate(firstDateRoc, -1).substring(0,5) + "01";
      dates = new String[] { firstDateRoc, todayRoc };
    }
    String shift;
    for (int i = 0; i < shifts.size(); i++) {
      shift = (String)shifts.get(i);
      // Only each shift's date part is tested; the first one outside the window shows a message
      // with both bounds and returns false.
      if (!DataUtil.isBetween(shift.substring(0,7), dates[0], dates[1])) {
        MessageBox2.showMessage(shell, "班別 : " + shift + " 解鎖 不在容許日期範圍 " + dates[0] + " - " + dates[1], true);
        return false;
      }
    }
    return true;
  }

  /**
   * 存入d_wash_island table,print_mark欄位,並依註記補回或扣回 RFID 點數
   * @param items Vector 資料列 : island,tran_time,shift,rfid,points
   * @param printMark int 印列註記
   * @return boolean 如果資料存入完成則為 true
   */
  public static boolean updateWashIslandPrintMark(Vector items, int printMark) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("update d_wash_island set print_mark=?" +
                                   " where island=? and tran_time=? and shift=?");
      for (int i = 0; i < items.size(); i++) {
      	String[] data = (String[])items.get(i);
        String island = data[0];
        String tranTime = data[1];
        String shift = data[2];
        String rfid = data[3];
        String points = data[4];
        stmt.setInt(1, printMark);
        stmt.setString(2, island);
        stmt.setString(3, tranTime);
        stmt.setString(4, shift);
        // Each print_mark update executes at once, not in a batch, and no rollback is attempted,
        // so a failure part way leaves earlier rows changed.
        stmt.executeUpdate();
        // Points move only for an eight-character rfid with a non-empty, all-digit points value;
        // other rows get the print mark alone.
        if (rfid.length() == 8 && points.length() > 0 && DataUtil.isDigits(points)) {
          // printMark -1 gives the points back (points 30 becomes +30); any other mark deducts
          // them (-30). Both are written as ASSISTMODIFY transaction rows with the current time.
          if (printMark == -1) {
          	String product_id = "ASSISTMODIFY";
          	String product_name = "補回點數";
          	int modPoints = Integer.valueOf(points).intValue();
          	insertRfidTran(rfid, DataUtil.getDateTime(), product_id, product_name, 1.0, 0, modPoints);
          }
          else {
          	String product_id = "ASSISTMODIFY";
          	String product_name = "扣回點數";
          	int modPoints = -Integer.valueOf(points).intValue();
          	insertRfidTran(rfid, DataUtil.getDateTime(), product_id, product_name, 1.0, 0, modPoints);
          }
        }
      }
      done = true;
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 新增 RFID 點數異動紀錄 (tran table) 並更新 rfid 餘額
   */
  private static void insertRfidTran(String rfidId, String tranTime, String product_id, String product_name, double qty, int amt, int modPoints) {
  	String station = Bootstrap.settings.getStationId();
  	String machine = "00";
  	PreparedStatement stmt = null, stmt_2 = null;
    try {
      // Nothing happens unless rfidId is eight characters and the stock connection exists; errors
      // are only logged, so the caller cannot tell whether points moved.
      if (rfidId.length() == 8 && Bootstrap.getStockConnection() != null) {
        String columns = "(station,rfid_id,tran_time,product_id,product_name,qty,amt,modpoints,machine)";
        String values = "(?,?,?,?,?,1.0,0,?,?)";
        stmt = Bootstrap.getStockConnection().prepareStatement("insert into tran " + columns + " values " + values);
        stmt.setString(1, station);
        stmt.setString(2, rfidId);
        stmt.setString(3, tranTime);
        stmt.setString(4, product_id);
        stmt.setString(5, product_name);
        stmt.setInt(6, modPoints);
        stmt.setString(7, machine);
        int temp = stmt.executeUpdate();
        // The balance changes only after the tran insert reports exactly one row, so every balance
        // change has a matching transaction record.
        if (temp == 1) {
          stmt_2 = Bootstrap.getStockConnection().prepareStatement("update rfid set balance=balance+? where rfid_id=?");
          stmt_2.setInt(1, modPoints);
          stmt_2.setString(2, rfidId);
          stmt_2.executeUpdate();
        }
      }
    }
    catch (Exception e) {
      System.err.println("rfid_modify :" + e);
    }
    finally {
      try { stmt.close(); stmt_2.close(); } catch (Exception e) {}
    }
  }

  /**
   * 儲存多個班別鎖定檔
   * @param shifts Vector 待儲存班別清單
   * @param station String 店
   * @param uploadStatus int 上傳狀態
   * @param upTime String 上傳時間
   * @param toPOS String 註記
   * @return boolean 如果資料儲存完成則為 true
   */
  public static boolean saveShiftLockers(Vector shifts, String station,
                                         int uploadStatus, String upTime, String toPOS) {
    boolean done = false;
    Vector dates = new Vector();
    Connection conn = Bootstrap.getReportConnection();
    try {
      String sql = DbUtil.buildInsertSql(conn, "s_shift_locker");
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < shifts.size(); i++) {
      	pstmt.setString(1, (String)shifts.get(i));
        pstmt.setString(2, station);
        // Each row is inserted with status 0 and without an existence check, unlike
        // saveShiftLocker.
        pstmt.setInt(3, 0);
        pstmt.setString(4, upTime);
        pstmt.setString(5, toPOS);
        pstmt.setString(6, "");
        pstmt.addBatch();
        // Collects each shift's date part for clearing afterwards; two shifts of one date list it
        // twice, which only repeats the same update.
        dates.addElement(((String)shifts.get(i)).substring(0,7));
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println("s_shift_locker_save :" + e);
    }
    // Runs after the insert attempt whatever its outcome, with the dates gathered up to that
    // point.
    clearNsDateUpTime(dates);
    return done;
  }

  /**
   * 將客戶資料從 main database 的 customer table 更新到 report 的 d_customer table 中
   * @param delete boolean true : 刪除指定客戶資料 / false : 新增或更新指定客戶資料
   * @param custIds Vector 指定的客戶代號清單
   */
  static void updateCustomers(boolean delete, Vector custIds) {
  	System.err.println("update_d_customer " + delete + " : start");
    Connection conn = Bootstrap.getMainConnection();
    Connection conn2 = Bootstrap.getReportConnection();
    // Both the main and report connections are needed; otherwise the method returns after the
    // start line is logged.
    if (conn == null || conn2 == null) return;
    String encoding = Bootstrap.settings.getDbEncoding();
    PreparedStatement stmt = null, stmt_2 = null;
    try {
      stmt = conn.prepareStatement("select * from customer where cust_id=?");
      stmt_2 = conn2.prepareStatement("select * from d_customer where cust_id=?");

      // 刪除舊有資料
      if (delete) {
        String sql = "delete from d_customer where cust_id=?";
        PreparedStatement pstmt = conn2.prepareStatement(sql);
        for (int i = 0; i < custIds.size(); i++) {
          pstmt.setString(1, (String)custIds.get(i));
          pstmt.addBatch();
        }
        conn2.setAutoCommit(false);
        // Delete mode removes every listed id from d_customer in one batch without consulting
        // main.
        pstmt.executeBatch();
        conn2.setAutoCommit(true);
        pstmt.close();
      }
      else {
        // 新增/更新 customer 資料
        String sql_insert = "insert into d_customer (cust_id,m_name,s_name) values (?,?,?)";
        String sql_update = "update d_customer set m_name=?,s_name=? where cust_id=?";
        PreparedStatement pstmt_insert = conn2.prepareStatement(sql_insert);
        PreparedStatement pstmt_update = conn2.prepareStatement(sql_update);
        for (int i = 0; i < custIds.size(); i++) {
          String custId = (String)custIds.get(i);
          stmt.setString(1, custId);
          ResultSet rs = stmt.executeQuery();
          // Ids absent from main's customer table are skipped; for the rest an existing d_customer
          // row is updated and a missing one inserted, copying m_name and s_name.
          if (rs.next()) {
            String m_name = DbUtil.getStringByName(rs, "m_name", encoding);
            String s_name = DbUtil.getStringByName(rs, "s_name", encoding);
            stmt_2.setString(1, custId);
            ResultSet rs_2 = stmt_2.executeQuery();
            boolean exist = rs_2.next();
            rs_2.close();
            if (exist) {
              pstmt_update.setString(1, m_name);
              pstmt_update.setString(2, s_name);
              pstmt_update.setString(3, custId);
              pstmt_update.addBatch();
            }
            else {
              pstmt_insert.setString(1, custId);
              pstmt_insert.setString(2, m_name);
              pstmt_insert.setString(3, s_name);
              pstmt_insert.addBatch();
            }
          }
          rs.close();
        }
        // Inserts run before updates and both commit together; a failure rolls back only the
        // report connection, which is the only one written.
        conn2.setAutoCommit(false);
        pstmt_insert.executeBatch();
        pstmt_update.executeBatch();
        conn2.setAutoCommit(true);
        pstmt_insert.close();
        pstmt_update.close();
      }
    }
    catch (Exception e) {
      DbUtil.rollback(conn2);
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); stmt_2.close(); } catch (Exception e) {}
    }
    System.err.println("update_d_customer " + delete + " : end");
  }

  /**
   * 設定指定代號資料的 class 欄位
   * @param conn Connection 資料庫連線
   * @param tableName String 商品檔 table 名稱
   * @param ids Vector 指定的商品代號清單
   * @param classValue String class 值
   * @return boolean 如果資料更新完成則為 true
   */
  static boolean setClassForIds(Connection conn, String tableName, Vector ids, String classValue) {
    boolean done = false;
    try {
      String sql = "update " + tableName + " set class=? where id=?";
      // The product table is keyed by product_id; every other table name is matched on id.
      if (tableName.equals("product")) sql = "update " + tableName + " set class=? where product_id=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < ids.size(); i++) {
        String id = (String)ids.get(i);
        pstmt.setString(1, classValue);
        pstmt.setString(2, id);
        pstmt.addBatch();
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    return done;
  }

  /**
   * 設定指定代號資料的 exg_eid 欄位
   * @param conn Connection 資料庫連線
   * @param tableName String 商品檔 table 名稱
   * @param ids Vector 指定的商品代號清單
   * @param eid String Exg_Eid 值
   * @return boolean 如果資料更新完成則為 true
   */
  static boolean setExgEidForIds(Connection conn, String tableName, Vector ids, String eid) {
    boolean done = false;
    try {
      // Unlike setClassForIds there is no special case here: every table is matched on id.
      String sql = "update " + tableName + " set exg_eid=? where id=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < ids.size(); i++) {
        String id = (String)ids.get(i);
        pstmt.setString(1, eid);
        pstmt.setString(2, id);
        pstmt.addBatch();
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    return done;
  }

  /**
   * 新增指定商品代號的商品到報表年度商品檔中　
   * @param ids Vector 指定的商品代號清單
   * @return int 新增筆數
   */
  static int insertMissingProducts(Vector ids) {
    int rowCount = 0;
    Connection mainConn = Bootstrap.getMainConnection();
    Connection reportConn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null, stmt_2 = null;
    try {
      stmt = mainConn.prepareStatement("SELECT * FROM product where product_id=?");
      String productId, barcode, unit, productClass, productName;
      double price, cost;
      ResultSet rs;
      // The target is the current ROC year's table, e.g. d_prd_113, resolved at call time.
      String reportTable = "d_prd_" + DataUtil.getRocYear();
      stmt_2 = reportConn.prepareStatement("SELECT * FROM " + reportTable + " where id=?");
      String sql = "insert into " + reportTable + " (id,name,unit,class,barcode,price,cost) values (?,?,?,?,?,?,?)";
      PreparedStatement pstmt = reportConn.prepareStatement(sql);
      for (int i = 0; i < ids.size(); i++) {
      	productId = (String)ids.get(i);
        productName = "";
        productClass = "";
        unit = "";
        price = 0;
        cost = 0;
        barcode = "";
        stmt.setString(1, productId);
        rs = stmt.executeQuery();
        // When main has no such product the defaults stay, and the empty name below means the id
        // is skipped.
        if (rs.next()) {
          productName =  DataUtil.getBig5String(rs, "name");
          productClass = rs.getString("class");
          unit =  DataUtil.getBig5String(rs, "unit");
          // Price is rounded to one decimal place and cost to three before copying; name, unit and
          // barcode are read through DataUtil.getBig5String.
          price = DataUtil.roundTo(rs.getDouble("price"), 1);
          cost = DataUtil.roundTo(rs.getDouble("cost"), 3);
          barcode = DataUtil.getBig5String(rs, "barcode");
        }
        rs.close();
        if (productName.length() > 0) {
          stmt_2.setString(1, productId);
          rs = stmt_2.executeQuery();
          // Ids already present in the year table are left untouched, never updated.
          boolean exist = rs.next();
          rs.close();
          if (!exist) {
            pstmt.setString(1, productId);
            pstmt.setString(2, productName);
            pstmt.setString(3, unit);
            pstmt.setString(4, productClass);
            pstmt.setString(5, barcode);
            pstmt.setDouble(6, price);
            pstmt.setDouble(7, cost);
            pstmt.addBatch();
            // rowCount counts queued inserts and is returned only if the batch commits; any
            // exception resets it to 0.
            rowCount++;
          }
        }
      }
      reportConn.setAutoCommit(false);
      pstmt.executeBatch();
      reportConn.setAutoCommit(true);
      pstmt.close();
    }
    catch (Exception e) {
      DbUtil.rollback(reportConn);
      rowCount = 0;
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); stmt_2.close(); } catch (Exception e) {}
    }
    return rowCount;
  }

  /**
   * 查詢條碼的商品資料是否存在
   * @param barcode String 商品條碼
   * @return String[] 商品代號,商品名稱 (未找到時為 條碼,"")
   */
  public static String[] lookupProductByBarcode(String barcode) {
    // Refreshes the shared suffix to the current ROC year before the table name is built.
    tableSuffix = DataUtil.getRocYear();
    // An empty barcode returns two empty strings without querying; otherwise the result starts as
    // the barcode with an empty name.
    if (barcode.length() == 0) return new String[] { "", "" };
    tableSuffix = DataUtil.getRocYear();
    String productTableName = "d_prd_" + tableSuffix;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    String id = barcode, name = "";
    try {
      // Step one looks for a row in the year's product table with this barcode and a non-empty
      // name.
      stmt = conn.prepareStatement("SELECT * FROM " + productTableName +
                                   " where barcode=? and length(name)>0");
      stmt.setString(1, barcode);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        id = rs.getString("id");
        name = rs.getString("name");
      }
      rs.close();
      stmt.close();
      // This id query is reused twice: first with the barcode itself as the id, then with the
      // master product id from main.
      stmt = conn.prepareStatement("SELECT * FROM " + productTableName +
                                   " where id=? and length(name)>0");
      if (name.length() == 0) { // 未找到時,商品代號現為條碼
        stmt.setString(1, barcode);
        rs = stmt.executeQuery();
        if (rs.next()) name = rs.getString("name");
        rs.close();
      }
      // Step three asks main for an active barcode_product mapping and looks its product id up in
      // the year table; if every step fails the barcode comes back with an empty name.
      if (name.length() == 0 && Bootstrap.getMainConnection() != null) {
      	String masterId = "";
        String sql = "select * from barcode_product where barcode=? and active=1";
        PreparedStatement barcodePstmt = Bootstrap.getMainConnection().prepareStatement(sql);
        barcodePstmt.setString(1, barcode);
        rs = barcodePstmt.executeQuery();
        if (rs.next()) masterId = rs.getString("product_id");
        rs.close();
        barcodePstmt.close();
        if (masterId.length() > 0) {
          stmt.setString(1, masterId);
          rs = stmt.executeQuery();
          if (rs.next()) {
          	id = rs.getString("id");
          	name = rs.getString("name");
          }
          rs.close();
        }
      }
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return new String[] { id, name };
  }

  /**
   * 新增 wsl table 中尚未存在的資料
   * @param items Vector 資料列 : [1] id, [2] name
   * @return boolean 如果資料寫入完成則為 true
   */
  public static boolean insertWslNames(Vector items) {
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      stmt = Bootstrap.getAuxConnection().prepareStatement("select * from wsl where id=?");
      // The auxiliary server's encoding chooses the insert form: anything other than BIG5 inserts
      // the name as given; BIG5 keeps the convert wrapper, or switches to the convert_from form
      // when useConvertFrom is set.
      String encoding = DbUtil.getServerEncoding(Bootstrap.getAuxConnection());
      String sql = "insert into wsl (id,name) values (?,convert(?,'unicode','big5'))";
      if (!encoding.equals("BIG5")) sql = sql.replace("convert(?,'unicode','big5')", "?");
      else if (Bootstrap.settings.useConvertFrom()) sql = sql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
      PreparedStatement pstmt_insert = Bootstrap.getAuxConnection().prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
      	String[] data = (String[])items.get(i);
        // Only elements 1 and 2 of each row are read, as wsl's id and name; element 0 is not used.
        String carNo = data[1];
        String name = data[2];
        boolean exist = false;
        stmt.setString(1, carNo);
        ResultSet rs = stmt.executeQuery();
        exist = rs.next();
        rs.close();
        // Ids already in wsl are skipped, so existing names are never changed.
        if (!exist) {
          // Names holding characters outside Big5 are reduced by DataUtil.toBig5Only before
          // insert.
          boolean isBig5 = DataUtil.isBig5Encodable(name);
          if (!isBig5) name = DataUtil.toBig5Only(name);
      	  pstmt_insert.setString(1, carNo);
      	  pstmt_insert.setString(2, name);
      	  pstmt_insert.addBatch();
        }
      }
      Bootstrap.getAuxConnection().setAutoCommit(false);
      pstmt_insert.executeBatch();
      Bootstrap.getAuxConnection().setAutoCommit(true);
      pstmt_insert.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getAuxConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新商品狀態註記 (d_prd_ table 的 mark 欄位,以及 product / barcode_product 的狀態)
   * @param tableSuffix String 報表商品檔 table 代號 e.g. 104 for d_prd_104
   * @param products Vector 商品代號清單
   * @param prd_mark String 註記值 e.g. X
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean markProducts(String tableSuffix, Vector products, String prd_mark) {
    if (Bootstrap.getReportConnection() == null) return false;
    boolean done = false;
    try {
      String reportTable = "d_prd_" + tableSuffix;
      // The tableSuffix parameter shadows the static field, so the caller chooses the year table,
      // e.g. 104 for d_prd_104.
      String reportSql = "update " + reportTable + " set mark=? where id=?";
      PreparedStatement reportPstmt = Bootstrap.getReportConnection().prepareStatement(reportSql);
      for (int i = 0; i < products.size(); i++) {
        String product = (String)products.get(i);
        reportPstmt.setString(1, prd_mark);
        reportPstmt.setString(2, product);
        reportPstmt.addBatch();
      }
      // The report batch commits on its own before the main database is touched, so a later
      // failure on main does not undo the report marks.
      Bootstrap.getReportConnection().setAutoCommit(false);
      reportPstmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      reportPstmt.close();
      if (Bootstrap.getMainConnection() != null) {
        String productSql = "update product set status=? where product_id=?";
        String barcodeSql = "update barcode_product set Active=? where product_id=?";
        PreparedStatement productPstmt = Bootstrap.getMainConnection().prepareStatement(productSql);
        PreparedStatement barcodePstmt = Bootstrap.getMainConnection().prepareStatement(barcodeSql);
        for (int i = 0; i < products.size(); i++) {
          String product = (String)products.get(i);
          // These listed product ids are still marked in the report table but skipped in product
          // and barcode_product.
          if (product.equals("113F 12092005") || product.equals("113F 12095001") || product.equals("113F 12098008") ||
              product.equals("113F 51001007") || product.equals("113F 51101001")) continue;
          // Mark X sets product.status to 1 and barcode_product.Active to 0; any other mark sets
          // status 0 and Active 1.
          productPstmt.setInt(1, (prd_mark.equals("X") ? 1 : 0));
          productPstmt.setString(2, product);
          productPstmt.addBatch();
          barcodePstmt.setInt(1, (prd_mark.equals("X") ? 0 : 1));
          barcodePstmt.setString(2, product);
          barcodePstmt.addBatch();
        }
        Bootstrap.getMainConnection().setAutoCommit(false);
        productPstmt.executeBatch();
        barcodePstmt.executeBatch();
        Bootstrap.getMainConnection().setAutoCommit(true);
        productPstmt.close();
        barcodePstmt.close();
      }
      done = true;
    }
    catch (Exception e) {
      // Both connections are passed to rollback, though only the main batch can still be open at
      // this point.
      DbUtil.rollback(Bootstrap.getReportConnection());
      DbUtil.rollback(Bootstrap.getMainConnection());
      System.err.println(DbUtil.getClassName() + ".prd_mark." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    return done;
  }

  /**
   * 歸零商品期初數量 (報表商品檔 table stock_real 欄位 <-- stock_modi 欄位)
   * @param tableSuffix String 報表商品檔 table 代號 e.g. 104 for d_prd_104
   * @param productIds Vector 商品代號清單
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean resetStockInitial(String tableSuffix, Vector productIds) {
    if (Bootstrap.getReportConnection() == null) return false;
    boolean done = false;
    try {
      String reportTable = "d_prd_" + tableSuffix;
      // stock_ini becomes 0 and stock_real is recomputed from stock_modi alone, e.g. stock_modi 5
      // gives stock_real 5 whatever it held before.
      String reportSql = "update " + reportTable + " set stock_ini=0,stock_real=stock_modi where id=?";
      PreparedStatement reportPstmt = Bootstrap.getReportConnection().prepareStatement(reportSql);
      for (int i = 0; i < productIds.size(); i++) {
        String productId = (String)productIds.get(i);
        reportPstmt.setString(1, productId);
        reportPstmt.addBatch();
      }
      Bootstrap.getReportConnection().setAutoCommit(false);
      reportPstmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      reportPstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getReportConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    return done;
  }

  /**
   * 設定商品期初數量為期末數量 (報表商品檔 table stock_ini 欄位 <-- 從 sourceTable 取得 stock_real 欄位)
   * @param tableSuffix String 報表商品檔 table 代號 e.g. 104 for d_prd_104
   * @param sourceTableSuffix String 來源報表商品檔 table 代號 e.g. 104 for d_prd_104
   * @param productIds Vector 商品代號清單
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean setStockFromRealStock(String tableSuffix, String sourceTableSuffix, Vector productIds) {
    if (Bootstrap.getReportConnection() == null) return false;
    boolean done = false;
    try {
      String reportTable = "d_prd_" + tableSuffix;
      String sourceTable = "d_prd_" + sourceTableSuffix;
      // Example: source stock_real 12 and target stock_modi 3 give target stock_ini 12 and
      // stock_real 15.
      String reportSql = "update " + reportTable + " set stock_ini=?,stock_real=?+stock_modi where id=?";
      PreparedStatement reportPstmt = Bootstrap.getReportConnection().prepareStatement(reportSql);
      PreparedStatement sourcePstmt = Bootstrap.getReportConnection().prepareStatement("select * from " + sourceTable + " where id=?");
      for (int i = 0; i < productIds.size(); i++) {
        String productId = (String)productIds.get(i);
        // -999999 marks a product missing from the source table; such products are left unchanged
        // in the target.
        int stockReal = -999999;
        sourcePstmt.setString(1, productId);
        ResultSet rs = sourcePstmt.executeQuery();
        if (rs.next()) stockReal = rs.getInt("stock_real");
        rs.close();
        if (stockReal != -999999) {
          reportPstmt.setInt(1, stockReal);
          reportPstmt.setInt(2, stockReal);
          reportPstmt.setString(3, productId);
          reportPstmt.addBatch();
        }
      }
      Bootstrap.getReportConnection().setAutoCommit(false);
      reportPstmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      reportPstmt.close();
      sourcePstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getReportConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    return done;
  }

  /**
   * 顯示進度視窗,並在背景執行緒中產生商品售價與兌換點數的 pdf 檔
   * @param filename String pdf 檔案名稱
   * @param tableName String 商品檔 table 名稱
   * @param code1 int 第 1 行儲存格寬度
   * @param code2 int 第 2 行儲存格寬度
   * @param code3 int 第 3 行儲存格寬度
   * @param cells_per_row int 每列項目數
   * @param rows_per_page int 每頁列數
   * @param name_length int 商品名稱單行長度
   * @param cellIds Vector 商品代號清單
   */
  public static void buildReceiptPagesInBackground(String filename, String tableName, int code1, int code2, int code3,
                                                   int cells_per_row, int rows_per_page, int name_length, Vector cellIds) {
    try {
      Display display = Display.getDefault();
      // A small bordered shell holds only the progress bar; it is opened below and kept alive by
      // the event loop.
      Shell shell = new Shell(SWT.BORDER);
      Monitor[] monitors = display.getMonitors();
      // The size is overridden by setBounds, which centres the 500 by 60 window on the first
      // monitor: on a 1920 by 1080 monitor at the origin it lands at x 710, y 510, and Math.max
      // pins it to the monitor's corner on a screen smaller than the window.
      shell.setSize(500, 60);
      // 置中於第一個螢幕
      shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                      monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
      shell.setBackground(new Color(display, new RGB(64, 128, 128)));
      shell.addPaintListener(new BorderPainter(shell, display));
      ProgressBar pb = new ProgressBar(shell, SWT.HORIZONTAL);
      pb.setMinimum(0);
      pb.setMaximum(100);
      pb.setSelection(0);
      pb.setBounds(6, 6, 488, 48);
      pb.addPaintListener(new ProgressBarPainter(pb, display));
      // The PDF work is handed to a VoucherImportThread given the display, bar and shell, while
      // this thread stays in the event loop below.
      new VoucherImportThread(display, pb, shell, filename, tableName, cellIds,
                             code1, code2, code3, cells_per_row, rows_per_page, name_length).start();
      shell.setActive();
      shell.open();
      // Standard SWT dispatch loop: it keeps the window painted and returns only once the shell
      // has been disposed; any exception thrown here is swallowed.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) display.sleep();
      }
    }
    catch (Exception e) {}
  }

  /**
   * 產生商品售價與兌換點數的 pdf 檔
   * @param filename String pdf 檔案名稱
   * @param tableName String 商品檔 table 名稱
   * @param cellIds Vector 商品代號清單
   * @param code1 int 第 1 行儲存格寬度 (<= 3 時為 14)
   * @param code2 int 第 2 行儲存格寬度 (<= 3 時為 14)
   * @param code3 int 第 3 行儲存格寬度 (<= 3 時為 14)
   * @param cells_per_row int 每列項目數 (0 時為 3)
   * @param rows_per_page int 每頁列數 (0 時為 8)
   * @param name_length int 商品名稱單行長度 for substring
   * @param pb ProgressBar 進度列
   */
  public static void buildReceiptPages(String filename, String tableName, Vector cellIds,
                                       int code1, int code2, int code3,
                                       int cells_per_row, int rows_per_page, int name_length, ProgressBar pb) {
  	// An existing PDF and its _viewer.lnk companion are deleted before any query runs.
  	if (new File(filename).getAbsoluteFile().exists()) new File(filename).delete();
    if (new File(filename.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) new File(filename.replace(".pdf", "_viewer.lnk")).delete();
    Vector vec = new Vector();
    PreparedStatement stmt = null;
    try {
      stmt = Bootstrap.getReportConnection().prepareStatement("select * from " + tableName + " where id=?");
      ResultSet rs;
      // Widths of 3 or less fall back to 14; a zero cell or row count falls back to 3 cells per
      // row and 8 rows per page.
      int width_1 = (code1 <= 3 ? 14 : code1);
      int width_2 = (code2 <= 3 ? 14 : code2);
      int width_3 = (code3 <= 3 ? 14 : code3);
      int cells = (cells_per_row == 0 ? 3 : cells_per_row);
      int rows = (rows_per_page == 0 ? 8 : rows_per_page);
      int cell_count = 0;
      String id, name, price, exg_point;
      Vector data = new Vector();
      for (int i = 0; i < cellIds.size(); i++) {
        id = (String)cellIds.get(i);
        name = "";
        price = "0"; exg_point = "0";
        stmt.setString(1, id);
        rs = stmt.executeQuery();
        if (rs.next()) {
        	name = rs.getString("name");
        	price = String.valueOf(rs.getInt("price"));
        	exg_point = String.valueOf(rs.getInt("exg_point"));
        }
        rs.close();
        // Ids with no row or an empty name are dropped, so cell_count can be smaller than
        // cellIds.size().
        if (name.length() > 0) data.addElement(new String[] { name, price, exg_point});
      }
      cell_count = data.size();
      int pageIdx = 0, row_idx = 0;
      // cells_of_all_pages holds the number of full rows (cell_count / cells) and
      // cells_of_last_page the items left for a partial row; 7 items at 3 per row give 2 and 1, so
      // the loop runs for i 0, 1 and 2.
      int cells_of_all_pages = (cell_count / cells);
      int cells_of_last_page = (cell_count % cells);
      int pages = cells_of_all_pages;
      int row_count = cells_of_all_pages + 1;
      for (int i = 0; i <= pages; i++) {
        // When the items divide evenly there is no partial row and the extra pass ends the loop: 6
        // items at 3 per row build rows 0 and 1 only.
        if (i == pages && cells_of_last_page == 0) break;
        // Integer division: with row_count 3 the bar shows 0, 33 and 66 as the rows start.
        pb.setSelection(row_idx * 100 / row_count);
        // One table is opened per row, with its column spec repeated once per cell and joined by
        // ##, e.g. three cells give null&1##null&1##null&1.
        vec.addElement("table_open@@100@@L@@10@@1@@B@@" + DataUtil.repeatString("null&1##", (cells - 1)) + "null&1");
        String alignCode_1 = "cell5@@" + width_1 + "@@1@@B";
        String alignCode_2 = "cell5@@" + width_2 + "@@1@@B";
        String alignCode_3 = "cell5@@" + width_3 + "@@1@@B";
        String contentLine_1 = "";
        String contentLine_2 = "";
        String contentLine_3 = "";
        String alignments = DataUtil.repeatString("C##", (cells - 1)) + "C";
        for (int j = 0; j < cells; j++) {
          // Positions past the last item get a blank cell so every row keeps exactly cells columns
          // in all three lines.
          if (((i * cells) + j) < cell_count) {
            String[] list = (String[])data.get((i * cells) + j);
            String name_r = list[0];
            String price_r = list[1];
            String exg_point_r = list[2];
            // 商品名稱
            if (name_r.length() > name_length) {
            	// Names longer than name_length are split after that many characters into two
            	// lines; shorter names get a blank second line, so every name cell has two lines.
            	contentLine_1 += name_r.substring(0, name_length) + "\n" + name_r.substring(name_length) + "##";
            }
            else {
            	contentLine_1 += name_r + "\n" + " " + "##";
            }
            // 售價
            contentLine_2 += "售價 : " + price_r + " 元##";
            // 兌換點數
            contentLine_3 += "兌換 : " + exg_point_r + " 點##";
          }
          else {
            contentLine_1 += " ##";
            contentLine_2 += " ##";
            contentLine_3 += " ##";
          }
        }
        vec.addElement(alignCode_1 + "@@" + contentLine_1 + "@@" + alignments);
        vec.addElement(alignCode_2 + "@@" + contentLine_2 + "@@" + alignments);
        vec.addElement(alignCode_3 + "@@" + contentLine_3 + "@@" + alignments);
        vec.addElement("table_close@@");
        pageIdx++;
        // pageIdx counts rows on the current page; after rows rows a next_page marker starts a new
        // page and the count restarts.
        if (pageIdx >= rows) {
          vec.addElement("next_page@@");
          pageIdx = 0;
        }
        row_idx++;
      }
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    // Runs even after a query failure, exporting whatever entries vec holds by then.
    PdfReportWriter.exportReportWithFormat(filename, vec, null, 0, 0, "H");
  }

  /**
   * 設定交易是否作廢
   * @param island String 島代號
   * @param tranTime String 交易時間
   * @param shift String 班別
   * @param isVoid int 是否作廢
   * @return boolean 如果資料設定完成則為 true
   */
  public static boolean setTranVoid(String island, String tranTime, String shift, int isVoid) {
  	if (Bootstrap.getReportConnection() == null) return false;
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      // Transactions live in a table per ROC year and month: shift 1130703_1 targets d_tran_11307.
      String tableName = "d_tran_" + shift.substring(0,5);
      String sql = "update " + tableName + " set void=?" +
                   " where island=? and tran_time=? and shift=?";
      stmt = Bootstrap.getReportConnection().prepareStatement(sql);
      stmt.setInt(1, isVoid);
      stmt.setString(2, island);
      stmt.setString(3, tranTime);
      stmt.setString(4, shift);
      int i = stmt.executeUpdate();
      // Success requires exactly one affected row; zero matches, or several, return false even
      // though the several-row update has already executed.
      done = (i == 1);
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 設定班別註記 (shift_mark)
   * @param su String 起始班別
   * @param eu String 結束班別
   * @param status String 註記值
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateShiftMarkStatus(String su, String eu, String status) {
    boolean done = false;
    Connection conn = Bootstrap.getMainConnection();
    PreparedStatement stmt = null;
    try {
      // Bounds are compared as strings and are inclusive, so su 1130701_1 and eu 1130703_2 also
      // cover 1130702_A, since codes sort by date first.
      String Sql = "update shift_mark set status=? where shift>=? and shift<=?";
      stmt = conn.prepareStatement(Sql);
      stmt.setString(1, status);
      stmt.setString(2, su);
      stmt.setString(3, eu);
      stmt.executeUpdate();
      done = true;
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 取得油槽資料
   * @return Vector tankNo,productNo,tankSave,""
   */
  public static Vector getTankData() {
    Vector vec = new Vector();
    Connection conn = Bootstrap.getMainConnection();
    Statement stmt = null;
  	try {
      stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT * FROM tank_data order by tankno");
      while (rs.next()) {
      	String tankNo = rs.getString("tankno");
      	String productId = rs.getString("productno");
      	int tankSave = rs.getInt("tansave");
        // The fourth element starts empty; updateTankSave later reads a new tansave value from
        // that slot and the tank number from the first.
        vec.addElement(new String[] { tankNo, productId, String.valueOf(tankSave), "" });
      }
      rs.close();
  	}
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
  	finally {
      try { stmt.close(); } catch (Exception e) {}
  	}
    return vec;
  }

  /**
   * 更新油槽存量資料
   * @param items Vector 資料列 : tankNo,productNo,tankSave,tankSaveNew
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateTankSave(Vector items) {
    boolean done = false;
    Connection conn = Bootstrap.getMainConnection();
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      String sql = "update tank_data set tansave=? where tankno=?";
      PreparedStatement pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
      	String[] data = (String[])items.get(i);
        // Rows whose fourth element is empty or rejected by DataUtil.isDigits are skipped, so only
        // edited tanks are written; a value beyond int range throws and nothing is committed.
        if (data[3].length() > 0 && DataUtil.isDigits(data[3])) {
          pstmt.setInt(1, Integer.valueOf(data[3]));
          pstmt.setString(2, data[0]);
          pstmt.addBatch();
        }
      }
      conn.setAutoCommit(false);
      pstmt.executeBatch();
      conn.setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(conn);
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
  	return done;
  }

  /**
   * 取得所有員工名字的文字清單 : 名字1,名字2,...,
   * @return String 員工名字
   */
  public static String getEmployeeNames() {
  	String names = "";
    Connection conn = Bootstrap.getArchiveConnection();
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      // Each name is followed by a comma, so a non-empty result ends with one; no employees or a
      // query failure give an empty string.
      ResultSet rs = stmt.executeQuery("select name from m_employee_l where length(name)>0");
      while (rs.next()) names += rs.getString(1) + ",";
      rs.close();
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return names;
  }

  /**
   * 移動員工資料到另一個員工 table
   * @param table String 來源員工 table 名稱 (m_employee_l / m_employee_q)
   * @param items Vector 欲移動的資料列 : station,id
   * @return boolean 如果資料移動完成則為 true
   */
  public static boolean moveEmployeeRecords(String table, Vector items) {
    boolean done = false;
    Connection conn = Bootstrap.getArchiveConnection();
    PreparedStatement stmt = null, stmt_2 = null, stmt_3 = null;
    try {
      // m_employee_l moves rows into m_employee_q; any other table name moves them into
      // m_employee_l.
      String otherTable = (table.equals("m_employee_l") ? "m_employee_q" : "m_employee_l");
      stmt = conn.prepareStatement("delete from " + otherTable + " where station_id=? and id=?");
      stmt_2 = conn.prepareStatement("insert into " + otherTable + " (select * from " + table + " where station_id=? and id=?)");
      stmt_3 = conn.prepareStatement("delete from " + table + " where station_id=? and id=?");
      // Per item: delete any same station and id row from the target so the copy cannot duplicate
      // it, copy it with insert-select, then delete it from the source; each statement runs at
      // once with no rollback, so a failure leaves earlier items already moved.
      for (int i = 0; i < items.size(); i++) {
      	String[] data = (String[])items.get(i);
        String station = data[0];
        String id = data[1];
        stmt.setString(1, station);
        stmt.setString(2, id);
        stmt.executeUpdate();
        stmt_2.setString(1, station);
        stmt_2.setString(2, id);
        stmt_2.execute();
        stmt_3.setString(1, station);
        stmt_3.setString(2, id);
        stmt_3.executeUpdate();
      }
      done = true;
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); stmt_2.close(); stmt_3.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 查詢該班別的交班現金登記檔是否存在
   * @param shift String 班別 (非 9 碼時為日期,檢查該日所有班別)
   * @return boolean if true 交班現金登記檔已存在
   */
  public static boolean hasShiftRecord(String shift) {
    boolean found = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("SELECT * FROM d_cmn where shift=?");
      // A nine-character value such as 1130703_1 is a single shift; anything else is treated as a
      // date and suffixed _1 through _n, n being the configured shift count.
      if (shift.length() != 9) {
        int shifts = Bootstrap.settings.getShiftCount();
        int i_count = 0;
        for (int i = 1; i <= shifts; i++) {
          String temp = shift + "_" + i;
          stmt.setString(1, temp);
          ResultSet rs = stmt.executeQuery();
          boolean exist = rs.next();
          rs.close();
          if (exist) i_count++;
        }
        // found only when every shift of the date has a d_cmn row: with 2 shifts and only
        // 1130703_1 present, i_count is 1 and the result is false. A shift count of 0 makes both
        // sides 0 and returns true.
        if (shifts == i_count) found = true;
      }
      else {
        stmt.setString(1, shift);
        ResultSet rs = stmt.executeQuery();
        found = rs.next();
        rs.close();
      }
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return found;
  }

  /**
   * 新增該日期各班別及 _A, _B 的 shift_mark 資料 (已存在者略過)
   * @param shift String 班別日期
   * @return boolean 如果資料新增完成則為 true
   */
  public static boolean createShiftMarks(String shift) {
    boolean done = false;
    // A plain string comparison with getRocDate: a date later than today returns false before the
    // database is touched.
    if (shift.compareTo(DataUtil.getRocDate()) > 0) return false; // 日期 > 現在日期 return
    Connection conn = Bootstrap.getMainConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("select * from shift_mark where shift=?");
      String sql = DbUtil.buildInsertSql(Bootstrap.getMainConnection(), "shift_mark");
      PreparedStatement pstmt = Bootstrap.getMainConnection().prepareStatement(sql);
      int shifts = Bootstrap.settings.getShiftCount();
      // The built insert text decides how many placeholders to fill: with a times_status column,
      // places 5 to 7 are bound to 0, otherwise only places 1 to 4 are set.
      boolean newShiftFormat = sql.contains("times_status"); // shift_mark table 含 times_status 欄位
      String shiftX;
      for (int i = 1; i <= shifts; i++) {
        shiftX = shift + "_" + i;
        boolean exist = false;
        stmt.setString(1, shiftX);
        ResultSet rs = stmt.executeQuery();
        exist = rs.next();
        rs.close();
        if (!exist) {
          pstmt.setString(1, shiftX);
          // Timestamp.valueOf needs dashes between date parts, hence the slashes from getDateTime
          // are replaced.
          pstmt.setTimestamp(2, Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
          pstmt.setInt(3, 1);
          pstmt.setString(4, "1");
          if (newShiftFormat) {
            pstmt.setInt(5, 0);
            pstmt.setInt(6, 0);
            pstmt.setInt(7, 0);
          }
          pstmt.addBatch();
        }
      }
      // After the numbered shifts the _A and _B rows are added the same way; _A gets 1 in place 4
      // like the numbered shifts, while _B gets 0.
      shiftX = shift + "_A";
      boolean exist = false;
      stmt.setString(1, shiftX);
      ResultSet rs = stmt.executeQuery();
      exist = rs.next();
      rs.close();
      if (!exist) {
        pstmt.setString(1, shiftX);
        pstmt.setTimestamp(2, Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
        pstmt.setInt(3, 1);
        pstmt.setString(4, "1");
        if (newShiftFormat) {
          pstmt.setInt(5, 0);
          pstmt.setInt(6, 0);
          pstmt.setInt(7, 0);
        }
        pstmt.addBatch();
      }
      shiftX = shift + "_B";
      exist = false;
      stmt.setString(1, shiftX);
      rs = stmt.executeQuery();
      exist = rs.next();
      rs.close();
      if (!exist) {
        pstmt.setString(1, shiftX);
        pstmt.setTimestamp(2, Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
        pstmt.setInt(3, 1);
        pstmt.setString(4, "0");
        if (newShiftFormat) {
          pstmt.setInt(5, 0);
          pstmt.setInt(6, 0);
          pstmt.setInt(7, 0);
        }
        pstmt.addBatch();
      }
      // Only rows not already present were queued, so running again for the same date inserts
      // nothing new.
      Bootstrap.getMainConnection().setAutoCommit(false);
      pstmt.executeBatch();
      Bootstrap.getMainConnection().setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getMainConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 調整RFID點數
   */
  public static boolean addRfidPoints(String rfid, String points, String queue) {
  	boolean done = false;
  	PreparedStatement stmt = null;
  	try {
      int balance;
      // Ids shorter than eight characters, or a missing stock connection, skip everything and
      // return false.
      if (rfid.length() >= 8 && Bootstrap.getStockConnection() != null) {
      	stmt = Bootstrap.getStockConnection().prepareStatement("SELECT * FROM rfid where rfid_id=?");
        stmt.setString(1, rfid);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) balance = rs.getInt("balance");
        else balance = -1;
        rs.close();
        // A card with no rfid row gets balance -1 and is left untouched, as is a row whose stored
        // balance is negative.
        if (balance >= 0) {
        	
  	      String station = Bootstrap.settings.getStationId();
  		    String tranTime = DataUtil.getDateTime();
  		    String product_id = "ADJ";
  		    String product_name = "調整點數";
  		    // points must parse as an integer, and a negative value deducts; anything else throws
  		    // NumberFormatException, which is caught and returns false.
  		    int modPoints = Integer.valueOf(points);
  		    String machine = "00";
  		    String mark = queue;
  		    
          String columns = "(station,rfid_id,tran_time,product_id,product_name,qty,amt,modpoints,machine,mark)";
          String values = "(?,?,?,?,?,1.0,0,?,?,?)";
          
          PreparedStatement insertPstmt = Bootstrap.getStockConnection().prepareStatement("insert into tran " + columns + " values " + values);
          insertPstmt.setString(1, station);
          insertPstmt.setString(2, rfid);
          insertPstmt.setString(3, tranTime);
          insertPstmt.setString(4, product_id);
          insertPstmt.setString(5, product_name);
          insertPstmt.setInt(6, modPoints);
          insertPstmt.setString(7, machine);
          insertPstmt.setString(8, mark);
          int temp = insertPstmt.executeUpdate();
          insertPstmt.close();
          // The balance changes only after the tran insert reports exactly one row; the two
          // statements are not wrapped in a transaction here.
          if (temp == 1) {
            PreparedStatement updatePstmt = Bootstrap.getStockConnection().prepareStatement("update rfid set balance=balance+? where rfid_id=?");
            updatePstmt.setInt(1, modPoints);
            updatePstmt.setString(2, rfid);
            updatePstmt.executeUpdate();
            updatePstmt.close();
          }
        }
        // done is true once the lookup ran, even when the card was missing and nothing was
        // written.
        done = true;
      }
    }
  	catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新洗車員工 (洗車員工.員工代號)
   */
  public static boolean updateWashIslandEmployee(Vector items, String employee) {
    boolean done = false;
    Connection conn = Bootstrap.getReportConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("update d_wash_island set employee=?" +
                                   " where island=? and tran_time=? and shift=?");
      String islandId, tranTime, shift;
      // Rows are island, tran_time, shift; each update executes at once, so a failure part way
      // leaves earlier rows changed and returns false.
      for (int i = 0; i < items.size(); i++) {
        String[] data = (String[])items.get(i);
        islandId = data[0]; // 島代號
        tranTime = data[1];
        shift = data[2];
        stmt.setString(1, employee);
        stmt.setString(2, islandId);
        stmt.setString(3, tranTime);
        stmt.setString(4, shift);
        stmt.executeUpdate();
  	  }
      done = true;
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }
  
  
  /**
   * 取得RFID餘額
   * @param RFID String RFID卡號
   * @return int 取得的RFID餘額，正數 : 餘額 / -1, -2, -3 : 卡片 mark 註記值 / -99 : 無此RFID卡號紀錄或查詢失敗
   */
  public static int getRfidBalance(String RFID) {
    Connection conn = Bootstrap.getStockConnection();
    PreparedStatement stmt = null;
    // -99 remains the result when the card has no row or the query throws.
    int balance = -99;   
    try {
      stmt = conn.prepareStatement("SELECT * FROM rfid where rfid_id=?");
      stmt.setString(1, RFID);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
      	balance = rs.getInt("balance");
        String mark = rs.getString("mark");
        // A mark of -1, -2 or -3 is returned instead of the balance; any other mark returns the
        // stored balance.
        if (mark.equals("-1")) balance = -1;
        else if (mark.equals("-2")) balance = -2;
        if (mark.equals("-3")) balance = -3;
      }
      rs.close();
    }
    catch (Exception e) {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return balance;
  }

  /**
   * Moves the balance of card RFID_new onto card RFID_old in one transaction on the stock
   * connection, then zeroes the new card and stamps it with this station, the time and the
   * operator.
   */
  public static int transferRfidBalance(String RFID_new, String RFID_old, boolean isVoid) { // 1 : 成功, -1 : 無 RFID_new 卡號紀錄, -3 : 系統錯誤
  	int result;
    Connection conn = Bootstrap.getStockConnection();
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("SELECT * FROM rfid where rfid_id=?");
      ResultSet rs;
      int choice = 0; // 0 : RFID_old 卡號不存在 (新增), -2 : RFID_old 卡號已存在 (累加餘額)
      stmt.setString(1, RFID_old);
      rs = stmt.executeQuery();
      // An existing RFID_old row switches to adding onto its balance; otherwise a fresh row for
      // RFID_old is inserted.
      if (rs.next()) choice = -2;
      rs.close();
      stmt.setString(1, RFID_new);
      rs = stmt.executeQuery();
      // Nothing is written unless RFID_new has a row; otherwise the result is -1.
      if (rs.next()) {
        String insertSql = DbUtil.buildInsertSql(conn, "rfid");
      	String choice_1_snippet = "update rfid set balance=balance+?,mark_station=?,mark_time=?,mark_person=? where rfid_id=?";
      	String choice_2_snippet = "update rfid set balance=0,mark=?,mark_station=?,mark_time=?,mark_person=? where rfid_id=?";
        PreparedStatement insertPstmt = conn.prepareStatement(insertSql);
        PreparedStatement choice_1_pstmt = conn.prepareStatement(choice_1_snippet);
        PreparedStatement choice_2_pstmt = conn.prepareStatement(choice_2_snippet);
        String _1, _2, _3, _4, _5, _6, _7, _8, _10, _11, _12, _13;
        int _9;
        // Values are read by column position (4 to 12 and 14 to 17), so both branches rely on the
        // rfid table keeping its column order; column 12, read as an int, is the amount added to
        // the old card's balance.
        _1 = rs.getString(4); _2 = rs.getString(5); _3 = rs.getString(6); _4 = rs.getString(7); _5 = rs.getString(8); _6 = rs.getString(9); _7 = rs.getString(10); _8 = rs.getString(11);
        _9 = rs.getInt(12); _10 = rs.getString(14); _11 = rs.getString(15); _12 = rs.getString(16); _13 = rs.getString(17);
        // The new row for RFID_old takes this station and today's date in places 2 and 3, copies
        // the new card's fields, leaves places 13 and 18 empty and appends a pipe and RFID_new to
        // the value in place 16.
        if (choice == 0) {
          insertPstmt.setString(1, RFID_old);
          insertPstmt.setString(2, Bootstrap.settings.getStationId());
          insertPstmt.setString(3, DataUtil.getDate());
          insertPstmt.setString(4, _1); insertPstmt.setString(5, _2); insertPstmt.setString(6, _3); insertPstmt.setString(7, _4); insertPstmt.setString(8, _5); insertPstmt.setString(9, _6);
          insertPstmt.setString(10, _7); insertPstmt.setString(11, _8); insertPstmt.setInt(12, _9); insertPstmt.setString(13, ""); insertPstmt.setString(14, _10);
          insertPstmt.setString(15, _11); insertPstmt.setString(16, _12 + "|" + RFID_new); insertPstmt.setString(17, _13); insertPstmt.setString(18, "");
          insertPstmt.addBatch();
        }
        else {
          // Here the old card's balance grows by the new card's column-12 value, and its
          // mark_station, mark_time and mark_person take the new card's values from columns 14 to
          // 16.
          choice_1_pstmt.setInt(1, _9); choice_1_pstmt.setString(2, _10);  choice_1_pstmt.setString(3, _11); choice_1_pstmt.setString(4, _12); choice_1_pstmt.setString(5, RFID_old);
          choice_1_pstmt.addBatch();
        }
        // The source card is always zeroed; isVoid puts -3 in its mark, which getRfidBalance then
        // reports as -3, otherwise the mark is emptied.
        choice_2_pstmt.setString(1, (isVoid ? "-3" : "")); choice_2_pstmt.setString(2, Bootstrap.settings.getStationId());
        choice_2_pstmt.setString(3, DataUtil.getDateTime()); choice_2_pstmt.setString(4, Bootstrap.settings.getOperatorId());
        choice_2_pstmt.setString(5,RFID_new);
        choice_2_pstmt.addBatch();
        conn.setAutoCommit(false); // Temporarily disable auto-commit mode
        // All three batches run, one of the first two empty depending on the branch, and commit
        // together; an exception rolls back and returns -3.
        insertPstmt.executeBatch();
        choice_1_pstmt.executeBatch();
        choice_2_pstmt.executeBatch();
        conn.setAutoCommit(true); // Re-enable auto-commit mode
        insertPstmt.close();
        choice_1_pstmt.close();
        choice_2_pstmt.close();
        result = 1;
      }
      else result = -1;
      rs.close();
    }
    catch (Exception e) {
      result = -3;
      DbUtil.rollback(conn);
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return result;
  }

  /**
   * 更新 d_special_prd table 的商品名稱與價格 (product table 有該商品時以其資料為準)
   * @param items Vector 待更新資料列 : product_id,product_name,price
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateSpecialPrdPrice(Vector items) {
    boolean done = false;
    PreparedStatement stmt = null;
    try {
      stmt = Bootstrap.getMainConnection().prepareStatement("select * from product where product_id=?");
      String sql = "update d_special_prd set product_name=?,price=? where product_id=?";
      PreparedStatement pstmt = Bootstrap.getReportConnection().prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
        String[] data = (String[])items.get(i);
        String productId = data[0];
        String productName = data[1];
        // The caller's price is rounded to two places and an empty string means 0; a non-numeric
        // value throws and nothing is committed.
        double price = (data[2].length() > 0 ? DataUtil.roundTo(Double.valueOf(data[2]).doubleValue(),2) : 0);
        stmt.setString(1, productId);
        ResultSet rs = stmt.executeQuery();
        // When main's product table has the id, its name (via DataUtil.getBig5String) and price
        // replace the caller's values, so only ids absent from product keep the typed name and
        // price.
        if (rs.next()) {
          productName = DataUtil.getBig5String(rs, "name");
          price = DataUtil.roundTo(rs.getDouble("price"), 2);
        }
        rs.close();
        pstmt.setString(1, productName);
        pstmt.setDouble(2, price);
        pstmt.setString(3, productId);
        pstmt.addBatch();
      }
      Bootstrap.getReportConnection().setAutoCommit(false);
      pstmt.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getReportConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    finally {
      try { stmt.close(); } catch (Exception e) {}
    }
    return done;
  }

  /**
   * 更新 product table 的商品名稱與價格 (直接更新現行商品檔)
   * @param items Vector 待更新資料列 : product_id,product_name,price
   * @return boolean 如果資料更新完成則為 true
   */
  public static boolean updateProductPrice(Vector items) {
    boolean done = false;
    try {
      String sql = "update product set name=convert(?,'unicode','big5'),price=? where product_id=?";
      // The name placeholder is wrapped in a Big5 conversion inside the SQL; with useConvertFrom
      // set the wrapper becomes the convert_from form, the same substitution insertWslNames makes.
      if (Bootstrap.settings.useConvertFrom()) sql = sql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
      PreparedStatement pstmt = Bootstrap.getMainConnection().prepareStatement(sql);
      for (int i = 0; i < items.size(); i++) {
        String[] data = (String[])items.get(i);
        String productId = data[0];
        String productName = data[1];
        double price = (data[2].length() > 0 ? DataUtil.roundTo(Double.valueOf(data[2]).doubleValue(),2) : 0);
        pstmt.setString(1, productName);
        pstmt.setDouble(2, price);
        pstmt.setString(3, productId);
        pstmt.addBatch();
      }
      Bootstrap.getMainConnection().setAutoCommit(false);
      pstmt.executeBatch();
      Bootstrap.getMainConnection().setAutoCommit(true);
      pstmt.close();
      done = true;
    }
    catch (Exception e) {
      DbUtil.rollback(Bootstrap.getMainConnection());
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    return done;
  }
}

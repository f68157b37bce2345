/*
 * Copies product rows from a per-table report source into the main product and barcode_product
 * tables, with an optional modal progress window. runWithProgressWindow builds a centred shell
 * holding a progress bar, starts a SortWorkerThread2 with the table name, ids and layout code, and
 * pumps SWT events until the shell is disposed. importProducts looks up each id in the report
 * table and queues an insert or an update of product. It writes that id's barcode row at once and
 * runs the queued product statements in one transaction at the end.
 */
package app.report;

import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ProductImport {
  /**
   * Set to each id that importProducts reaches, skipped ids included, and left at the last one
   * when the loop ends.
   */
  static String currentProductId = "";
  /**
   * Reset to -1 before the window opens and returned after it closes, so any other result has to
   * be stored here while the window is up.
   */
  static int status;

  /**
   * Returns a new Vector of {code, label} pairs for classes 102, 103 and 104. Class 101 is absent,
   * and the report query in importProducts excludes 101 as well.
   */
  public static Vector getProductClasses() {
    final Vector vResult = new Vector<String[]>();

    vResult.addElement(new String[] { "102", "自產商品" });
    vResult.addElement(new String[] { "103", "非自產商品" });
    vResult.addElement(new String[] { "104", "贈品" });

    return vResult;
  }

  public static int runWithProgressWindow(String tableName, java.util.Vector productIds, String layoutCode) {
    // If any setup step throws, the empty catch swallows it and this -1 is returned.
    status = -1;
    try {
      // 顯示進度視窗
      final Display display = Display.getDefault();
      final Shell shellSCB2 = new Shell(SWT.BORDER);
      final Monitor[] monitors = display.getMonitors();

  	  int winWidth = 500;
  	  int winHeight = 60;
  	  shellSCB2.setSize(winWidth, winHeight);
  	  // Centres the 500x60 window on the first monitor. On a 1920x1080 monitor at the origin, x =
  	  // (1920-500)/2 = 710 and y = (1080-60)/2 = 510. Math.max keeps each offset at 0 when the
  	  // monitor is smaller than the window.
  	  shellSCB2.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - winWidth) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - winHeight) / 2), winWidth, winHeight);
      final Color BORDER = new Color(display, new RGB(0x40, 0x80, 0x80));
      shellSCB2.setBackground(BORDER);
      shellSCB2.addPaintListener(new BorderPaintListener17(shellSCB2, display));

	  final ProgressBar progressBar = new ProgressBar(shellSCB2, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      // A 6-pixel inset on each side leaves a 488x48 bar, inside the shell's painted 5-pixel
      // border.
      progressBar.setBounds(6, 6, winWidth - 12, winHeight - 12);
      progressBar.addPaintListener(new ProgressTextPainter38(progressBar, display));

      final SortWorkerThread2 swtProgressBar = new SortWorkerThread2(display, progressBar, shellSCB2, tableName, productIds, layoutCode);
      swtProgressBar.start();
      shellSCB2.setActive();
      shellSCB2.open();

      // Blocks this call until the shell is disposed, sleeping whenever no events are queued.
      while (!shellSCB2.isDisposed()) {
        if (!display.readAndDispatch())
          display.sleep();
      }
    }
    catch(Exception e) {
    }
    return(status);
  }

  /**
   * Returns -1 without touching the database when the id list is empty or the main connection is
   * null. Otherwise it returns the number of product statements queued, or -1 after any exception,
   * in which case the main connection is rolled back.
   */
  public static int importProducts(String tableName, java.util.Vector productIds, String layoutCode, ProgressBar progressBar) {
    if (productIds.size() == 0)
      return(-1);
    else {
      if (Bootstrap.getMainConnection() == null)
        return(-1);
    }

    java.sql.PreparedStatement stmtReport = null;
    java.sql.PreparedStatement stmtMain = null;
    java.sql.PreparedStatement stmtBarcode = null;

    int nCount = 0;

    try {
      // 查詢條件以參數帶入
      stmtReport = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_" + tableName + " where id=? and length(class)=3 and class<>'101'");
      stmtMain = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM product where product_id=?");
      stmtBarcode = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM BARCODE_PRODUCT where barcode=?");

      // The insert has 13 placeholders. spec and the three Class_* columns are fixed literals, so
      // the bound values map in order onto product_id, name, class, unit, price, vip_point,
      // prt_invoice, shop_fg, stock_fg, barcode, cost, tax_type and status.
      String sInsertSql = "insert into product (product_id,name,spec,Class_major,Class_middle,Class_small,class,unit,price,vip_point,prt_invoice,shop_fg,stock_fg,barcode,cost,tax_type,status) values (?,convert(?,'unicode','big5'),'','00','00','00',?,convert(?,'unicode','big5'),?,?,?,?,?,?,?,?,?)";
      String sUpdateSql = "update product set name=convert(?,'unicode','big5'),class=?,unit=convert(?,'unicode','big5'),price=?,vip_point=?,prt_invoice=?,shop_fg=?,stock_fg=?,barcode=?,cost=?,tax_type=?,status=? where product_id=?";
      // replace() rewrites both text wrappers in each statement. A UTF8 legacy charset binds name
      // and unit as-is. Otherwise ledgerAmountFlag selects the convert_from(...::bytea...) form,
      // and in any other case the plain convert(?,'unicode','big5') stays.
      if (Bootstrap.settings.legacyCharset.equals("UTF8")) {
        sInsertSql = sInsertSql.replace("convert(?,'unicode','big5')", "?");
        sUpdateSql = sUpdateSql.replace("convert(?,'unicode','big5')", "?");
      }
      else if (Bootstrap.settings.ledgerAmountFlag) {
        sInsertSql = sInsertSql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
        sUpdateSql = sUpdateSql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
      }
      java.sql.PreparedStatement pstmtInsert = Bootstrap.getMainConnection().prepareStatement(sInsertSql);
      java.sql.PreparedStatement pstmtUpdate = Bootstrap.getMainConnection().prepareStatement(sUpdateSql);

      // These two statements are prepared anew for each product that has a non-empty barcode.
      String sBarcodeInsertSql = "insert into barcode_product (barcode,product_id,Active) values (?,?,?)";
      String sBarcodeUpdateSql = "update barcode_product set product_id=?,Active=? where barcode=?";
      java.sql.PreparedStatement pstmtBarcodeInsert;
      java.sql.PreparedStatement pstmtBarcodeUpdate;

      java.sql.ResultSet rs = null;

      for (int i=0; i<productIds.size(); i++) {
        // Multiplying before dividing keeps the integer percentage exact: with 4 ids the bar reads
        // 25, 50, 75 and 100. The bar advances before the skip check, so skipped ids move it too.
        progressBar.setSelection(100*(i+1)/productIds.size());

        currentProductId = (String)productIds.get(i);
        
        // 略過下列料號
        if (currentProductId.equals("113F 12092005") || currentProductId.equals("113F 12095001") || currentProductId.equals("113F 12098008") ||
        	currentProductId.equals("113F 51001007") || currentProductId.equals("113F 51101001")) 
        		continue;
          

        stmtReport.setString(1, currentProductId);
        rs = stmtReport.executeQuery();
        // When the report table has no matching row, such as a filtered-out class, nothing is
        // written for this id.
        if (rs.next()) {
          String sClassCode = rs.getString("class"); // 商品類別
          // Replaces 裏 with 裡 before DataUtil.toBig5Only.
          String sProductName = rs.getString("name").replace("裏", "裡"); // 商品名稱
          sProductName = DataUtil.toBig5Only(sProductName);
          String sUnitName = rs.getString("unit"); // 單位
          double dPrice = DataUtil.roundTo(rs.getDouble("price"), 2); // 售價
          double dCost = DataUtil.roundTo(rs.getDouble("cost"), 2); // 成本
          String sBarcode = rs.getString("barcode"); 
          String sStockFg = rs.getString("stock_fg"); // 庫存註記
          String sMark = rs.getString("mark"); // 備註
          // A null mark or stock_fg throws inside the try, so the whole import returns -1 and is
          // rolled back. "TF" in the mark feeds tax_type, and "X" feeds status while also making
          // the barcode inactive.
          boolean bInvoice = (sMark.contains("TF"));
          boolean bShopFlag = (sMark.contains("X"));
          boolean bBarcodeFlag = (!sMark.contains("X"));

          stmtMain.setString(1, currentProductId);
          ResultSet rsTmp = stmtMain.executeQuery();
          // Existence is checked against the table as it stands. Product statements queued earlier
          // in this loop have not run yet, so an id listed twice is queued for insert twice.
          boolean bExists = rsTmp.next();
          rsTmp.close();
          
          stmtBarcode.setString(1, sBarcode);
          rsTmp = stmtBarcode.executeQuery();
          // Barcode rows are written per product, so a barcode handled earlier in this run is
          // already found here.
          boolean bExistsBarcode = rsTmp.next();
          rsTmp.close();

          // layoutCode "1" stores shop_fg as 0, and any other code stores 1.
          int nProductStatus = 1;
          if (layoutCode.equals("1"))
            nProductStatus = 0;
          
          int nVipPoint = 0;
          // For class 104 the price is moved into vip_point as DataUtil.multiplyRound(price,
          // 100.0, 0) cast to int, and price is stored as 0.
          if (sClassCode.equals("104")) {
            nVipPoint = (int)DataUtil.multiplyRound(dPrice, 100.0, 0);
            dPrice = 0;
          }

          if (!bExists) {
            pstmtInsert.setString(1, currentProductId);
            pstmtInsert.setString(2, sProductName);
            pstmtInsert.setString(3, sClassCode);
            pstmtInsert.setString(4, sUnitName);
            pstmtInsert.setDouble(5, dPrice);
            pstmtInsert.setInt(6, nVipPoint); //贈品點數
            pstmtInsert.setInt(7, 1); //列印發票
            pstmtInsert.setInt(8, nProductStatus);
            pstmtInsert.setInt(9, (sStockFg.toUpperCase().equals("Y"))?0:1);
            pstmtInsert.setString(10, sBarcode);
            pstmtInsert.setDouble(11, dCost);
            pstmtInsert.setInt(12, (bInvoice)?1:0);
            pstmtInsert.setInt(13, (bShopFlag)?1:0);
            pstmtInsert.addBatch();
            // The count is of queued statements, not of rows the database reports as affected.
            ++nCount;
          }
          else {
            pstmtUpdate.setString(1, sProductName);
            pstmtUpdate.setString(2, sClassCode);
            pstmtUpdate.setString(3, sUnitName);
            pstmtUpdate.setDouble(4, dPrice);
            pstmtUpdate.setInt(5, nVipPoint); //贈品點數
            pstmtUpdate.setInt(6, 1); //列印發票
            pstmtUpdate.setInt(7, nProductStatus);
            pstmtUpdate.setInt(8, (sStockFg.toUpperCase().equals("Y"))?0:1);
            pstmtUpdate.setString(9, sBarcode);
            pstmtUpdate.setDouble(10, dCost);
            pstmtUpdate.setInt(11, (bInvoice)?1:0);
            pstmtUpdate.setInt(12, (bShopFlag)?1:0);
            pstmtUpdate.setString(13, currentProductId);
            pstmtUpdate.addBatch();
            ++nCount;
          }

          // An empty barcode leaves barcode_product untouched, and a null barcode throws here.
          if (sBarcode.length() > 0) {
            pstmtBarcodeInsert = Bootstrap.getMainConnection().prepareStatement(sBarcodeInsertSql);
            pstmtBarcodeUpdate = Bootstrap.getMainConnection().prepareStatement(sBarcodeUpdateSql);

            if (!bExistsBarcode) {
              pstmtBarcodeInsert.setString(1, sBarcode);
              pstmtBarcodeInsert.setString(2, currentProductId);
              pstmtBarcodeInsert.setInt(3, (bBarcodeFlag)?1:0);
              pstmtBarcodeInsert.addBatch();
            }
            else {
              pstmtBarcodeUpdate.setString(1, currentProductId);
              pstmtBarcodeUpdate.setInt(2, (bBarcodeFlag)?1:0);
              pstmtBarcodeUpdate.setString(3, sBarcode);
              pstmtBarcodeUpdate.addBatch();
            }

            // Switching auto-commit back on commits the pending work, so this product's barcode
            // row is stored before its product row. Both statements' batches are executed,
            // although only one of them has a queued row.
            Bootstrap.getMainConnection().setAutoCommit(false);
            pstmtBarcodeInsert.executeBatch();
            pstmtBarcodeUpdate.executeBatch();
            Bootstrap.getMainConnection().setAutoCommit(true);

            pstmtBarcodeInsert.close();
            pstmtBarcodeUpdate.close();
          }
        }
        rs.close();
      }
      // All queued product inserts run first, then all updates, and restoring auto-commit commits
      // them together.
      Bootstrap.getMainConnection().setAutoCommit(false);
      pstmtInsert.executeBatch();
      pstmtUpdate.executeBatch();
      Bootstrap.getMainConnection().setAutoCommit(true);
      pstmtInsert.close();
      pstmtUpdate.close();
    }
    catch(Exception e) {
      nCount = -1;
      System.err.println(DbUtil.getClassName() + "." + new DataUtil().getClass().getName() + " : " + e);
      DbUtil.rollback(Bootstrap.getMainConnection());
    }
    finally {
      // The early returns happen before this try, so these statements are always assigned once the
      // finally runs normally. Any failure while closing them is ignored.
      try {
        stmtReport.close();
        stmtMain.close();
        stmtBarcode.close();
      }
      catch(Exception e) {
      }
    }
    return(nCount);
  }
}

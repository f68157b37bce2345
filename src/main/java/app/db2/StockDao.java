/*
 * Static JDBC helpers for a station's lock records, RFID points and stocktaking, mostly run on the
 * report connection from Bootstrap. Most write methods bind String arrays taken from a Vector into
 * prepared statements and run them as batches with auto-commit switched off. They return a boolean
 * after printing any exception to standard error and calling DbUtil.rollback. A stocktake touches
 * d_prd_ivtx_detl rows keyed by tran_time in three steps: insertInventoryDetail seeds one row per
 * product with the 999999 placeholder quantity, updateInventoryQuantities writes counted
 * quantities and gain/loss labels, and applyStockAdjustment turns the differences into movement
 * records and product stock changes. showInventoryProgress wraps a modal SWT progress window
 * around a QueryThread and returns the shared finished flag.
 */
package app.db2;

import app.report.DataUtil;
import app.report.Bootstrap;
import app.report.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
 * Final class with only static members, so callers use it without creating instances.
 */
public final class StockDao {
	/**
	 * findProductByBarcode overwrites this with DataUtil.getRocYear() on each lookup of a
	 * non-empty code, before it builds the d_prd_ table name.
	 */
	private static String tableSuffix = "113";
	/**
	 * showInventoryProgress resets this to false and returns its value once the window is
	 * disposed; it is package-private, so other classes in app.db2 can set it.
	 */
	static boolean finished = false;

	/**
	 * 清除已交易Reset transtime
	 * @param conn
	 * @param v rows of {stnid, id}
	 * @return true when the batch was executed
	 */
	public static boolean resetInvneedTranTime(Connection conn,Vector v)
	{
		boolean status = false;
		try {
			PreparedStatement ps = null;

			// One statement is reused for every row, and only the two key parameters change per
			// row; tran_time is set to an empty string, not to NULL.
			ps = conn.prepareStatement("update s_invneed set tran_time='' where stnid=? and id=?");
			String[] columnValue;
			// Each element must be a String[] whose index 0 is stnid and index 1 is id; any other
			// element type throws ClassCastException, which the catch turns into false. An empty
			// vector still reaches executeBatch.
			for(int i=0;i<v.size();i++) {
				columnValue = (String[])v.get(i);
				String stnid = columnValue[0];
				String id = columnValue[1];

				ps.setString(1, stnid);
				ps.setString(2, id);
				ps.addBatch();
			}
			// Auto-commit is turned off only around executeBatch; a failed batch is rolled back.
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
			status = true;
		} catch (Exception ex) {
			System.err.println("reset_s_invneed_tran_time :" + ex);
			DbUtil.rollback(conn);
		}

		return status;
	}

	
	/**
	 * 儲存 d_exg_voucher_ns_license 記錄.
	 * @param voucherNo
	 * @param id
	 * @param tranTime
	 * @return true when the record was saved
	 */
	public static boolean saveExgVoucherNsLicense(String voucherNo,String id,String tranTime)
	{
		boolean status = false;
		Connection conn = Bootstrap.getReportConnection();

		try {
			// Parameters are bound by index into the SQL that DbUtil.buildInsertSql returns for
			// this table, so the six positions below must follow that statement's column order.
			PreparedStatement ps = conn.prepareStatement(DbUtil.buildInsertSql(conn, "d_exg_voucher_ns_license"));
			// The first column gets the current time from DataUtil as the record time; the
			// caller's tranTime goes into the fifth position.
			String newtran = DataUtil.getDateTime();
			String oprId = Bootstrap.settings.getOperatorId();
			String ekey = "";

			ps.setString(1, newtran);
			ps.setString(2, oprId);
			ps.setString(3, voucherNo);
			ps.setString(4, id);
			ps.setString(5, tranTime);
			ps.setString(6, ekey);
			ps.addBatch();

			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
			status = true;
		} catch (Exception ex) {
			System.err.println("save_d_exg_voucher_ns_license :" + ex);
			DbUtil.rollback(conn);
		}
		return status;
	}

	/**
	 * 儲存班別鎖定.
	 * @param startTime
	 * @param endTime
	 * @param stockValue
	 * @param price
	 * @param lockTime
	 * @param memo
	 * @return true when all shifts were saved
	 */
	public static boolean saveShiftLock(String startTime,String endTime,String stockValue,String price,String lockTime,String memo)
	{
		boolean status = false;
		// This parse runs before the try block, so a non-numeric stockValue throws
		// NumberFormatException to the caller instead of returning false.
		int stockReal = Integer.valueOf(stockValue).intValue();
		Connection conn = Bootstrap.getReportConnection();

		try
		{
			PreparedStatement ps;
			PreparedStatement ps2;
			PreparedStatement ps3;
			PreparedStatement query;
			String sql;
			String shift;
			int seq;

			String insertSql = DbUtil.buildInsertSql(conn,"s_shift_lock");
			String updateSql = DbUtil.buildUpdateSql(conn,"s_shift_lock");
			String detlInsertSql = DbUtil.buildInsertSql(conn,"s_shift_lock_detl");

			int timeLen = startTime.length();
			ResultSet rs;
			Vector shiftList = new Vector();
			// The first seven characters of each bound are the date part; a bound shorter than
			// seven characters throws inside the try and the method returns false.
			String startDate = startTime.substring(0,7);
			String endDate = endTime.substring(0,7);

			// Check date.
			if (timeLen == 7)	// Shift date closing.
			{
				int gap = DataUtil.daysBetween(endDate, startDate);

				for (int i = 0;i <= gap;i++)
				{
					String dateOfShift = DataUtil.shiftRocDate(startDate, i);
					shiftList.addElement(dateOfShift+"_A");
				}
			}
			else	// Shift closing.
			{
				// Shift mode gathers every shift in d_cmn within the range, then adds shifts
				// already locked in that range but missing from d_cmn, so existing locks also get
				// the new value.
				query = conn.prepareStatement("SELECT * FROM d_cmn where shift>=? and shift<=?");
				query.setString(1, startTime);
				query.setString(2, endTime);
				rs = query.executeQuery();
				while (rs.next())
				{
					shiftList.addElement(rs.getString("shift"));
				}
				rs.close();
				query.close();

				query = conn.prepareStatement("SELECT * FROM s_shift_lock where shift>=? and shift<=?");
				query.setString(1, startTime);
				query.setString(2, endTime);
				rs = query.executeQuery();
				while (rs.next())
				{
					String stime = rs.getString("shift");
					boolean chkAdd = true;
					// Linear duplicate check: only rows from s_shift_lock are compared against the
					// list, and rows from d_cmn are added without checking.
					for (int i=0;i < shiftList.size();i++)
					{
						if (((String)shiftList.get(i)).equals(stime) )
						{
							chkAdd = false;
							break;
						}
					}
					if (chkAdd)
						shiftList.addElement(stime);
				}
				rs.close();
				query.close();
			}

			// Each shift is handled on its own. Whichever of the insert or update statements got
			// no row runs an empty batch, and each shift's header is committed before its detail
			// row is checked.
			for (int i=0;i < shiftList.size();i++)
			{
				ps = conn.prepareStatement(insertSql);
				ps2 = conn.prepareStatement(updateSql);
				ps3 = conn.prepareStatement(detlInsertSql);

				shift = (String)shiftList.get(i);

				query = conn.prepareStatement("SELECT * FROM s_shift_lock where shift=?");
				query.setString(1, shift);
				rs = query.executeQuery();
				boolean addRecord = !rs.next();
				rs.close();
				query.close();

				if (addRecord)
				{
					// The insert binds shift then stock value, while the update binds them in the
					// opposite order (stock value, then shift key), matching the two SQL strings
					// that DbUtil builds.
					ps.setString(1, shift);
					ps.setInt(2, stockReal);
					ps.addBatch();
				}
				else
				{
					ps2.setInt(1, stockReal);
					ps2.setString(2, shift);
					ps2.addBatch();
				}

				conn.setAutoCommit(false);
				ps.executeBatch();
				ps2.executeBatch();
				conn.setAutoCommit(true);
				ps.close();
				ps2.close();

				// A detail row is added only when this shift has none with the same lockTime, so
				// repeating the same lock leaves the details unchanged while the header value is
				// still overwritten.
				sql = "SELECT * FROM s_shift_lock_detl where shift=? and ";
				sql += "lock_time=?";
				query = conn.prepareStatement(sql);
				query.setString(1, shift);
				query.setString(2, lockTime);
				rs = query.executeQuery();
				addRecord = !rs.next();
				rs.close();
				query.close();

				seq = 1;
				if (addRecord)
				{
					// The next seq follows the highest existing one for the shift: with seqs 1 to
					// 3 present, the new row gets 4; with none, it stays 1.
					sql = "SELECT * FROM s_shift_lock_detl where shift=? order by seq desc";
					query = conn.prepareStatement(sql);
					query.setString(1, shift);
					rs = query.executeQuery();
					if (rs.next())
						seq = rs.getInt("seq") + 1;
					rs.close();
					query.close();

					ps3.setString(1, shift);
					ps3.setInt(2, seq);
					ps3.setInt(3, stockReal);
					ps3.setString(4, lockTime);
					ps3.setString(5, price);
					ps3.setString(6, memo);
					ps3.addBatch();

					conn.setAutoCommit(false);
					ps3.executeBatch();
					conn.setAutoCommit(true);
					ps3.close();
				}
			}
			status = true;
		}
		catch (Exception ex)
		{
			System.err.println("s_shift_lock_save :" + ex);
			DbUtil.rollback(conn);
		}
		return status;
	}

	/**
	 * 儲存油槍鎖定 (s_gun_lock).
	 * @param startTime
	 * @param endTime
	 * @param stockValue
	 * @param price
	 * @param lockTime
	 * @param memo
	 * @return true when all shifts were saved
	 */
	public static boolean saveGunLock(String startTime,String endTime,String stockValue,String price,String lockTime,String memo)
	{
		boolean status = false;
		// Same flow as saveShiftLock, but it writes to s_gun_lock and s_gun_lock_detl; it still
		// reads the shift list from d_cmn and parses stockValue outside the try.
		int stockReal = Integer.valueOf(stockValue).intValue();
		Connection conn = Bootstrap.getReportConnection();

		try
		{
			PreparedStatement ps;
			PreparedStatement ps2;
			PreparedStatement ps3;
			PreparedStatement query;
			String sql;
			String shift;
			int seq;

			String insertSql = DbUtil.buildInsertSql(conn,"s_gun_lock");
			String updateSql = DbUtil.buildUpdateSql(conn,"s_gun_lock");
			String detlInsertSql = DbUtil.buildInsertSql(conn,"s_gun_lock_detl");

			int timeLen = startTime.length();
			ResultSet rs;
			Vector shiftList = new Vector();
			String startDate = startTime.substring(0,7);
			String endDate = endTime.substring(0,7);

			// Check date.
			if (timeLen == 7)	// Shift date closing.
			{
				int gap = DataUtil.daysBetween(endDate, startDate);

				for (int i = 0;i <= gap;i++)
				{
					String dateOfShift = DataUtil.shiftRocDate(startDate, i);
					shiftList.addElement(dateOfShift+"_A");
				}
			}
			else	// Shift closing.
			{
				query = conn.prepareStatement("SELECT * FROM d_cmn where shift>=? and shift<=?");
				query.setString(1, startTime);
				query.setString(2, endTime);
				rs = query.executeQuery();
				while (rs.next())
				{
					shiftList.addElement(rs.getString("shift"));
				}
				rs.close();
				query.close();

				query = conn.prepareStatement("SELECT * FROM s_gun_lock where shift>=? and shift<=?");
				query.setString(1, startTime);
				query.setString(2, endTime);
				rs = query.executeQuery();
				while (rs.next())
				{
					String stime = rs.getString("shift");
					boolean chkAdd = true;
					for (int i=0;i < shiftList.size();i++)
					{
						if (((String)shiftList.get(i)).equals(stime) )
						{
							chkAdd = false;
							break;
						}
					}
					if (chkAdd)
						shiftList.addElement(stime);
				}
				rs.close();
				query.close();
			}

			for (int i=0;i < shiftList.size();i++)
			{
				ps = conn.prepareStatement(insertSql);
				ps2 = conn.prepareStatement(updateSql);
				ps3 = conn.prepareStatement(detlInsertSql);

				shift = (String)shiftList.get(i);

				query = conn.prepareStatement("SELECT * FROM s_gun_lock where shift=?");
				query.setString(1, shift);
				rs = query.executeQuery();
				// The existence check picks the insert or update statement for this shift's
				// s_gun_lock header.
				boolean addRecord = !rs.next();
				rs.close();
				query.close();

				if (addRecord)
				{
					ps.setString(1, shift);
					ps.setInt(2, stockReal);
					ps.addBatch();
				}
				else
				{
					ps2.setInt(1, stockReal);
					ps2.setString(2, shift);
					ps2.addBatch();
				}

				conn.setAutoCommit(false);
				ps.executeBatch();
				ps2.executeBatch();
				conn.setAutoCommit(true);
				ps.close();
				ps2.close();

				// The detail is skipped when this shift already has one with the same lockTime;
				// otherwise its seq is one more than the highest existing seq.
				sql = "SELECT * FROM s_gun_lock_detl where shift=? and ";
				sql += "lock_time=?";
				query = conn.prepareStatement(sql);
				query.setString(1, shift);
				query.setString(2, lockTime);
				rs = query.executeQuery();
				addRecord = !rs.next();
				rs.close();
				query.close();

				seq = 1;
				if (addRecord)
				{
					sql = "SELECT * FROM s_gun_lock_detl where shift=? order by seq desc";
					query = conn.prepareStatement(sql);
					query.setString(1, shift);
					rs = query.executeQuery();
					if (rs.next())
						seq = rs.getInt("seq") + 1;
					rs.close();
					query.close();

					ps3.setString(1, shift);
					ps3.setInt(2, seq);
					ps3.setInt(3, stockReal);
					ps3.setString(4, lockTime);
					ps3.setString(5, price);
					ps3.setString(6, memo);
					ps3.addBatch();

					conn.setAutoCommit(false);
					ps3.executeBatch();
					conn.setAutoCommit(true);
					ps3.close();
				}
			}
			status = true;
		}
		catch (Exception ex)
		{
			System.err.println("s_gun_lock_save :" + ex);
			DbUtil.rollback(conn);
		}
		return status;
	}


	/**
	 * 設定作廢時間, 並調整 RFID 點數.
	 * @param conn
	 * @param tablename
	 * @param v rows of {island, tran_time, shift, rfid_id, points}
	 * @param voidTime
	 * @return true when the batch was executed
	 */
	public static boolean updateVoidTime(Connection conn,String tablename,Vector v,String voidTime)
	{
        boolean status = false;
        
        try {
            
            // The table name is joined into the SQL text, and only the values are bound; rows are
            // matched by island, tran_time and shift together.
            PreparedStatement ps = conn.prepareStatement("update " + tablename + 
                    " set void_time=? where island=? and " + 
                    "tran_time=? and shift=?");
            
            String[] columnValue;
            for(int i=0;i<v.size();i++) {
                // Each row is a String[] of island, tran_time, shift, RFID id and point value;
                // only the first three feed the batch.
                columnValue = (String[])v.get(i);
                String island = columnValue[0];
                String tranTime = columnValue[1];
                String shift = columnValue[2];
                String rfidId = columnValue[3];
                String rfidBalance = columnValue[4];
                
                ps.setString(1, voidTime);
                ps.setString(2, island);
                ps.setString(3, tranTime);
                ps.setString(4, shift);
                ps.addBatch();
                
                // The point change is made only for an eight-character RFID id with a non-empty,
                // all-digit value. For a value of "25", the card gets +25 or -25, depending on the
                // void time's length.
                if(rfidId.length() == 8 && rfidBalance.length() > 0 && DataUtil.isDigits(rfidBalance)) {
				    // add tran, update rfid.balance
                    // a full date-time void time gives the points back, otherwise they are deducted
                    if(voidTime.length() == 19) {
                        String productId = "ASSISTMODIFY";
                        String productName = "補回點數";
                        int points = Integer.valueOf(rfidBalance).intValue();;
                        // addRfidTransaction writes right away on the stock connection, before the
                        // void batch below runs, so a later failure of that batch does not undo
                        // these point changes.
                        addRfidTransaction(rfidId, DataUtil.getDateTime(), productId, productName, 1.0, 0, points);                        
                    }
                    else {
                        String productId = "ASSISTMODIFY";
                        String productName = "扣回點數";
                        int points = -Integer.valueOf(rfidBalance).intValue();
                        addRfidTransaction(rfidId, DataUtil.getDateTime(), productId, productName, 1.0, 0, points);                        
                    }                                        
                }                                
            }
            
            conn.setAutoCommit(false);
            ps.executeBatch();
            conn.setAutoCommit(true);
            ps.close();
            status = true;
        }
        catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." +
                    Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
            DbUtil.rollback(conn);
        }
        return status;
    }

	/**
	 * 加入交易, 並更新 RFID 餘額.
	 * @param rfidId
	 * @param tranTime
	 * @param productId
	 * @param productName
	 * @param qty
	 * @param amt
	 * @param modpoints
	 */
	private static void addRfidTransaction(String rfidId,String tranTime,String productId,String productName,double qty,int amt,int modpoints)
	{
		// The station id comes from the settings, and the fixed "00" is bound into the machine
		// column.
		String stationId = Bootstrap.settings.getStationId();
		String staffId = "00";
		PreparedStatement stmt = null;
		
		try
		{			
			// The length check is repeated here, and nothing is written when Bootstrap has no
			// stock connection.
			if (rfidId.length() == 8 && Bootstrap.getStockConnection() != null)
			{
				String columnName = "(station,rfid_id,tran_time,product_id,product_name,qty,amt,modpoints,machine)";
				// qty and amt are always written as 1.0 and 0
				stmt = Bootstrap.getStockConnection().prepareStatement("insert into tran "+columnName+" values (?,?,?,?,?,1.0,0,?,?)");
				stmt.setString(1, stationId);
				stmt.setString(2, rfidId);
				stmt.setString(3, tranTime);
				stmt.setString(4, productId);
				stmt.setString(5, productName);
				stmt.setInt(6, modpoints);
				stmt.setString(7, staffId);
				int status = stmt.executeUpdate();
				// The balance is adjusted only when the insert reports exactly one row, so the
				// balance moves only when its tran record was written. The same signed modpoints
				// value is added, so negative values lower the balance.
				if (status == 1)
				{
					stmt.close();
					stmt = Bootstrap.getStockConnection().prepareStatement("update rfid set balance=balance+? where rfid_id=?");
					stmt.setInt(1, modpoints);
					stmt.setString(2, rfidId);
					stmt.executeUpdate();
				}
			}
		} catch (Exception ex) {
			// Errors are only printed, and the method returns nothing, so callers such as
			// updateVoidTime cannot tell whether points were changed.
			System.err.println("rfid_modify :" + ex);
		} finally {
			try {
				// The finally block closes whichever statement was last prepared; when stmt was
				// never set, the resulting exception is swallowed here.
				stmt.close();
			} catch (Exception ignore) {
			}
		}
    }
    
     /**
	 * 依條碼或商品代號查詢商品.
	 * @param barCode 條碼或商品代號
	 * @return {商品代號, 商品名稱, 成本}
	 */		
	public static String[] findProductByBarcode(String barCode)
	{       
		// An empty code returns three empty strings without touching the database.
		if (barCode.length() == 0)
			return new String[]{"","",""};
		
        // d_prd_[ROC yyy]下查詢商品
        tableSuffix = DataUtil.getRocYear();
        String tableName = "d_prd_"+tableSuffix;            
               
		Connection conn = Bootstrap.getReportConnection();
		ResultSet rs;
		PreparedStatement stmt = null;
		// If no lookup matches, the result is the code itself, with an empty name and price.
		String productId = barCode;
		String productName = "";
		String productPrice = "";
		
		try
		{
			// 近一年度.
			stmt = conn.prepareStatement("SELECT * FROM "+tableName+" where barcode=? and length(name)>0");
			stmt.setString(1, barCode);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				productId = rs.getString("id");
				productName = rs.getString("name");
                double price = rs.getDouble("cost");
                price = DataUtil.roundTo(price,3);
                // The cost is passed through DataUtil.roundTo with 3, then turned into text by
                // string concatenation, so a cost of 12.5 comes back as "12.5".
                productPrice = price+"";
			}          
			rs.close();
			stmt.close();
			
			// Second match: the code as a product id, which keeps productId equal to the code.
			if (productName.length() == 0)
			{
				stmt = conn.prepareStatement("SELECT * FROM "+tableName+" where id=?  and length(name)>0");
				stmt.setString(1, barCode);
				rs = stmt.executeQuery();
				if (rs.next())
				{
					productName = rs.getString("name");                    
                    double price = rs.getDouble("cost");
                    price = DataUtil.roundTo(price,3);
                    productPrice = price+"";
				}
				rs.close();
				stmt.close();
			}
            
            // Third match: an active barcode_product mapping in the main database gives a product
            // id, which is then looked up by id in the same d_prd_ table. This step only runs when
            // a main connection exists.
            if(productName.length() == 0 && Bootstrap.getMainConnection() != null) {
                // search product from main db barcode_product table.
                String matchProductId = "";
                String sql = "select * from barcode_product where barcode=? and active=1";
                PreparedStatement mainStmt = Bootstrap.getMainConnection().prepareStatement(sql);
                mainStmt.setString(1, barCode);
                ResultSet rs2 = mainStmt.executeQuery();
                if(rs2.next()) {
                    matchProductId = rs2.getString("product_id");
                }
                rs2.close();
                mainStmt.close();
                if(matchProductId.length() > 0) {
                    // search d_prd_[roc yyy] id = productId.
                    stmt = conn.prepareStatement("select * from " + tableName + " where id=? and length(name)>0");
                    stmt.setString(1, matchProductId);
                    rs2 = stmt.executeQuery();
                    if(rs2.next()) {
                        productId = rs2.getString("id");
                        productName = rs2.getString("name");
                        double price = rs2.getDouble("cost");
                        price = DataUtil.roundTo(price,3);
                        productPrice = price+"";
                    }
                    rs2.close();
                }                
            }
		} catch (Exception ex) {
			// Any failure is only printed, and the values found before it are still returned.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + ex);
		} finally {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}
		return new String[]{productId,productName,productPrice};
	}
	
	/**
	 * 查詢供應商名稱.
	 * @param supplyId:String
	 * @return supplyName:String
	 */
	public static String getSupplyName(String supplyId)
	{
		Connection conn = Bootstrap.getReportConnection();
		ResultSet rs;
		PreparedStatement stmt = null;
		String supplyName = "";

		try
		{
			stmt = conn.prepareStatement("SELECT * FROM d_prd_supply where supply_id=?");
			stmt.setString(1, supplyId);
			rs = stmt.executeQuery();
			// Only the first matching row is used; an unknown id or a query error leaves the empty
			// string.
			if (rs.next()) {
				supplyName = rs.getString("supply_name");
            }
			rs.close();			
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + ex);
		} finally {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}

		return supplyName;
	}

	/**
	 * Shows a progress window while the inventory detail is built in a background thread.
	 * @param tranTime:String
	 * @return the result reported by the background thread
	 */
	public static boolean showInventoryProgress(String tranTime,String classValue,String exgId,String startID,String endID,String startBarcode,String endBarcode)
	{
		finished = false;

		try
		{
			Display disp = Display.getDefault();
			// An application-modal, bordered shell blocks input to other windows while the
			// progress is shown.
			Shell progress = new Shell(SWT.BORDER | SWT.APPLICATION_MODAL);
			final Monitor[] monitors = disp.getMonitors();
			progress.setSize(500, 60);
			// The window is centred on the first monitor, and Math.max keeps it from starting
			// before that monitor's origin. On a 1920-pixel-wide monitor, for example, x is offset
			// by (1920 - 500) / 2 = 710.
			progress.setBounds(
				monitors[0].getBounds().x + Math.max( 0, (monitors[0].getBounds().width - 500) / 2),
				monitors[0].getBounds().y + Math.max( 0, (monitors[0].getBounds().height -60) / 2),
				500, 60);
			progress.setBackground(new Color(disp, new RGB(64,128,128)));
			progress.addPaintListener(new BorderPainter(progress, disp));
			ProgressBar bar = new ProgressBar(progress, SWT.SMOOTH);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			// A 6-pixel inset on each side fills the shell: 6 + 488 + 6 = 500 wide and 6 + 48 + 6
			// = 60 high.
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ProgressBarPainter(bar, disp));

			// The thread gets the display, bar and shell plus all filter arguments; it is started
			// before the shell opens, and this method never disposes the shell itself.
			QueryThread thread = new QueryThread(disp,bar, progress,tranTime,classValue,exgId,startID,endID,startBarcode,endBarcode);
			thread.start();
			progress.setActive();
			progress.open();
			// Standard SWT event loop: it dispatches UI events, including the bar updates posted
			// with syncExec, and sleeps when idle until the shell is disposed.
			while (!progress.isDisposed()) {
				if (!disp.readAndDispatch()) {
					disp.sleep();
				}
			}
		} catch (Exception ignore) {
		}
		// Exceptions while building or running the window are ignored, and the flag's current
		// value is returned.
		return finished;
	}

	/**
	 * Query data to calculate inventory
	 * @param tranTime:String
	 * @return true/false
	 */
	public static boolean insertInventoryDetail(String tranTime,String classValue,String exgId,String startID,String endID,String startBarcode,String endBarcode,ProgressBar bar)
	{
		boolean status = false;
		PreparedStatement stmt = null;		
		PreparedStatement stmt1 = null;		

		try
		{
			String columnName = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_ivtx_detl");
			PreparedStatement ps2 = Bootstrap.getReportConnection().prepareStatement(columnName);
			
			// the ROC year of the transaction selects the d_prd table.
			int tranYear = Integer.valueOf(tranTime.substring(0, 4)).intValue() - 1911;			
			String tranRocYear = DataUtil.padInt(tranYear, 3);
			String tableName = "d_prd_" + tranRocYear;
			
			// When that year's product table does not exist, nothing is done and false is returned
			// without an error message.
			if(DbUtil.tableExists(Bootstrap.getReportConnection(), tableName)) {
				int total = 0;
				int record = 0;
				// values bound to the filter placeholders, in order
				Vector params = new Vector();
				
				// The placeholder values are collected in the same order the filter pieces are
				// appended (id range, class, exchange id, barcode range); the count and the row
				// query both reuse that list, so the two must stay in step.
				String id = " id>=? and id<=?"; 
				// The id range applies only when both ends are given; otherwise any non-empty id
				// matches.
				if (startID.length() <= 0 || endID.length() <= 0)
					id = " length(id)>0";
				else {
					params.addElement(startID);
					params.addElement(endID);
				}
				
				String classAppend = ""; 
				if (classValue.length() == 3) {
					classAppend = " and class=?";
					params.addElement(classValue);
				}

				String exgAppend = "";
				// A three-character exchange id must match exactly, while one or two characters
				// match anywhere inside exg_eid; an empty or longer value adds no filter.
				if (exgId.length() == 3) {
					exgAppend = " and exg_eid=?";
					params.addElement(exgId);
				}
				else if (exgId.length() > 0 && exgId.length() <= 2) {
					exgAppend = " and exg_eid like ?";
					params.addElement("%" + exgId + "%");
				}
				
				String barcodeAppend = "";
				if (startBarcode.length() > 0 && endBarcode.length() > 0) {
					barcodeAppend = " and (barcode>=? and barcode<=?)";
					params.addElement(startBarcode);
					params.addElement(endBarcode);
				}
				
				// The count uses the same filter as the row query below, so total equals the
				// number of rows the loop visits and the percentage ends just under 100.
				stmt = Bootstrap.getReportConnection().prepareStatement("SELECT count(*) FROM " + tableName 
						+ " where " + id + " and stock_fg<>'Y'"
						+ classAppend + exgAppend + barcodeAppend + " and strpos(mark,'X')=0");
				for (int i = 0; i < params.size(); i++)
					stmt.setString(i + 1, (String)params.get(i));
				ResultSet rs = stmt.executeQuery();
				
				if (rs.next())
					total = rs.getInt(1);
				rs.close();
				stmt.close();
				
				int seq = 1;
				// New detail rows continue after the highest seq already stored for this
				// tran_time, so a second run appends rather than restarting at 1.
				stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivtx_detl where tran_time=? order by seq desc");
				stmt.setString(1, tranTime);
				rs = stmt.executeQuery();				
				if (rs.next())
					seq = rs.getInt("seq") + 1;
				rs.close();
				stmt.close();
					
				stmt = Bootstrap.getReportConnection().prepareStatement("SELECT id,name,barcode,stock_real FROM " + tableName 
						+ " where " + id + " and stock_fg<>'Y'"
						+ classAppend + exgAppend + barcodeAppend
						+ " and strpos(mark,'X')=0"
						+ " order by id");
				for (int i = 0; i < params.size(); i++)
					stmt.setString(i + 1, (String)params.get(i));
				rs = stmt.executeQuery();
				stmt1 = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivtx_detl where tran_time=? and id=?");
				while (rs.next())
				{
					if (total > 0)
					{
						// Post-increment means the first row shows 0 percent: with a total of 200,
						// the 51st row shows 100 * 50 / 200 = 25.
						int percent = 100*record++/total;
						// syncExec runs setSelection on the display thread and waits for it, which
						// lets this method update the bar from a non-UI thread; percent is a fresh
						// local each time round, so the lambda can capture it.
						bar.getDisplay().syncExec(() -> bar.setSelection(percent));
					}
					
					String productId = rs.getString(1);
					String productName = rs.getString(2);
					String barcode = rs.getString(3);
					int qtyOld = rs.getInt(4);
					
					stmt1.setString(1, tranTime);
					stmt1.setString(2, productId);
					ResultSet rs2 = stmt1.executeQuery();
					boolean isadd = !rs2.next();
					rs2.close();
					// Products that already have a row for this tran_time are skipped, so
					// rerunning the same stocktake only adds new products.
					if (isadd)
					{
						ps2.setString(1,tranTime);               //交易時間
						ps2.setInt(2,seq++);                     //順序號碼
						ps2.setString(3,productId);              //商品代號
						ps2.setString(4,productName);            //商品名稱
						ps2.setString(5,barcode);                //barCode_id
						ps2.setInt(6,qtyOld);                    //舊庫存數量
						// The 999999 new-quantity value is the uncounted marker that
						// applyStockAdjustment tests with startsWith("99999").
						ps2.setInt(7,999999);                    //新庫存數量
						ps2.setString(8, "");                   //備註
						ps2.addBatch();
					}				
				}
				rs.close();
				
				Bootstrap.getReportConnection().setAutoCommit(false);
				ps2.executeBatch();
				Bootstrap.getReportConnection().setAutoCommit(true);
				ps2.close();
				status = true;
			}
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + ex);
			DbUtil.rollback(Bootstrap.getReportConnection());
		} finally {
			try {
				stmt.close();
				stmt1.close();
			} catch (Exception ignore) {
			}
		}
		return status;
	}

	/**
	 * Update inventory quantities.
	 * @param tranTime
	 * @param v rows of {id or barcode, new quantity}
	 * @return true when the batches were executed
	 */
	public static boolean updateInventoryQuantities(String tranTime,Vector v)
	{
		boolean status = false;
		String[] columnValue;

		try
		{                        
            // clear qty_machine for the whole transaction first
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement("update d_prd_ivtx_detl set qty_machine=? where tran_time=?");
            ps.setString(1, "");
            ps.setString(2, tranTime);
            ps.addBatch();
            
            String sqlText = "update d_prd_ivtx_detl set qty_new=?,qty_machine=? where tran_time=? and id=?";
            String barcodeSqlText = "update d_prd_ivtx_detl set qty_new=?,qty_machine=? where tran_time=? and barcode=?";
			PreparedStatement ps2 = Bootstrap.getReportConnection().prepareStatement(sqlText);
			PreparedStatement ps2a = Bootstrap.getReportConnection().prepareStatement(barcodeSqlText);
			for (int i=0;i < v.size();i++)
			{
				columnValue = (String[])v.get(i);
				// Progress advances once per input row, counting from 1, even for rows that are
				// skipped.
				Bootstrap.reportState.setProgress(i + 1);

				// Only two-element rows (id or barcode, quantity) are used; any others are
				// skipped.
				if (columnValue.length != 2)
					continue;
				String id = columnValue[0].replace(" ", "");
				columnValue[1] = columnValue[1].replace(" ", "");
				// Spaces are removed first. An empty quantity or one containing "-" becomes 0, so
				// "-5" is stored as 0; other non-numeric text throws, and the whole update returns
				// false.
				int qtyNew = columnValue[1].length() > 0 && !columnValue[1].contains("-") ? Integer.valueOf(columnValue[1]).intValue() : 0;
								
                int qtyOld = 0;
                
                // shorter values are product ids, longer ones barcodes
                if(id.length() < 6) {
                    PreparedStatement query = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivtx_detl where tran_time=? and id=?");
                    query.setString(1, tranTime);
                    query.setString(2, id);
                    ResultSet rs = query.executeQuery();                                    
                    // The old quantity comes from the seeded detail row, or 0 when no row matches.
                    if (rs.next())
                        qtyOld = rs.getInt("qty_old");
                    rs.close();
                    query.close();

                    String qtyMachine = "";
                    // The label is a gain or loss word followed by the signed difference: new 12
                    // against old 10 gives a gain of 2, new 7 against old 10 gives a loss of -3,
                    // and equal quantities leave it empty.
                    if(qtyNew > qtyOld) {
                        qtyMachine = "盤盈 " + (qtyNew - qtyOld);
                    }
                    else if(qtyNew < qtyOld) {
                        qtyMachine = "盤虧 " + (qtyNew - qtyOld);
                    }
                     
                    ps2.setInt(1, qtyNew);
                    ps2.setString(2, qtyMachine);
                    ps2.setString(3, tranTime);
                    ps2.setString(4, id);
                    ps2.addBatch();                    
                }
                else {
                    PreparedStatement query = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_ivtx_detl where tran_time=? and barcode=?");
                    query.setString(1, tranTime);
                    query.setString(2, id);
                    ResultSet rs = query.executeQuery();                                    
                    if (rs.next())
                        qtyOld = rs.getInt("qty_old");
                    rs.close();
                    query.close();
                                
                    String qtyMachine = "";
                    if(qtyNew > qtyOld) {
                        qtyMachine = "盤盈 " + (qtyNew - qtyOld);
                    }
                    else if(qtyNew < qtyOld) {
                        qtyMachine = "盤虧 " + (qtyNew - qtyOld);
                    }
                                      
                    ps2a.setInt(1, qtyNew);
                    ps2a.setString(2, qtyMachine);
                    ps2a.setString(3, tranTime);
                    ps2a.setString(4, id);
                    ps2a.addBatch();                    
                }
            }
            
            Bootstrap.getReportConnection().setAutoCommit(false);
			ps.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
			ps.close();                         
            
            // Both update batches run only after the clearing batch has been executed, in a second
            // auto-commit-off span.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps2.executeBatch();
            ps2a.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps2.close();            
            ps2a.close();            
            status = true;
		} catch (Exception ex) {
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : " + ex);
            DbUtil.rollback(Bootstrap.getReportConnection());
		}
		return status;
	}

	/**
	 * Update stock real.
	 * @param tranTime
	 * @param tranNo
	 * @param v inventory rows
	 * @param checkAll also apply rows without a counted quantity
	 * @return true when the adjustment was saved
	 */
	public static boolean applyStockAdjustment(String tranTime,String tranNo,Vector v,boolean checkAll)
	{
		boolean status = false;
		PreparedStatement stmt = null;		
		String[] columnValue;

		try
		{
            Vector productId = new Vector();
			// The first three characters of tranNo pick the product table d_prd_ plus that prefix,
			// and the same prefix is passed to DbUtil.insertPrdCorrect at the end.
			String classValue = tranNo.substring(0, 3);
			String productTable = "d_prd_" + classValue;
			String columnName = "";
			
			// stock_modi and stock_real are both shifted by the same signed difference.
			columnName = "update "+productTable+" set stock_modi=stock_modi+?,stock_real=stock_real+? where id=?";
			String orderColumn = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_iox");
			String detlColumn = DbUtil.buildInsertSql(Bootstrap.getReportConnection(), "d_prd_iox_detl");
			PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement(orderColumn);
			PreparedStatement ps2 = Bootstrap.getReportConnection().prepareStatement(detlColumn);
			PreparedStatement ps3 = Bootstrap.getReportConnection().prepareStatement(columnName);
			stmt = Bootstrap.getReportConnection().prepareStatement("update d_prd_ivtx set iox_time=? where tran_time=?");						
			
			String tranDate = DataUtil.getDateTime();
			ps.setString(1, tranTime);				//交易時間
			ps.setString(2, tranNo);				//來源(單)據號碼
			// The header memo includes checkAll as the text true or false.
			ps.setString(3, "盤點(未盤"+checkAll+")");		//一般註解
			ps.setString(4, tranDate);				//記錄時間
			ps.setString(5, Bootstrap.settings.getOperatorId());		//操作人員
			ps.setString(6, "盤點");					//入庫原因
			ps.setString(7, "");						//出庫原因
			ps.addBatch();
						
			int seq = 1;

			for (int i=0;i < v.size();i++)
			{
				columnValue = (String[])v.get(i);

				// Each row is read positionally: index 1 is the id, 2 the barcode, 4 the old
				// quantity and 5 the new quantity, so the other indexes are not used here.
				String id = columnValue[1];
				String barcode = columnValue[2];
				String qtyOld = columnValue[4];
				String qtyNew = columnValue[5];
				
				// Without checkAll, rows with no counted quantity or the 999999 placeholder are
				// skipped. With checkAll, those rows count as 0, so the stock drops by the whole
				// old quantity.
				if(!checkAll) {
					if(qtyNew.length() == 0 || qtyNew.startsWith("99999"))
						continue;
				}
				
				int qty1 = qtyOld.length() == 0 ? 0 : Integer.valueOf(qtyOld).intValue();
				int qty2 = qtyNew.length() == 0 || qtyNew.startsWith("99999") ?0 : Integer.valueOf(qtyNew).intValue();				
				// For an old quantity of 8, a new value of "5" gives -3, while "999999" gives -8
				// under checkAll; a difference of 0 writes nothing.
				int qty = qty2 - qty1;
				
				if (qty != 0)
				{
					ps2.setString(1,tranTime);  //交易時間
					// Detail seq restarts at 1 on every call and only counts rows that changed.
					ps2.setInt(2,seq++);  //順序號碼
					ps2.setString(3,id);  //商品代號
					ps2.setString(4,barcode);
					ps2.setInt(5,qty);   //庫存調整量
					ps2.setString(6, "");
					ps2.addBatch();
					productId.addElement(id);
				
					ps3.setInt(1,qty);
					ps3.setInt(2,qty);				
					ps3.setString(3,id);
					ps3.addBatch();
				}
				
			}
			
			// The product stock updates, header and details all run inside one auto-commit-off
			// span, in that order.
			Bootstrap.getReportConnection().setAutoCommit(false);
			ps3.executeBatch();
			ps.executeBatch();
			ps2.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);
			ps.close();
			ps2.close();
			ps3.close();
			
			// The stocktake header is stamped with the same record time as the movement header,
			// after auto-commit is back on.
			stmt.setString(1, tranDate);
			stmt.setString(2, tranTime);
			stmt.executeUpdate();                
			// status is already true here, so an exception thrown during the loop below is logged
			// and rolled back, but the method still returns true.
			status = true;			
			
			for (int i=0;i < productId.size();i++)
				DbUtil.insertPrdCorrect(tranNo.substring(0, 3), (String)productId.get(i));
			
		} catch (Exception ex) {
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : " + ex);            
            DbUtil.rollback(Bootstrap.getReportConnection());
		} finally {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}
		return status;
	}                
}

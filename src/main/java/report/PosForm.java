package report;

import app.report.DataUtil;
import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

//收銀機表單類別
public final class PosForm extends Thread implements Runnable {
	Shell shell;
	
	SwtImageBuffer options = new SwtImageBuffer();
	
	String shift = "";
	
	//Vector型態變數
	Vector column, reserve, payitem;
	
	//表單組件
	private Group group;
	
	// 主檔與明細檔的資料表名稱
	String tableName1, tableName2;
	
	//Connection
	private Connection conn;
	
	String errorMessage = "";
	
	// 新增主檔與明細檔所用的 SQL
	private String insertSql1 = "", insertSql2 = "";
	
	/**
	 * Maps a status code to its display text; an unknown code comes back unchanged, and an empty
	 * string skips the table. A null status throws.
	 */
	static String getStatusText(String status) {
		//狀態說明
		String result = status;
		
		if (status.length() > 0) {
			String statusArray[][] = { {"100", "交易有效\n\n交班前用【F1~F3】登打\n同島用【F2】新增登打"},
					{"101", "交易有效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打"},
					{"102", "交易有效\n交班前用【F1~F3】登打\n用【F1】更正補開登打"},
					{"103", "交易有效\n交班前用【F1~F3】登打\n用【F3】將作廢恢復"},
					{"110", "交易有效\n交班後用【F4~F6】登打\n同島用【F5】沖帳新增登打"},
					{"111", "交易有效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打"},
					{"112", "交易有效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打"},
					{"113", "交易有效\n交班後用【F4~F6】登打\n用【F6】將作廢恢復"},
					{"114", "交易有效\n交班後用【F4~F6】登打\n跨班或跨日沖帳"},
					{"118", "交易有效\n交班後用【 站務新增交易】"},
					{"201", "交易無效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打"},
					{"202", "交易無效\n交班前用【F1~F3】登打\n用【F1】更正補開登打"},
					{"203", "交易無效\n交班前用【F1~F3】登打\n用【F3】作廢"},
					{"211", "交易無效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打"},
					{"212", "交易無效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打"},
					{"213", "交易無效\n交班後用【F4~F6】登打\n用【F6】作廢"},
					{"214", "交易無效\n交班後用【F4~F6】登打\n跨班或跨日沖帳"} };
			
			for (int i = 0; i < statusArray.length; i++) {
				if (statusArray[i][0].equals(status)) {
					result = statusArray[i][1];
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the customer short name from the inventory or main system depending on uuNetwork.
	 * Returns "" when there is no row or on error; in inventory mode a null short name falls back
	 * to the id.
	 */
	static String lookupCustomerName(String customerId) {
		//從客戶資料檔取出收銀機現場登打所需要顯示的客戶名稱
		String result = "";
		
		PreparedStatement stat = null;
		ResultSet rs;
		
		try {
			if (AppContext.settings.uuNetwork) {
				//客戶資料檔位於庫存系統
				stat = AppContext.getInventoryConnection().prepareStatement("SELECT * FROM customer where CustNumb=?");
				stat.setString(1, customerId);
				rs = stat.executeQuery();
				if (rs.next()) {
					result = rs.getString("Sname");
					// Only the inventory branch substitutes the id; the main-system branch returns
					// whatever the charset helper yields.
					if (result == null)// 客戶簡稱
						result = customerId;
				}
				rs.close();
			} else {
				//其它場所，客戶資料檔位於業務系統
				String legacyCharset = AppContext.settings.legacyCharset;
				stat = AppContext.getMainConnection().prepareStatement("SELECT * FROM customer where cust_id=?");
				stat.setString(1, customerId);
				rs = stat.executeQuery();
				if (rs.next())
					result = DbUtil.getStringByName(rs, "m_name", legacyCharset);// 客戶簡稱
				rs.close();
			}
		} catch (Exception theException) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
		} finally // 一定要執行關閉物件
		{
			// stat stays null if getting the connection fails; the resulting exception is
			// swallowed here.
			try {
				stat.close();
			} catch (Exception ignoredException) {
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the product class, or "" if none is found or on error. In uuNetwork mode an unfound
	 * product defaults to "102", and ids starting with "MG" or "DO-P" are "101" without a query.
	 */
	static String lookupProductClass(String productId) {
		//從商品資料檔取出收銀機現場登打所需要的商品類別
		String result = "";
		
		PreparedStatement statement = null;
		ResultSet rs;
		
		try {
			AppSettings settings = AppContext.settings;
			if (settings.uuNetwork) {
				result = "102";
				
				if (productId.startsWith("MG") || productId.startsWith("DO-P"))
					result = "101";
				else {
					statement = AppContext.getInventoryConnection().prepareStatement("SELECT class FROM product where product_id=?");
					statement.setString(1, productId);
					rs = statement.executeQuery();
					if (rs.next())
						result = rs.getString(1); // 商品類別
					rs.close();
				}
			} else { // 其它場所
				statement = AppContext.getMainConnection().prepareStatement("SELECT class FROM product where product_id=?");
				statement.setString(1, productId);
				rs = statement.executeQuery();
				if (rs.next())
					result = rs.getString(1); // 商品類別
				rs.close();
			}
		} catch (Exception theException) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
		} finally // 一定要執行關閉物件
		{
			try {
				statement.close();
			} catch (Exception ignoredException) {
			}
		}
		
		return result;
	}
	
	/**
	 * Validates customer, car, products and duplicate keys in order, stopping at the first
	 * message, then inserts one main row and up to two detail rows. Returns "" on success,
	 * otherwise a message ending with a newline, or "資料存取錯誤" on any exception.
	 */
	final String recordTransaction(String island, String gunNo, String transactionDate, String recordType,
			String transactionKind, String customerId, String carNumber, String productClass1, String productId1,
			double price1, double actualSales1, int sales1, String purchaseNumber1, String productClass2,
			String productId2, double price2, double actualSales2, int sales2, String purchaseNumber2) {
		// 取得新增主檔與明細檔的 SQL
		if (insertSql1.length() == 0)
			insertSql1 = DbUtil.buildInsertSql(conn, tableName1);
		if (insertSql2.length() == 0)
			insertSql2 = DbUtil.buildInsertSql(conn, tableName2);
		
		String cardKind, cardId, dataKind = recordType;
		
		// A customer forces data kind "903", but kinds "801", "802" and "835" then override it
		// with "900"; the main row still writes "903" whenever a customer is given.
		if (customerId.length() > 0)
			dataKind = "903";
		if (transactionKind.equals("801") || transactionKind.equals("802") || transactionKind.equals("835"))
			dataKind = "900";
		
		// Initial variables
		String retVal = "";
		
		AppSettings settings;
		// 建立 Connection
		Connection connection = (settings = AppContext.settings).uuNetwork ? AppContext.getInventoryConnection()
				: AppContext.getMainConnection();
		
		Statement stat = null, stat2 = null, stat3 = null;
		
		try {
			stat = connection.createStatement();
			stat2 = AppContext.getReportConnection().createStatement();
			
			if ((settings = AppContext.settings).uuNetwork)
				stat3 = AppContext.getInventoryConnection().createStatement();
			
			String legacyCharset = (settings = AppContext.settings).legacyCharset;
			
			PreparedStatement query;
			
			if (customerId.length() > 0) {
				if ((settings = AppContext.settings).uuNetwork) { // 客戶資料位於庫存系統
					query = stat.getConnection().prepareStatement("SELECT * FROM customer where  CustNumb=?");
					query.setString(1, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "無 簽帳客戶代碼 " + customerId + "\n";
					rs.close();
					query.close();
				} else {
					query = stat.getConnection().prepareStatement("SELECT * FROM customer where cust_id=?");
					query.setString(1, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "無 簽帳客戶代碼 " + customerId + "\n";
					rs.close();
					query.close();
				}
			}
			
			// The car check runs only when a valid customer and a car number are both given; an
			// empty car number skips it.
			if (retVal.length() == 0 && customerId.length() > 0 && carNumber.length() > 0) {
				if ((settings = AppContext.settings).uuNetwork) { // 客戶資料位於庫存系統
					query = stat.getConnection().prepareStatement("SELECT * FROM cardatas where Car_Numb=? and CustNumb=?");
					query.setString(1, carNumber);
					query.setString(2, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "簽帳客戶 " + customerId + " 無 車號 " + carNumber + "\n";
					rs.close();
					query.close();
				} else {
					query = stat.getConnection().prepareStatement("SELECT * FROM car_data where cust_id=? and car_no=?");
					query.setString(1, customerId);
					query.setString(2, carNumber);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "簽帳客戶 " + customerId + " 無 車號 " + carNumber + "\n";
					rs.close();
					query.close();
				}
			}
			
			String productName1 = "", productName21 = "";
			int productTaxType1 = 0, productTaxType2 = 0;
			
			if (retVal.length() == 0) {
				if (productId1.length() > 0) {
					if ((settings = AppContext.settings).uuNetwork) {
						// In this mode products come from the inventory connection through stat3,
						// which is created only when uuNetwork is set.
						query = stat3.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId1);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId1 + "\n";
						else {
							productName1 = rs.getString("product_name");
							// The class read from the product table replaces the caller's
							// productClass1 and so decides the gallon, liter and return buckets
							// below.
							productClass1 = rs.getString("class");
							productTaxType1 = rs.getInt("tax_type");
						}
						
						rs.close();
						query.close();
					} else {
						query = stat.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId1);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId1 + "\n";
						else {
							productName1 = DbUtil.getStringByName(rs, "name", legacyCharset);// 商品名稱
							productClass1 = rs.getString("class");// 類別代號
							productTaxType1 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					}
				}
				if (productId2.length() > 0) {
					if ((settings = AppContext.settings).uuNetwork) {
						query = stat3.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId2);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId2 + "\n";
						else {
							productName21 = rs.getString("product_name");// 商品名稱
							productClass2 = rs.getString("class");// 類別代號
							productTaxType2 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					} else {
						query = stat.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId2);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId2 + "\n";
						else {
							productName21 = DbUtil.getStringByName(rs, "name", legacyCharset);// 商品名稱
							productClass2 = rs.getString("class");// 類別代號
							productTaxType2 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					}
				}
			}
			
			// One main row is allowed per shift, island, gun and date-time; a second call with the
			// same key is rejected.
			if (retVal.length() == 0) {
				query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName1
						+ " where shift=? and island=? and gun_no=? and tran_time=?");
				query.setString(1, shift);
				query.setString(2, island);
				query.setString(3, gunNo);
				query.setString(4, transactionDate);
				ResultSet rs = query.executeQuery();
				if (rs.next())
					retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 資料\n";
				rs.close();
				query.close();
			}
			
			// Seq numbers pack to the front: with product 1 present the lines are 1 and 2; without
			// it, product 2 alone becomes seq 1. The duplicate checks and detail inserts must use
			// these same values.
			int seq1_int = (productId1.length() > 0) ? 1 : 0;
			int seq2_int = (productId1.length() > 0) ? 2 : 1;
			
			if (retVal.length() == 0) {
				if (productId1.length() > 0) {
					query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName2
							+ " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
					query.setString(1, shift);
					query.setString(2, island);
					query.setString(3, gunNo);
					query.setString(4, transactionDate);
					query.setInt(5, seq1_int);
					ResultSet rs = query.executeQuery();
					if (rs.next())
						retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 序號 1 的資料\n";
					rs.close();
					query.close();
				}
				if (productId2.length() > 0) {
					query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName2
							+ " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
					query.setString(1, shift);
					query.setString(2, island);
					query.setString(3, gunNo);
					query.setString(4, transactionDate);
					query.setInt(5, seq2_int);
					ResultSet rs = query.executeQuery();
					if (rs.next())
						retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 序號 2 的資料\n";
					rs.close();
					query.close();
				}
			}
			
			if (retVal.length() == 0) {
				int gallon = 0, liter = 0, returns = 0, taxFee = 0;
				int actualSales = 0;
				
				// Only positive quantities count toward the total; negative ones are booked below
				// as gallon or liter deductions by product class.
				if (sales1 > 0)
					actualSales = actualSales + sales1;
				if (sales2 > 0)
					actualSales = actualSales + sales2;
				
				// For kind "803" a numeric purchase number replaces the summed sales and the gap
				// becomes the tax fee. Example: sales 950, purchase "1000" gives taxFee 50 and
				// actualSales 1000, so free is still 950 before other deductions.
				if (transactionKind.equals("803") && purchaseNumber1.length() > 0
						&& DataUtil.isDigits(purchaseNumber1)) {
					taxFee = Integer.valueOf(purchaseNumber1).intValue() - actualSales;
					actualSales = Integer.valueOf(purchaseNumber1);
				}
				
				if (productClass1.equals("131") && sales1 < 0)
					gallon = gallon + Math.abs(sales1);
				if (productClass2.equals("131") && sales2 < 0)
					gallon = gallon + Math.abs(sales2);
				
				if (productClass1.equals("132") && sales1 < 0)
					liter = liter + Math.abs(sales1);
				if (productClass2.equals("132") && sales2 < 0)
					liter = liter + Math.abs(sales2);
				
				// Class "121" subtracts the signed quantity whatever its sign, so a sales1 of -30
				// adds 30 to returns.
				if (productClass1.equals("121") && sales1 != 0)
					returns = returns - sales1;
				if (productClass2.equals("121") && sales2 != 0)
					returns = returns - sales2;
				
				cardKind = "1";
				cardId = "118";
				
				// Net amount = total sales minus gallon, liter, returns and tax fee. Example:
				// sales 500 and 0, product 2 class "131" with sales2 -100, so actualSales 500,
				// gallon 100, free 400. A negative result only adds a message and nothing is
				// written.
				int free = actualSales - gallon - liter - returns - taxFee;
				if (free < 0) {
					retVal += "實收金額 " + free + " 小於零 \n";
				}
				
				if (free >= 0) {
					PreparedStatement p_posmain = conn.prepareStatement(insertSql1);
					PreparedStatement p_posde = conn.prepareStatement(insertSql2);
					
					// 收銀機主檔
					p_posmain.setString(1, shift); // 班次
					p_posmain.setString(2, island); // 島別
					p_posmain.setString(3, gunNo); // 槍號
					p_posmain.setString(4, transactionDate); // 日期時間
					p_posmain.setInt(5, actualSales);
					p_posmain.setInt(6, gallon);
					p_posmain.setInt(7, liter);
					p_posmain.setDouble(8, returns);
					p_posmain.setDouble(9, taxFee);
					p_posmain.setInt(10, free);
					p_posmain.setString(11, cardKind);
					p_posmain.setString(12, (customerId.length() > 0 ? "903" : dataKind));
					p_posmain.setString(13, transactionKind);
					p_posmain.setString(14, cardId);
					p_posmain.setString(15, customerId); // 客戶
					p_posmain.setString(16, carNumber); // 車號
					p_posmain.setString(17, "");
					p_posmain.setString(18, "");
					p_posmain.setString(19, "");
					p_posmain.setString(20, "");
					p_posmain.setString(21, "");
					p_posmain.setInt(22, 0);
					p_posmain.setInt(23, 0);
					p_posmain.setString(24, "");
					p_posmain.setString(25, "");
					p_posmain.setInt(26, 0);
					p_posmain.setDouble(27, 0);
					
					settings = AppContext.settings;
					p_posmain.setString(28, settings.exportFieldB);
					
					// The main row's tax type follows product 1 only: tax_type 0 gives "TX",
					// anything else "TF".
					p_posmain.setString(29, (productTaxType1 == 0) ? "TX" : "TF"); // 稅別
					p_posmain.setString(30, "");
					p_posmain.setString(31, "");
					p_posmain.setString(32, "");
					p_posmain.setInt(33, 0);
					p_posmain.setInt(34, 0);
					p_posmain.setString(35, "");
					p_posmain.setInt(36, 0);
					
					p_posmain.addBatch();
					
					// 收銀機明細檔
					if (productId1.length() > 0) {
						p_posde.setString(1, shift); // 班次
						p_posde.setString(2, island); // 島別
						p_posde.setString(3, gunNo); // 槍號
						p_posde.setString(4, transactionDate); // 日期時間
						p_posde.setInt(5, seq1_int); // 序號
						// Detail tax type is "TF" for kind "803" or tax_type 1, otherwise "TX", a
						// different rule from the main row.
						p_posde.setString(6, (transactionKind.equals("803") || productTaxType1 == 1) ? "TF"
								: "TX"); // 稅別
						p_posde.setString(7, productClass1); // 商品類別
						p_posde.setString(8, productId1); // 商品代號
						p_posde.setString(9, productName1); // 商品名稱
						p_posde.setDouble(10, price1);
						p_posde.setDouble(11, actualSales1);
						p_posde.setInt(12, sales1);
						p_posde.setString(13, purchaseNumber1);
						p_posde.setString(14, "");
						p_posde.addBatch();
					}
					
					if (productId2.length() > 0) {
						p_posde.setString(1, shift); // 班次
						p_posde.setString(2, island); // 島別
						p_posde.setString(3, gunNo); // 槍號
						p_posde.setString(4, transactionDate); // 日期時間
						p_posde.setInt(5, seq2_int); // 序號
						p_posde.setString(6, (transactionKind.equals("803") || productTaxType2 == 1) ? "TF"
								: "TX"); // 稅別
						p_posde.setString(7, productClass2); // 商品類別
						p_posde.setString(8, productId2); // 商品代號
						p_posde.setString(9, productName21); // 商品名稱
						p_posde.setDouble(10, price2);
						p_posde.setDouble(11, actualSales2);
						p_posde.setInt(12, sales2);
						p_posde.setString(13, purchaseNumber2);
						p_posde.setString(14, "");
						p_posde.addBatch();
					}
					
					// Auto-commit is switched off only around the two batches; if either fails,
					// the exception skips the switch back, so the connection stays in
					// manual-commit mode with nothing committed.
					conn.setAutoCommit(false);
					p_posmain.executeBatch();
					p_posde.executeBatch();
					conn.setAutoCommit(true);
					
					p_posmain.close();
					p_posde.close();
					
					// The shift log is written only after both batches ran, so a failed insert
					// leaves no log entry.
					DbUtil.saveShiftRecord("交易主檔&明細", "新增118", shift, island, gunNo, transactionDate, "", "", "");
				}
			}
		} catch (Exception theException) {
			retVal = "資料存取錯誤";
			
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
		} finally {
			try {
				if (stat != null)
					stat.close();
				if (stat2 != null)
					stat2.close();
				
				// stat3 exists only in uuNetwork mode; an error closing it is swallowed like the
				// others.
				if ((settings = AppContext.settings).uuNetwork)
					stat3.close();
			} catch (Exception theException) {
			}
		}
		
		return retVal;
	}
}

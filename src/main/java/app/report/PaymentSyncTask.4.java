package app.report;

import java.sql.ResultSet;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import app.graphics.SwtImageBuffer;

/**
 * Works on the transactions of one shift, held in shift, against the tables named by mainTable and
 * detailTable. Each row in a tranRows vector is a String[] of island, gun_no and tran_time, in
 * that order.
 */
public final class PaymentSyncTask extends Thread implements Runnable  {
	Shell shell;
	SwtImageBuffer options = new SwtImageBuffer();
	String shift="";
	Vector amountRows;
	private Group group;
	String mainTable;
	String detailTable;
	String remark = "";
	/**
	 * Deletes only those given transactions whose main row has an_mark "118". Returns how many
	 * were deleted, or -1 on any exception.
	 */
	final int deleteTransactions(Vector tranRows)
	{
		String def0118Msg = "班報交易明細刪除";
		
		Connection conn;
		PreparedStatement stm=null;
		ResultSet rs;
		String island,gun_no,tran_time;
		int c=0;
		try{
			conn=Bootstrap.getReportConnection();
			stm=conn.prepareStatement("SELECT * FROM " + mainTable 
						+ " where shift=? and island=? and gun_no=? and tran_time=?");
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				bindParams(stm, shift, island, gun_no, tran_time);
				rs = stm.executeQuery();
				// A key with no main row keeps anMark empty, so it is skipped rather than deleted.
				String anMark = "";
				if(rs.next())
				{
					anMark = rs.getString("an_mark");
				}
				rs.close();
				
				//only transactions marked 118 are deleted
				if(anMark.equals("118"))
				{
					// Each deleted key is appended after a "|" to the one log line written after
					// the loop.
					def0118Msg += "|" + island+" "+gun_no+" "+tran_time;
					runUpdate(conn, "delete from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?", shift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?", shift, island, gun_no, tran_time);
					if (Bootstrap.settings.transferSalesDetail && Bootstrap.settings.updateExchangeDetail)
					{
						// The island value is bound to the dot column here.
						runUpdate(conn, "delete from d_prd_out" + " where shift=?"
										  +" and dot=? and tran_time=?", shift, island, tran_time);
					}
					DataFunc.saveShiftRecord("交易主檔&明細", "刪除118", shift, island, gun_no, tran_time, "", "", "");
					c++;
				}
			}
			DataFunc.logMessage(def0118Msg);
		}catch(Exception ex){
			c=-1;
			System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}finally{
			try{stm.close();}catch(Exception ee){}
		}
		return c;
	}
	
	/**
	 * Moves the given transactions from the current shift to newShift in the same tables. Returns
	 * -9 if any key already exists under newShift, and then changes nothing. Otherwise it returns
	 * the number of rows moved, or -1 on an exception.
	 */
	final int changeShift(String newShift, Vector tranRows)
	{
		Connection conn;
		String island,gun_no,tran_time;
		int c=0;//失敗原因
		try{
			conn=Bootstrap.getReportConnection();
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				// The whole list is checked before any update, so one clash blocks every row.
				if(hasRow(conn, "SELECT * FROM " + mainTable + " where shift=?"
									  +" and island=? and gun_no=? and tran_time=?", newShift, island, gun_no, tran_time)) //變更後的班別主檔已有交易
				{
					c=-9;
				}
				if(hasRow(conn, "SELECT * FROM " + detailTable + " where shift=?"
									  +" and island=? and gun_no=? and tran_time=?", newShift, island, gun_no, tran_time)) //變更後的班別明細檔已有交易
				{
					c=-9;
				}
				
				if(c==-9)
				{
					break;
				}
			}
			
			if(c==0)
			{
				for(int i=0; i<tranRows.size(); i++)
				{
					island = ((String[])tranRows.get(i))[0];
					gun_no = ((String[])tranRows.get(i))[1];
					tran_time = ((String[])tranRows.get(i))[2];
					
					runUpdate(conn, "update " + mainTable + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", newShift, shift, island, gun_no, tran_time);
					runUpdate(conn, "update " + detailTable + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", newShift, shift, island, gun_no, tran_time);
					
					DataFunc.saveShiftRecord("交易主檔&明細", "更改班別", shift, island, gun_no, tran_time, "班別", shift, newShift);
					c++;
				}
			}
		}catch(Exception ex){
			c=-1;
			System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		
		return c;
	}
	
	/**
	 * Copies the given transactions from fromShift into the monthly tables of toShift and then
	 * removes them from the current tables. The return codes are the same as in changeShift.
	 */
	final int moveTransactions(String fromShift, String toShift, Vector tranRows)
	{
		Connection conn;
		String island,gun_no,tran_time;
		int c=0;//失敗原因
		try{
			conn=Bootstrap.getReportConnection();
			// The first five characters of toShift pick the target tables. For example, toShift
			// "11203A" gives d_tran_11203 and d_tran_detl_11203.
			String tableYM = "d_tran_"+toShift.substring(0,5);
			String detlTableYM = "d_tran_detl_"+toShift.substring(0,5);
			
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				if(hasRow(conn, "SELECT * FROM " + tableYM + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, island, gun_no, tran_time))
				{
					c=-9;
				}
				if(hasRow(conn, "SELECT * FROM " + detlTableYM + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, island, gun_no, tran_time))
				{
					c=-9;
				}
				
				if(c==-9)
				{
					break;
				}
			}
			
			if(c==0)
			{
				for(int i=0; i<tranRows.size(); i++)
				{
					island = ((String[])tranRows.get(i))[0];
					gun_no = ((String[])tranRows.get(i))[1];
					tran_time = ((String[])tranRows.get(i))[2];
					String sSQL = "insert into "+tableYM+" (select * from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?)";
					String sSQL2 = "insert into "+detlTableYM+" (select * from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?)";
					
					// The copies still carry fromShift, so the two updates below must run after
					// the inserts and match on fromShift. The source rows are deleted only after
					// the copies exist.
					runUpdate(conn, sSQL, fromShift, island, gun_no, tran_time);
					runUpdate(conn, sSQL2, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "update " + tableYM + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "update " + detlTableYM + " set shift=?"
							  		  + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?", fromShift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?", fromShift, island, gun_no, tran_time);
					// The log records the current shift field, not fromShift, as the shift the
					// action was taken on.
					DataFunc.saveShiftRecord("交易主檔&明細", "更改班別", shift, island, gun_no, tran_time, "班別", fromShift, toShift);
					c++;
				}
			}
		}catch(Exception ex){
			c=-1;
			System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		
		return c;
	}
	
	/**
	 * Returns true when dispenseDate falls inside an active s_invrange period for the month of
	 * tranTime. Any other length, no match or a query error gives false.
	 */
	static boolean isInInventoryRange(String dispenseDate, String tranTime)
	{
		boolean flag = false;
		if(dispenseDate.length()!=10 || tranTime.length()!=19)
		{
			return flag;
		}
		// Year and month are read at fixed offsets, so tranTime must look like "2023-04-15
		// 10:20:30". This gives yy "2023" and mm "04".
		String yy = tranTime.substring(0,4);
		String mm = tranTime.substring(5,7);
		String month = DataUtil.roundToBimonth(yy+mm);
		ResultSet rs;
		PreparedStatement stm=null;
		try{
			stm=Bootstrap.getTempConnection().prepareStatement("select * from s_invrange where month=? and void_fg=0 and ?>=inv_start and ?<=inv_end");
			
			// dispenseDate is compared as a string against inv_start and inv_end.
			bindParams(stm, month, dispenseDate, dispenseDate);
			rs =  stm.executeQuery();
			if(rs.next())
			{
				flag = true;
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		} finally {
			try{stm.close();}catch(Exception ee){}
		}
		return flag;
	}
	
	
	/**
	 * JDBC parameters are 1-based, so params[0] binds to the first "?".
	 */
	private static void bindParams(PreparedStatement pst, String... params) throws SQLException
	{
		for(int i=0; i<params.length; i++)
		{
			pst.setString(i+1, params[i]);
		}
	}
	
	/**
	 * The statement is closed even when the update throws, and the exception still reaches the
	 * caller.
	 */
	private static int runUpdate(Connection conn, String sql, String... params) throws SQLException
	{
		PreparedStatement pst = conn.prepareStatement(sql);
		try{
			bindParams(pst, params);
			return pst.executeUpdate();
		}finally{
			pst.close();
		}
	}
	
	private static boolean hasRow(Connection conn, String sql, String... params) throws SQLException
	{
		PreparedStatement pst = conn.prepareStatement(sql);
		try{
			bindParams(pst, params);
			ResultSet rs = pst.executeQuery();
			boolean found = rs.next();
			rs.close();
			return found;
		}finally{
			pst.close();
		}
	}
	
	//-------------------------
	static String findValue(Vector values, String key)
	{
		String val = "";
		for(int i=0; i< values.size(); i++)
		{
			if(((String [])values.get(i))[0].equals(key))
			{
				val = ((String [])values.get(i))[1];
				break;
			}
		}
		return val;
	}
	
	/**
	 * Asks for one product, quantity and price and builds sale fields with an empty second item.
	 * Returns an empty vector unless exactly three values were selected and all are present and
	 * positive.
	 */
	final Vector buildFuelSaleFields()
	{
		Vector newFields = new Vector();
		Vector pg1Titles = new Vector();
		pg1Titles.addElement(new String[]{"商品編號","13","upper","product@prd",""});
		pg1Titles.addElement(new String[]{"數量","8","0123456789","","1"});
		pg1Titles.addElement(new String[]{"單價","8","0123456789","",""});
		// The shared results are cleared first, so values from an earlier dialog are not reused.
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, pg1Titles)).start();
		if(Bootstrap.queryResults.labelsSelected && Bootstrap.queryResults.labels.size()==3)
		{
			String productId = (String)Bootstrap.queryResults.labels.get(0);
			String qty = (String)Bootstrap.queryResults.labels.get(1);
			String price = (String)Bootstrap.queryResults.labels.get(2);
			
			if(productId.length()>0 && qty.length()>0 && price.length()>0
					 && Double.valueOf(price) > 0 && Double.valueOf(qty) > 0)
			{
				String class1 = "103";
				String productId1 = productId;
				String qty1 = qty;
				String price1 = price;
				String class2 = "";
				String productId2 = "";
				String qty2 = "";
				String price2 = "";
							
				Vector fx = newFields;
				fx.addElement(new String[]{"payment","901"});
				fx.addElement(new String[]{"tran_tp","800"});
				//item 1
				fx.addElement(new String[]{"class1",class1});
				fx.addElement(new String[]{"product_id1",productId1});
				fx.addElement(new String[]{"qty1",qty1});
				fx.addElement(new String[]{"price1",price1});
				fx.addElement(new String[]{"ref_no1",""});
				//item 2
				fx.addElement(new String[]{"class2",class2});
				fx.addElement(new String[]{"product_id2",productId2});
				fx.addElement(new String[]{"qty2",qty2});
				fx.addElement(new String[]{"price2",price2});
				fx.addElement(new String[]{"ref_no2",""});
			}
		}
		return newFields;
	}
	
	/**
	 * Asks for an oil product, quantity, unit price and a discount amount. It builds a fuel item
	 * plus a discount item. Returns an empty vector unless four values were selected, the product
	 * has at least 4 characters, and the numbers are positive.
	 */
	final Vector buildOilSaleFields()
	{
		Vector newFields = new Vector();
		Vector pg1Titles = new Vector();
		if (Bootstrap.settings.uuNetwork)
		{
			pg1Titles.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else
		{
			pg1Titles.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		pg1Titles.addElement(new String[]{"加油數量","8","0123456789.","",""});
		pg1Titles.addElement(new String[]{"油品單價","8","0123456789.","",""});
		pg1Titles.addElement(new String[]{"折讓金額","8","0123456789","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, pg1Titles)).start();
		
		if(Bootstrap.queryResults.labelsSelected && Bootstrap.queryResults.labels.size()==4)
		{
			String oil = (String)Bootstrap.queryResults.labels.get(0);
			String qty = (String)Bootstrap.queryResults.labels.get(1);
			String price = (String)Bootstrap.queryResults.labels.get(2);
			String amt = (String)Bootstrap.queryResults.labels.get(3);

			if(oil.length()>=4 
					&& qty.length()>0 && price.length()>0 && amt.length()>0
					&& Double.valueOf(price) > 0 && Integer.valueOf(amt) > 0
					&& Double.valueOf(qty) > 0)
			{
					String class1 = "101";
					String productId1 = oil;
					String qty1 = qty;
					String price1 = price;
					
					String class2 = "131";
					
					//map the oil product to its discount product
					String productId_raw = productId1;
					// A product not listed below leaves the discount item's product_id2 empty.
					String productId2 = "";
					if(productId_raw.toUpperCase().equals("113F 12092005"))
						productId2 = "9030192001";
					else if(productId_raw.toUpperCase().equals("113F 12095001"))
						productId2 = "9030195001";
					else if(productId_raw.toUpperCase().equals("113F 12098008"))
						productId2 = "9030198001";
					else if(productId_raw.toUpperCase().equals("113F 12295009"))
						productId2 = "9030195003";
					else if(productId_raw.toUpperCase().equals("113F 51101001") || productId_raw.toUpperCase().equals("113F 51001007"))
						productId2 = "9030151001";
					String qty2 = "1";
					// The discount is written as a negative unit price on a quantity of 1. For
					// example, amount 50 becomes price2 "-50".
					String price2 = "-"+amt;
					
					Integer iAMT = Integer.valueOf(amt);
					Double dQty = Double.valueOf(qty1);
					// ref_no1 is the discount per unit rounded to one decimal. For example, amount
					// 50 over quantity 20 gives 2.5.
					double dAMT = DataUtil.divideRound(iAMT.intValue(), dQty.doubleValue(), 1);
					String refNo1 = String.valueOf(dAMT);
					
					Vector fx = newFields;
					fx.addElement(new String[]{"payment","901"});
					fx.addElement(new String[]{"tran_tp","800"});
					//fuel
					fx.addElement(new String[]{"class1",class1}); //101
					fx.addElement(new String[]{"product_id1",productId1});
					fx.addElement(new String[]{"qty1",qty1});
					fx.addElement(new String[]{"price1",price1});
					fx.addElement(new String[]{"ref_no1",refNo1});
					//item 2
					fx.addElement(new String[]{"class2",class2});
					fx.addElement(new String[]{"product_id2",productId2});
					fx.addElement(new String[]{"qty2",qty2});
					fx.addElement(new String[]{"price2",price2});
					fx.addElement(new String[]{"ref_no2",""});
			}
		}
		return newFields;
	}
}

/*
 * Runs the shift-closing report and checks for a fuel station's shifts against the report
 * database. Most methods sum one money column per island for a shift into a ten-slot array, or run
 * one close-shift check that shows its problems in an SWT dialog and returns false. Per-shift
 * transaction tables are named from the first five characters of the shift code. create opens a
 * progress shell and hands it to ProgressThread4. runReportBatch queues a report request and polls
 * a temporary table for its progress. Tank reconciliation reads both the report and main
 * connections, and the checkFirst to checkFifth wrappers expose five checks by position.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.dialog.MessageBox2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Has only static members; every database method fetches its connection from Bootstrap on each
 * call and holds none between calls.
 */
public final class RecordStore{

public static String message="";

/**
 * Blocks the caller: builds the shell and bar, starts ProgressThread4, then runs the SWT event
 * loop until something disposes the shell. Any exception is printed and the method returns.
 */
public static void create(String title){

	try{

	Display display=Display.getDefault();

	Shell shell=new Shell(SWT.BORDER);
	Monitor monitor[]=display.getMonitors();
	shell.setSize(500,60);
	// Centres the window on the first monitor: on a 1920x1080 monitor at the origin, x =
	// (1920-500)/2 = 710 and y = (1080-60)/2 = 510. Math.max keeps the window at the monitor's
	// corner when the monitor is smaller than the window.
	shell.setBounds((monitor[0].getBounds().x+Math.max(0,((monitor[0].getBounds().width-500)/2))),(monitor[0].getBounds().y+Math.max(0,((monitor[0].getBounds().height-60)/2))),500,60);
	shell.setBackground(new Color(display,new RGB(64,128,128)));
	
	shell.addPaintListener(new WindowBorderPainter(shell,display));

	ProgressBar bar=new ProgressBar(shell,SWT.HORIZONTAL);
	bar.setMinimum(0);
	bar.setMaximum(100);
	bar.setSelection(0);
	// The bar fills the shell with a 6-pixel margin on every side: 6+488+6 = 500 wide and 6+48+6 =
	// 60 high.
	bar.setBounds(6,6,488,48);

	bar.addPaintListener(new ReportTitlePainter(bar,display));

	// The thread is started before the shell opens and gets the display, bar, shell and title.
	new ProgressThread4(display,bar,shell,title).start();

	shell.setActive();
	shell.open();

	// Standard SWT loop: readAndDispatch returns false when no event is waiting, and display.sleep
	// then parks the UI thread until the next one.
	while(!shell.isDisposed()){

		if(!display.readAndDispatch()) display.sleep();
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);}	
}

/**
 * Queues a report request in d_report, waits for the server to create a temporary result table,
 * and maps that table's progress onto the bar. Runs on the UI thread (ProgressTask2 calls it
 * through syncExec), so it sets the bar directly.
 */
public static void runReportBatch(String id,String para[],ProgressBar bar){

	// The request text is built in two passes. The first pass appends para[0], or "null" when it
	// is empty, followed by "@@". The second pass appends the temporary table name. For para {"A"}
	// the result is "A@@d_tmp" followed by the current milliseconds.
	String code="";
	for(int i=0;i<=para.length;i++){

		if(i>0){

			// The millisecond time makes the name differ between runs. The same name travels
			// inside code and is then polled for, so the two must stay identical.
			String table="d_tmp"+System.currentTimeMillis();
			code+=table;

			try{
			PreparedStatement pstmt=null;
			pstmt=Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");

			pstmt.setString(1,DataUtil.getDateTime());
			pstmt.setString(2,id);
			pstmt.setString(3,code);
			pstmt.addBatch();

			// With auto-commit off, the batch runs inside a transaction. Under JDBC, turning
			// auto-commit back on during a transaction commits it. On failure the catch rolls back
			// instead.
			Bootstrap.getReportConnection().setAutoCommit(false);
			pstmt.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);
			pstmt.close();

			}catch (Exception e) {System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e); DbUtil.rollback(Bootstrap.getReportConnection());}

			// Both stamps start equal, so the wait loop always makes at least one existence check.
			long start=System.currentTimeMillis();
			long end=System.currentTimeMillis();
			int c=0;

			// wait for the report table to be created
			boolean found=false;
			// Waits up to 12 seconds for the table, checking about every 800 ms, which is roughly
			// fifteen checks.
			while(end-start<=12000L){

				// 10*c/10 equals c here, so the bar shows the pass count, at most about fifteen,
				// and the bar is then set to 10 whatever happened.
				bar.setSelection(10*c++/10); 
				
				if(!DbUtil.tableExists(Bootstrap.getReportConnection(),table)){

					try{ Thread.sleep(800); }catch(Exception e){}
				}else{
					found=true; 
					break;
				}
				end=System.currentTimeMillis();
			}
			bar.setSelection(10);

			// When the table never appeared within the wait, progress polling is skipped, but the
			// drop below still runs.
			if(found){	

				// poll progress until "end" is reported
				Statement stmt=null;
				try{
				stmt=Bootstrap.getReportConnection().createStatement();
				start=System.currentTimeMillis();
				end=System.currentTimeMillis();
				// Polls for up to 299 seconds, about once a second. Only the seq=0 row's gvalue is
				// read, and an absent row leaves value empty.
				while(end-start<=299000L){

					String value="";
					ResultSet rs;
					if((rs=stmt.executeQuery("select * from "+table+" where seq=0")).next())
						value=rs.getString("gvalue");
					rs.close();

					// "end" stops polling at once. Any value other than "end" or "percent…" just
					// waits for the next poll.
					if(value.equals("end")) break;

					// Maps a server percentage into the bar range 10 to 99. For "percent50" the
					// bar gets 10 + 89*50/100 = 10 + 44 = 54, and "percent100" gives 99. A bare
					// "percent" is ignored. A non-numeric suffix throws, which the catch turns
					// into the end of polling.
					if(value.startsWith("percent")){
						if(value.replace("percent","").length()>0)
							bar.setSelection(10+(89*Integer.valueOf(value.replace("percent","")).intValue()/100));
					}
					try{ Thread.sleep(1000); }catch(Exception e){}

					end=System.currentTimeMillis();
				}
				}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
				}finally{try{stmt.close();}catch(Exception e){}}
			}
			// The temporary table is dropped whether or not it was found or finished, and errors
			// from the drop are ignored.
			try{ Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS "+table); }catch(Exception e){}
			// Leaves the loop after the first table pass, so each call queues exactly one request.
			break;
		}
		code+=((para[0].length()==0)?("null"):(para[0]))+"@@";	
	}
}

/**
 * Returns ten totals of amt_real, where slot n-1 holds island n. The island filter compares
 * strings, so only two-digit codes 01 to 10 are counted: "07" maps to slot 6. Islands without rows
 * stay 0, and on an error the slots filled so far are returned.
 */
public static int[] getGunShiftTotals(String shift){

	int totals[]=new int[10];

	PreparedStatement stmt=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(amt_real) FROM d_gun_shift where shift=? and island>='01' and island<='10' group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

/**
 * Sums detail amounts for classes 102 to 104 per island. Shifts not exactly nine characters long
 * return all zeros without a query.
 */
public static int[] getClassAmounts(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	// For shift "123456789" the tables are d_tran_12345 and d_tran_detl_12345; the detail table is
	// the one grouped on.
	String tranTable="d_tran_"+shift.substring(0,5);
	String detailTable="d_tran_detl_"+shift.substring(0,5);
	// The left join matches detail rows to transaction rows on shift, island, gun_no and
	// tran_time. Because the WHERE clause tests the transaction table's void, detail rows with no
	// matching transaction compare against NULL and drop out.
	String join=" left join "+tranTable+" on "+detailTable+".shift="+tranTable+".shift and "+detailTable+".island="+tranTable+".island and "+detailTable+".gun_no="+tranTable+".gun_no and "+detailTable+".tran_time="+tranTable+".tran_time ";
	// The class range is a string comparison, so it takes '102', '103' and '104' but also longer
	// codes such as '1030' that sort between them.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT "+detailTable+".island,sum(amt) FROM "+detailTable+join+" where "+detailTable+".shift=? and "+detailTable+".island>='01' and "+detailTable+".island<='10' and "+tranTable+".void<=1 and (class>='102' and class<='104' ) group by "+detailTable+".island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getOtherClassAmounts(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	String detailTable="d_tran_detl_"+shift.substring(0,5);
	String join=" left join "+tranTable+" on "+detailTable+".shift="+tranTable+".shift and "+detailTable+".island="+tranTable+".island and "+detailTable+".gun_no="+tranTable+".gun_no and "+detailTable+".tran_time="+tranTable+".tran_time ";
	// Takes class codes starting with "10" that sort at or after '105': '105' to '109', plus
	// longer codes with the same start and order.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT "+detailTable+".island,sum(amt) FROM "+detailTable+join+" where "+detailTable+".shift=? and "+detailTable+".island>='01' and "+detailTable+".island<='10' and "+tranTable+".void<=1 and (substr(class,1,2)='10' and class>='105') group by "+detailTable+".island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getDiscount131Totals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Same per-island shape as the other totals, summing discount131 from the transaction table
	// only.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(discount131) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

/**
 * The type argument chooses one of five queries. Any type not listed falls back to the default sum
 * of discount over all non-void rows. "905" and "車隊卡" share one branch.
 */
public static int[] getDiscountTotals(String shift,String type){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	String detailTable="d_tran_detl_"+shift.substring(0,5);
	String sql="SELECT island,sum(discount) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 group by island";

	if(type.equals("905")|| type.equals("車隊卡")){	
		sql="SELECT island,sum(discount) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='905' group by island";
	}else if(type.equals("捷利卡")){// 700CT products except 700CT18168997
		// The two card branches join detail to transaction on the same four key columns and sum
		// -amt for class 132. One takes every 700CT product except one id, the other takes only
		// that id, so together they cover 700CT class-132 card rows.
		String join=DbUtil.buildJoinClauses(detailTable,new String[]{"shift","island","gun_no","tran_time"},tranTable,new String[]{"shift","island","gun_no","tran_time"});
		String fields=detailTable+".island,sum(-amt)";	
		sql="SELECT "+fields+" FROM "+detailTable+" "+join+" where "+detailTable+".shift=? and "+detailTable+".island>='01' and "+detailTable+".island<='10' and void<=1 and card_type='捷利卡' and class='132' and product_id<>'700CT18168997' and substr(product_id,1,5)='700CT' group by "+detailTable+".island";
	}else if(type.equals("營業卡")){// only product 700CT18168997
		String join=DbUtil.buildJoinClauses(detailTable,new String[]{"shift","island","gun_no","tran_time"},tranTable,new String[]{"shift","island","gun_no","tran_time"});
		String fields=detailTable+".island,sum(-amt)";	
		sql="SELECT "+fields+" FROM "+detailTable+" "+join+" where "+detailTable+".shift=? and "+detailTable+".island>='01' and "+detailTable+".island<='10' and void<=1 and card_type='捷利卡' and class='132' and product_id='700CT18168997' group by "+detailTable+".island"; 	
	}else if(type.equals("其它")){
		// Takes payments other than 905 with card types other than 捷利卡.
		sql="SELECT island,sum(discount) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment<>'905' and card_type<>'捷利卡'  group by island";
	}

	stmt=Bootstrap.getReportConnection().prepareStatement(sql);
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getTicketTotals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Per-island sum of ticket_amt. checkVoucherDeduction adds these ten values into one shift
	// total.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(ticket_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getPayment931Totals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Sums real_amt only for payment code 931.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(real_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='931' group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getPayment93OtherTotals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Together with the 931 query, covers every payment code starting with "93" except those that
	// sort at or below '931'. For example '939' is counted here and '930' in neither.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(real_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and substr(payment,1,2)='93' and payment>'931' group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}
public static int[] getPayment903Totals(String shift){

	// When invoiceFlag is false, only rows with an empty invoice are counted; when true there is
	// no invoice filter.
	String invoice=(Bootstrap.settings.invoiceFlag)?("") :(" and length(invoice)=0 ");
	
	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Also requires a non-empty cust_id, so 903 rows without a customer are left out of the sum.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(real_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and (payment='903' and length(cust_id)>0) "+invoice+" group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getNoTaxTotals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(notax) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getTranType801Totals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// Sums tran_amt for payment 900 and transaction type 801. The 802 method below differs only in
	// that type.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(tran_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='900' and tran_tp='801' group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

public static int[] getTranType802Totals(String shift){

	int totals[]=new int[10];

	if(shift.length()!=9) return totals;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT island,sum(tran_amt) FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='900' and tran_tp='802' group by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int amt=rs.getInt(2);

		totals[Integer.valueOf(island).intValue()-1]=amt;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return totals;
}

/**
 * Returns one String[11] per gun row. The order is island, gun_no, product_name, amt_num1,
 * amt_num2, amt_real, vol_num1, vol_num2, vol_real, xx_amt, xx_vol; saveGunShiftRows reads the
 * same indexes back.
 */
public static Vector getNegativeGunRecords(String shift){

	Vector<String[]> rows=new Vector<String[]>();

	PreparedStatement stmt=null;
	try{
	// Only rows with a negative amount or volume are selected, ordered by island and gun.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_gun_shift where shift=? and (amt_real<0 or vol_real<0) order by island,gun_no");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString("island");
		String no=rs.getString("gun_no");
		double price=rs.getDouble("price");
		String product=rs.getString("product_name");
		int amt1=rs.getInt("amt_num1");
		int amt2=rs.getInt("amt_num2");
		int amt=rs.getInt("amt_real");
		double vol1=rs.getDouble("vol_num1");
		double vol2=rs.getDouble("vol_num2");
		double vol=rs.getDouble("vol_real");
		int xu=rs.getInt("xx_amt");
		double xx=rs.getDouble("xx_vol");

		int diff=(int)DataUtil.multiplyRound(vol,price,1);
		if(amt<0 || vol<0 || (Math.abs(amt-diff)>=50)){
			rows.addElement(new String[]{island,no,product,String.valueOf(amt1),String.valueOf(amt2),String.valueOf(amt),
							String.valueOf(vol1),String.valueOf(vol2),String.valueOf(vol),
							String.valueOf(xu),String.valueOf(xx)});
		}
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return rows;
}

/**
 * Writes edited rows back by shift, island and gun_no, reading the layout that
 * getNegativeGunRecords builds; index 2, the product name, is not written. Empty cells become 0,
 * and volumes are rounded to three decimals.
 */
public static int saveGunShiftRows(String shift,Vector rows){

	int ok=0;

	PreparedStatement stmt=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set amt_num1=?,amt_num2=?,amt_real=?,xx_amt=?,vol_num1=?,vol_num2=?,vol_real=?,xx_vol=? where shift=? and island=? and gun_no=?");

	for(int i=0;i<rows.size();i++){

		String row[]=(String[])rows.get(i);
		String island=row[0];
		String no=row[1];
		int amt1=(row[3].length()>0)?Integer.valueOf(row[3]).intValue():0;
		int amt2=(row[4].length()>0)?Integer.valueOf(row[4]).intValue():0;
		int amt=(row[5].length()>0)?Integer.valueOf(row[5]).intValue():0;
		int xu=(row[9].length()>0)?Integer.valueOf(row[9]).intValue():0;
		double vol1=(row[6].length()>0)?DataUtil.roundTo(Double.valueOf(row[6]).doubleValue(),3):0;
		double vol2=(row[7].length()>0)?DataUtil.roundTo(Double.valueOf(row[7]).doubleValue(),3):0;
		double vol=(row[8].length()>0)?DataUtil.roundTo(Double.valueOf(row[8]).doubleValue(),3):0;
		double xx=(row[10].length()>0)?DataUtil.roundTo(Double.valueOf(row[10]).doubleValue(),3):0;

		stmt.setInt(1,amt1);
		stmt.setInt(2,amt2);
		stmt.setInt(3,amt);
		stmt.setInt(4,xu);
		stmt.setDouble(5,vol1);
		stmt.setDouble(6,vol2);
		stmt.setDouble(7,vol);
		stmt.setDouble(8,xx);
		stmt.setString(9,shift);
		stmt.setString(10,island);
		stmt.setString(11,no);
		stmt.executeUpdate();
		// Counts statements run, not rows matched, so a row whose key no longer exists still adds
		// one.
		ok++;
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		// Any failure makes the whole call return 0. Rows already updated before the failure are
		// not rolled back here.
		ok=0;
	}finally{try{stmt.close();}catch(Exception e){}}

	return ok;
}

public static int getShiftTotalAmount(String shift){

	int amt=0;

	PreparedStatement stmt=null;
	try{
	// SUM over no rows yields one NULL row, and JDBC getInt turns NULL into 0, so an unknown shift
	// returns 0.
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT sum(amt_total) from d_cmn where shift=?");
	stmt.setString(1,shift);

	ResultSet rs;
	if((rs=stmt.executeQuery()).next()){
		amt=rs.getInt(1);
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	return amt;
}

/**
 * Passes when the shift's ticket total, summed over all ten islands, does not exceed the non-void
 * voucher value recorded for this station and shift. For tickets 1500 and vouchers 1200 it shows
 * both figures and returns false; equal values pass. If the voucher query fails, deduction stays
 * 0, so any positive ticket total fails.
 */
public static boolean checkVoucherDeduction(Shell shell,String shift){

	boolean ok=false;

	int ticket[]=getTicketTotals(shift);
	int total=0;

	for(int i=0;i<10;i++){

		total+=ticket[i];
	}

	int deduction=0;

	PreparedStatement stmt=null;
	try{
	String stationcode=Bootstrap.settings.stationCode;

	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT sum(voucher_value) FROM d_voucher where station_id=? and shift=? and voucher_void=0");
	stmt.setString(1,stationcode);
	stmt.setString(2,shift);

	ResultSet rs;
	if((rs=stmt.executeQuery()).next()){
		deduction=rs.getInt(1);
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	if(total>deduction){

		MessageBox box;
		box=new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
		box.setText("");
		box.setMessage("油票|抵扣券金額總共 "+total+" 元 大於 抵扣券明細加總金額 "+deduction+" 元\n\n請於抵扣券編輯登錄!!");
		box.open();
	}else{
		ok=true;
	}

	return ok;
}

public static boolean checkWashTotals(Shell shell,String shift){

	boolean ok=false;

	// With no washers configured, the check passes without touching the database.
	if(Bootstrap.settings.washerCount==0) return true;
 
	int a=0,b=0;

	boolean found=false;
	PreparedStatement stmt=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT *  FROM d_wash_ns_total where shift=?");
	stmt.setString(1,shift);

	ResultSet rs;
	if((rs=stmt.executeQuery()).next()){
		int a1=rs.getInt("qtya1");
		int a2=rs.getInt("qtya2");
		int b1=rs.getInt("qtyb1");
		int b2=rs.getInt("qtyb2");
		// a and b each add the two counters of one machine.
		a=a1+a2;
		b=b1+b2; 
		found=true;
	}
	rs.close();

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	// Any existing d_wash_ns_total row passes, whatever its counts. The branches below therefore
	// run only when no row exists, where a and b are both 0. In that case shifts ending in "1"
	// pass, washer counts 1 and 2 fail with a message, and other counts pass.
	if(found){
		//not check anymore
		return true;
	}else if(!shift.endsWith("1") && Bootstrap.settings.washerCount==1 && a==0){

		MessageBox box;
		box=new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
		box.setText("");
		box.setMessage("洗車A台累計數未登錄!!");
		box.open();
	}else if(!shift.endsWith("1") && Bootstrap.settings.washerCount==2 && (a==0 || b==0)){

		MessageBox box;
		box=new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
		box.setText("");
		box.setMessage("洗車A或B台累計數未登錄!!");
		box.open();
	}else{
		ok=true;
	}

	return ok;
}

/**
 * Gathers every gun with a negative amount or three-decimal volume into one multi-line message, in
 * island and gun order, and fails when any is found.
 */
public static boolean checkGunShiftErrors(Shell shell,String shift){

	boolean ok=false;

	String msg="";

        PreparedStatement stmt=null;
        try{
        stmt=Bootstrap.getReportConnection().prepareStatement("SELECT *  FROM d_gun_shift where shift=? order by island,gun_no");
        stmt.setString(1,shift);
        ResultSet rs=stmt.executeQuery();
        while(rs.next()){

			String island=rs.getString("island");
			String no=rs.getString("gun_no");
			int amt=rs.getInt("amt_real");
			double vol=DataUtil.roundTo(rs.getDouble("vol_real"),3);

			if(amt<0 || vol<0){
				msg+=island+" "+no+" 有誤 : 金額 "+amt+" 數量 "+vol+"\n";
			}
		}
		rs.close();

		}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		}finally{try{stmt.close();}catch(Exception e){}}

		if(msg.length()>0){

			MessageBox2.showMessage(shell,msg,true);
		}else{
			ok=true;
		}

	return ok;
}

/**
 * Fails when any gun's amount differs from volume times price by more than cashTolerance; a
 * difference equal to the tolerance passes. The shift argument is matched as a prefix, so a
 * shorter code covers every shift that starts with it.
 */
public static boolean checkAmountDifferences(Shell shell,String shift){

	Connection con=Bootstrap.getReportConnection();
	if(con==null) return false;

	Vector<String[]> rows=new Vector<String[]>();

	boolean ok=false;

	PreparedStatement stmt=null;
	try{
	int len=shift.length();
	String condition=" substr(shift,1,"+len+")=?";

	stmt=con.prepareStatement("select island,gun_no,product_name,price,amt_real,vol_real from d_gun_shift where "+condition+" order by island,gun_no");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		String no=rs.getString(2);
		String product=rs.getString(3);
		double price=DataUtil.roundTo(rs.getDouble(4),3);
		int amt=rs.getInt(5);
		double vol=DataUtil.roundTo(rs.getDouble(6),3);

		// For amt 1000 where DataUtil.multiplyRound gives 998 for vol times price, diff is 2. With
		// cashTolerance 1, that gun is listed along with the figures used.
		int diff=amt-(int)DataUtil.multiplyRound(vol,price,1);

		if(Math.abs(diff)>Bootstrap.settings.cashTolerance){
			rows.addElement(new String[]{island+" 島 "+no+" 槍 "+product,"金額與數量x單價誤差容許範圍"+Bootstrap.settings.cashTolerance,"金額差異 "+diff+"("+amt+"-"+price+"*"+vol+")"});
		}
	}

	rs.close();
	// ok becomes true only when the query completes with nothing to report; an exception leaves it
	// false.
	ok=rows.size()==0;

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	if(rows.size()>0){

		MessageBox2.showTable(shell,rows);
	}

	return ok;
}

/**
 * Checks each island's cash row in d_cmn. Only the first rule that matches is reported per island:
 * negative expected cash, then positive expected cash with zero paid, then a shortfall or surplus
 * at or above invoiceTolerance.
 */
public static boolean checkCashDifferences(Shell shell,String shift){

	Connection con=Bootstrap.getReportConnection();
	if(con==null) return false;

	Vector<String[]> rows=new Vector<String[]>();

	boolean ok=false;

	PreparedStatement stmt=null;
	try{
	int len=shift.length();
	String condition=" substr(shift,1,"+len+")=?";

	stmt=con.prepareStatement("select island,cash,cash_real,diff from d_cmn where "+condition+" order by island");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		int cash=rs.getInt(2);
		int cashreal=rs.getInt(3);
		int diff=rs.getInt(4);

		if(cash<0){
			rows.addElement(new String[]{island+" 島 ","應繳現金小於零",String.valueOf(cash)});
		}else if(cash>0 && cashreal==0){
			rows.addElement(new String[]{island+" 島 ","實繳現金等於零",String.valueOf(cashreal)});
		}else if(Math.abs(diff)>=Bootstrap.settings.invoiceTolerance){
			rows.addElement(new String[]{island+" 島 ","現金盈虧超出容許範圍 "+Bootstrap.settings.invoiceTolerance,String.valueOf(diff)});
		}
	}

	rs.close();
	ok=rows.size()==0;

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	if(rows.size()>0){

		MessageBox2.showTable(shell,rows);
	}

	return ok;
}

/**
 * Flags each 939 transaction whose credit_auth yields no usable value.
 */
public static boolean checkPayment939Records(Shell shell,String shift){

	Connection con=Bootstrap.getReportConnection();
	if(con==null) return false;

	Vector<String[]> rows=new Vector<String[]>();

	boolean ok=false;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	stmt=con.prepareStatement("SELECT island,gun_no,tran_time,credit_auth FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='939' order by island,tran_time");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		String gun=rs.getString(2);
		String time=rs.getString(3);
		String serial=rs.getString(4);

		String credit=serial;
		String test=serial;
		if(test.contains("|")){

			// The bar is swapped for "@@@" before splitting because String.split takes a regular
			// expression, where "|" means alternation. "X|123" gives credit "X". "|123" gives an
			// empty first part and is flagged. "X|" splits to one part, so credit keeps the whole
			// text and passes.
			String temp[]=test.replace("|","@@@").split("@@@");
			if(temp.length==2) credit=temp[0];
		}else if(test.length()==19){
			credit="";
		}

		if(credit.length()==0){
			rows.addElement(new String[]{island+" 島 "+gun+" 槍 "+time,"付款方式939","應登錄何種pay"});
		}
	}

	rs.close();
	ok=rows.size()==0;

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	if(rows.size()>0){

		MessageBox2.showTable(shell,rows);
	}

	return ok;
}

public static boolean checkCarPaymentProducts(Shell shell,String shift){

	Connection con=Bootstrap.getReportConnection();
	if(con==null) return false;

	Vector<String[]> rows=new Vector<String[]>();

	boolean ok=false;

	PreparedStatement stmt=null;
	PreparedStatement stmt2=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	String detailTable="d_tran_detl_"+shift.substring(0,5);

	// For each 905 transaction, the second statement is rebound and run to look for the one
	// required product id in the detail table. A transaction without it is listed.
	stmt=con.prepareStatement("SELECT island,gun_no,tran_time FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='905' order by island,tran_time");
	stmt2=con.prepareStatement("SELECT * FROM "+detailTable+" where shift=? and island=? and gun_no=? and tran_time=? and product_id='700LT11786003'");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		String gun=rs.getString(2);
		String time=rs.getString(3);

		stmt2.setString(1,shift);
		stmt2.setString(2,island);
		stmt2.setString(3,gun);
		stmt2.setString(4,time);
		ResultSet res=stmt2.executeQuery();
		boolean found=res.next();
		res.close();

		if(!found){
			rows.addElement(new String[]{island+" 島 "+gun+" 槍 "+time,"車隊卡905","交易明細無商品編號700LT11786003(車隊卡消費)"});
		}
	}

	rs.close();
	ok=rows.size()==0;

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();stmt2.close();}catch(Exception e){}}

	if(rows.size()>0){

		MessageBox2.showTable(shell,rows);
	}

	return ok;
}

public static boolean checkPayment903Accounts(Shell shell,String shift){

	Connection con=Bootstrap.getReportConnection();
	if(con==null) return false;

	Vector<String[]> rows=new Vector<String[]>();

	boolean ok=false;

	PreparedStatement stmt=null;
	try{
	String tranTable="d_tran_"+shift.substring(0,5);
	// The query already keeps only rows lacking a customer id or car number, so each row yields
	// one or two entries.
	stmt=con.prepareStatement("SELECT island,gun_no,tran_time,cust_id,cust_car_no FROM "+tranTable+" where shift=? and island>='01' and island<='10' and void<=1 and payment='903' AND (length(cust_id)=0 or length(cust_car_no)=0) order by island,tran_time");
	stmt.setString(1,shift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String island=rs.getString(1);
		String gun=rs.getString(2);
		String time=rs.getString(3);
		String custno=rs.getString(4);
		String custcar=rs.getString(5);

		if(custno.length()==0){
			rows.addElement(new String[]{island+" 島 "+gun+" 槍 "+time,"簽帳903","交易主檔無簽帳客戶編號"});
		}
		if(custcar.length()==0){
			rows.addElement(new String[]{island+" 島 "+gun+" 槍 "+time,"簽帳903","交易主檔無簽帳車號"});
		}
	}

	rs.close();
	ok=rows.size()==0;

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}

	if(rows.size()>0){

		MessageBox2.showTable(shell,rows);
	}

	return ok;
}

/**
 * buildTankReconciliation returns a header row followed by one row per out-of-tolerance tank. An
 * empty result means no connection, or a failure before the header, and gets its own message.
 * Exactly one row means only the header, so the check passes.
 */
public static boolean checkTankData(Shell shell,String shift){

	boolean ok=false;

	Vector<String[]> rows=buildTankReconciliation(shift);
	if(rows.size()==0){

		MessageBox2.showMessage(shell,"資料庫無法連結或有誤",true);
	}else{
		if(rows.size()==1){
		
			ok=true;	
		}else if(rows.size()>=2){
			MessageBox2.showTable(shell,rows);
		}
	}

	return ok;
}
/**
 * Builds the table shown by checkTankData. Per tank: start stock A, oil received B, sales C, book
 * stock D = A+B-C, gauge E and difference F = E-D. For A 10000, B 5000 and C 3000.5, D is 11999.5;
 * with E 11950, F is -49.5, and with tankTolerance 40 that tank is listed.
 */
private static Vector buildTankReconciliation(String shift){ 		

	Vector<String[]> rows=new Vector<String[]>();

	// Both connections are needed, because oil received and tank data live on the main connection.
	if(Bootstrap.getMainConnection()==null || Bootstrap.getReportConnection()==null) return rows;

	String names[]=getTankProductNames();
	int tankcount=getTankCount();
	double data[][]=new double[tankcount][6];

	// columns: start stock, oil received, sales volume, book stock, gauge reading, difference
	double selltotal[]=getTankSalesVolumes(shift,shift);

	int len=shift.length();
	double startstock[]=getTankStartVolumes(tankcount,shift);

	PreparedStatement stmt=null;
	PreparedStatement stmt2=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("select sum(vol_real) from d_gun_shift where substr(shift,1,"+len+")=? and tank=?");
	stmt2=Bootstrap.getMainConnection().prepareStatement("select sum(gasoline_vol) from oil_change where substr(shift,1,"+len+")=? and target_tank=?");

	for(int i=0;i<tankcount;i++){

		// Tanks are numbered from 1 as strings, matching the tank column in d_gun_shift,
		// target_tank in oil_change and the tank1 to tank6 columns of d_tank_st.
		String tank=i+1+"";
		data[i][0]=startstock[i];

		ResultSet rs;
		stmt2.setString(1,shift);
		stmt2.setString(2,tank);
		if((rs=stmt2.executeQuery()).next()){
			// getInt keeps only the whole units of received oil.
			data[i][1]=rs.getInt(1);
		}
		rs.close();

		stmt.setString(1,shift);
		stmt.setString(2,tank);
		if((rs=stmt.executeQuery()).next()){
			data[i][2]=DataUtil.roundTo(rs.getDouble(1),3);
		}
		rs.close();
		// Pumped volume minus the volume of 801/802 class-101 sales for the same shift gives the
		// sales figure C.
		data[i][2]=DataUtil.subtractRounded(data[i][2],selltotal[i],3);

		data[i][3]=data[i][0]+data[i][1]-data[i][2];

		// The tank column name is built into the SQL, so a new statement is prepared and closed
		// for each tank. The latest d_tank_st row for the shift prefix gives the gauge reading.
		PreparedStatement stmt3=Bootstrap.getReportConnection().prepareStatement("select tank"+tank+" from d_tank_st where substr(shift,1,"+len+")=? order by shift desc limit 1");
		stmt3.setString(1,shift);
		if((rs=stmt3.executeQuery()).next()){
			data[i][4]=rs.getInt(1);
		}
		rs.close();
		stmt3.close();

		data[i][5]=DataUtil.subtractRounded(data[i][4],data[i][3],3);
	}

	// The header is always the first row, which is why checkTankData treats a single row as a
	// pass.
	rows.addElement(new String[]{"槽別&油品名稱","前班帳存量A","本班進油B","本班銷售量C","標準帳存量D=A+B-C","油面計E","差異F=E-D","超出容許範圍"+Bootstrap.settings.tankTolerance});

	for(int i=0;i<data.length;i++){
		String col[]=new String[8];
		col[0]="第"+(i+1)+"槽 "+names[i]; 
		for(int j=0;j<data[i].length;j++){
			// Columns A, C, D and F are shown to three decimals, and B and E as whole numbers.
			if(j==0 || j==2 || j==3 || j==5){
				col[j+1]=""+DataUtil.roundTo(data[i][j],3);
			}else{
				col[j+1]=""+(int)DataUtil.roundTo(data[i][j],0);
			}
		}
		// Only tanks with |F| at or above tankTolerance are added, and their last column is set.
		if(Math.abs(data[i][5])>=Bootstrap.settings.tankTolerance){
			col[7]="是";
			rows.addElement(col);
		}
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();stmt2.close();}catch(Exception e){}}	
	
	return rows;
}

/**
 * Finds each tank's stock at the start of the shift. The base is the latest d_tank_st reading
 * before the first-shift key of the shift's period. For a shift other than five characters, it
 * then adds oil received from that key up to the shift, subtracts gun volume over the same range,
 * and adds back the 801/802 volume up to the previous shift.
 */
private static double[] getTankStartVolumes(int tankcount,String shift){

	double startVolumes[]=new double[tankcount];
	String lastShift=getPreviousShift(shift);

	// For shift "123456789" the key is "1234501_1". Both queries and the reading lookup compare
	// shift strings against it.
	String date=shift.substring(0,5)+"01"+"_"+1;
	String datecondition=" shift>=? ";

	// Sales are measured up to the previous shift, so they line up with the pumped volume taken
	// strictly before this shift.
	double selltotal[]=getTankSalesVolumes(date,lastShift);

	int len=shift.length();
	PreparedStatement stmt=null;
	PreparedStatement stmt2=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("select sum(vol_real) from d_gun_shift where "+datecondition+" and substr(shift,1,"+len+")<? and tank=?");
	stmt2=Bootstrap.getMainConnection().prepareStatement("select sum(gasoline_vol) from oil_change where "+datecondition+" and substr(shift,1,"+len+")<? and target_tank=?");

	for(int i=0;i<tankcount;i++){

		String tank=i+1+"";

		//find latest
		boolean found=false;
		ResultSet rs;
		PreparedStatement latest=Bootstrap.getReportConnection().prepareStatement("select tank"+tank+" from d_tank_st where shift<? order by shift desc limit 1");
		latest.setString(1,date);
		if((rs=latest.executeQuery()).next()){
			startVolumes[i]=rs.getDouble(1);
			found=true;
		}
		rs.close();
		latest.close();

		// With no reading before the key, the earliest reading at or after it is used. With
		// neither, the base stays 0.
		if(!found){
			//find first in month
			PreparedStatement first=Bootstrap.getReportConnection().prepareStatement("select tank"+tank+" from d_tank_st where shift>=? order by shift limit 1");
			first.setString(1,date);
			if((rs=first.executeQuery()).next()){
				startVolumes[i]=rs.getDouble(1);
			}
			rs.close();
			first.close();
		}

		// A five-character shift uses the base reading alone.
		if(shift.length()!=5){

			//add oil received before this shift
			stmt2.setString(1,date);
			stmt2.setString(2,shift);
			stmt2.setString(3,tank);
			if((rs=stmt2.executeQuery()).next()){
				startVolumes[i]=DataUtil.addRounded(startVolumes[i],rs.getInt(1),3);
			}
			rs.close();

			//substract sell volume and add back again later
			stmt.setString(1,date);
			stmt.setString(2,shift);
			stmt.setString(3,tank);
			if((rs=stmt.executeQuery()).next()){
				startVolumes[i]=DataUtil.subtractRounded(startVolumes[i],rs.getDouble(1),3);
			}
			rs.close();
			startVolumes[i]=DataUtil.addRounded(startVolumes[i],selltotal[i],3);
		}
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();stmt2.close();}catch(Exception e){}}

	return startVolumes;
}

/**
 * Defaults to four tanks when there is no main connection, or when the count query fails before
 * returning.
 */
private static int getTankCount(){

	int i=4;

	if(Bootstrap.getMainConnection()!=null){

		Statement stmt=null;
		try{
		stmt=Bootstrap.getMainConnection().createStatement();
		ResultSet rs;
		// Counts tank_data rows with a tank number and a product code starting "113F". A count of
		// zero gives zero tanks and empty arrays downstream.
		if((rs=stmt.executeQuery("SELECT count(*) FROM tank_data where length(tankno)>0 and substr(productno,1,4)='113F' ")).next()){
			i=rs.getInt(1);
		}
		rs.close();

		}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		}finally{try{stmt.close();}catch(Exception e){}}
	}

	// Caps the count at six, the size of the sales array and of the tank1 to tank6 columns.
	if(i>=6) i=6; //no more than 6

	return i;
}

private static String[] getTankProductNames(){

	// Queries the count again, so the length matches buildTankReconciliation's tank count unless
	// tank_data changes between the two calls.
	int count=getTankCount();
	String names[]=new String[count];

	if(Bootstrap.getMainConnection()!=null){

		// Names are blanked only when the main connection exists; otherwise every entry stays
		// null. buildTankReconciliation returns before using them in that case.
		for(int i=0;i<names.length;i++){names[i]="";}

		Statement stmt=null;
		try{
		stmt=Bootstrap.getMainConnection().createStatement();

		String type=Bootstrap.settings.legacyCharset;
	
			for(int i =0 ; i<count ; i++){
				String tank=i+1+"";
				ResultSet rs;
				if((rs=stmt.executeQuery("SELECT product.name FROM tank_data left join product on product.product_id=tank_data.productno where tank_data.tankno='"+tank+"' limit 1")).next()){
					// Decodes the name with the configured legacyCharset. Three short product
					// names are then replaced by their longer forms, and others are kept as read.
					names[i] = DbUtil.getStringByIndex(rs,1,type);
					if(names[i].equals("九二無鉛")){
						names[i]="九二無鉛汽油";
					}else if(names[i].equals("九五無鉛")){
						names[i]="九五無鉛汽油";
					}else if(names[i].equals("九八無鉛")){
						names[i]="九八無鉛汽油";
				    }
				}
				rs.close();
			}

		}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" 1 : "+e);
		}finally{try{stmt.close();}catch(Exception e){}}
	}

	return names;
}

// per-tank volume of 801/802 transactions (class 101) between two shifts
private static double[] getTankSalesVolumes(String startshift,String endshift){

	// Six fixed slots, one per possible tank, whatever the configured count.
	double selltotal[]=new double[6];
	
	PreparedStatement stmt=null;
	PreparedStatement stmt2=null;
	try{
	stmt2=Bootstrap.getReportConnection().prepareStatement("select tank from d_gun_shift where shift=? and island=? and gun_no=?");

	// Tables come from the start shift's five-character prefix only, so the range is read from
	// that one table pair.
	String tranTable="d_tran_"+startshift.substring(0,5);
	String detailTable="d_tran_detl_"+startshift.substring(0,5);
	String join=DbUtil.buildJoinClauses(tranTable,new String[]{"shift","island","gun_no","tran_time"},detailTable,new String[]{"shift","island","gun_no","tran_time"});
	String fields=DbUtil.buildColumnLists(detailTable,new String[]{"shift","island","gun_no","qty"});	

	int len1=startshift.length();
	int len2=endshift.length();

	// Each bound compares the transaction shift cut to that bound's own length. A five-character
	// end therefore includes every shift with that prefix.
	String condition=" substr("+tranTable+".shift,1,"+len1+")>=? and substr("+tranTable+".shift,1,"+len2+")<=?";

	stmt=Bootstrap.getReportConnection().prepareStatement("select "+fields+" from "+tranTable+" "+join+" where "+condition+" and ("+tranTable+".tran_tp='801' or "+tranTable+".tran_tp='802') and "+detailTable+".class='101' and void<=1");
	stmt.setString(1,startshift);
	stmt.setString(2,endshift);
	ResultSet rs=stmt.executeQuery();
	while(rs.next()){

		String shift=rs.getString(1);
		String island=rs.getString(2);
		String gun=rs.getString(3);
		double vol=rs.getDouble(4);

		ResultSet rs2;
		stmt2.setString(1,shift);
		stmt2.setString(2,island);
		stmt2.setString(3,gun);
		// Each detail row costs one lookup of its gun's tank in d_gun_shift for that shift. Rows
		// whose gun has no entry are skipped.
		if((rs2=stmt2.executeQuery()).next()){
			String tank=rs2.getString(1);

			// Only tank values found within "123456", such as 1 to 6, are added, to slot tank-1
			// with three-decimal rounding.
			if("123456".contains(tank)){
				int ii=Integer.valueOf(tank).intValue()-1;
				selltotal[ii]=DataUtil.addRounded(selltotal[ii],vol,3);
			}
		}
		rs2.close();
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
	}finally{try{stmt.close();stmt2.close();}catch(Exception e){}}

	return selltotal;
}

/**
 * Returns the latest d_cmn shift that sorts before the given code, compared on the same number of
 * leading characters. Codes shorter than five characters give "".
 */
private static String getPreviousShift(String shift){

	if(shift.length()<5) return "";

	String last="";

	PreparedStatement stmt=null;
	try{
	stmt=Bootstrap.getReportConnection().prepareStatement("SELECT shift FROM d_cmn where substr(shift,1,"+shift.length()+")<? order by shift desc limit 1");
	stmt.setString(1,shift);
	ResultSet rs;

	if((rs=stmt.executeQuery()).next()){
		last=rs.getString(1);
	}
	rs.close();

	// When no nine-character shift is found, a fallback is built from the date part. A
	// five-character input gets "01" appended, a longer one keeps its first seven characters. That
	// date is moved by -1 through DataUtil.shiftRocDate, and settings.shiftCount is appended. A
	// six-character input builds no date and keeps the query's result.
	if(last.length()!=9){
		String date="";
		if(shift.length()==5){
			date=shift+"01";
		}else if(shift.length()>=7){
			date=shift.substring(0,7);
		}
		
		if(date.length()==7){
			date=DataUtil.shiftRocDate(date,-1);
			last=date+Bootstrap.settings.shiftCount;
		}
	}

	}catch(Exception e){System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	}finally{try{stmt.close();}catch(Exception e){}}
	
	return last;
}

/**
 * The five checks a remote lock runs in order (dbview CommandListener): the first five of the
 * close-shift checks, in the order CloseShiftAdapter runs them.
 */
public static boolean checkFirst(Shell shell,String shift){
	// Each wrapper delegates unchanged, so dialogs and the return value come from the named check.
	return checkVoucherDeduction(shell,shift);
}

public static boolean checkSecond(Shell shell,String shift){
	return checkWashTotals(shell,shift);
}

public static boolean checkThird(Shell shell,String shift){
	return checkGunShiftErrors(shell,shift);
}

public static boolean checkFourth(Shell shell,String shift){
	return checkAmountDifferences(shell,shift);
}

public static boolean checkFifth(Shell shell,String shift){
	return checkCashDifferences(shell,shift);
}

/**
 * Tells that every check passed; the caller then saves the lock.
 */
public static void finishCheck(Shell shell,String shift){
	MessageBox2.showMessage(shell,"班別 : "+shift+" 檢核完成",false);
}

}

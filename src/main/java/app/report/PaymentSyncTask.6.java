package app.report;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class PaymentSyncTask extends Thread implements Runnable {
	Shell shell;
	private Group group;
	String mainTable;
	String detailTable;
	String shift = "";
	String island = "";
	String gunNo = "";
	String tranTime = "";
	Vector rows;
	String remark = "";

	/**
	 * Prompts for the product id, quantity and taxed unit price, then builds key/value pairs for a
	 * fuel payment. An empty Vector means the prompt was cancelled or the input was rejected.
	 */
	final Vector buildFuelPayment() {
		Vector ret = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "加油數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品稅前單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		PaymentSyncFormLifecycle aac = new PaymentSyncFormLifecycle(shell, mainTable, c);
		(new Thread(aac)).start();
		// Exactly three labels must come back, one per field in c and in the same order, because
		// they are read by index below. Otherwise the returned Vector stays empty.
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String px = (String) Bootstrap.queryResults.labels.get(0);
			String nx = (String) Bootstrap.queryResults.labels.get(1);
			String bx = (String) Bootstrap.queryResults.labels.get(2);
			// Double.valueOf is reached only after both length checks pass, so an empty field
			// never gets parsed. Non-numeric text that passes those checks makes Double.valueOf
			// throw NumberFormatException, which this method does not catch.
			if (px.length() < 4 || nx.length()<=0 || bx.length()<=0 || Double.valueOf(bx).doubleValue() <= 0D || Double.valueOf(nx).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				double n2 = DataUtil.roundTo(Double.valueOf(nx).doubleValue(),3);
				// The pre-tax unit price divides the entered price by one plus the tax rate and
				// keeps one decimal. For example, at a rate of 0.05 an entered 31.5 gives 30.0.
				double b2 = DataUtil.divideRound(Double.valueOf(bx).doubleValue(), 1.0D + Bootstrap.settings.getTaxRate(),1);
				// The amount uses the entered price rounded to one decimal, not the pre-tax b2,
				// and is rounded to a whole number. For example, a quantity of 10 at 31.5 gives
				// 315.
				double s2 = DataUtil.multiplyRound(n2, DataUtil.roundTo(Double.valueOf(bx).doubleValue(), 1),0);
				int i2 = 101;
				String ni = px;
				String qy = nx;
				String pr = String.valueOf(b2);
				// The cast drops anything after the decimal point, and s2 has already been rounded
				// to zero places, so ref_no1 holds the whole amount as text.
				String rn = String.valueOf((int) s2);
				String cl2 = "";
				String ni2 = "";
				String qy2 = "";
				String pr2 = "";
				String rn2 = "";
				// Line 1 is filled in and line 2 is sent blank. The key order here sets the order
				// of the returned pairs.
				ret.addElement(new String[] { "payment", "901" });
				ret.addElement(new String[] { "tran_tp", "803" });
				ret.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(i2)) });
				ret.addElement(new String[] { "product_id1", ni });
				ret.addElement(new String[] { "qty1", qy });
				ret.addElement(new String[] { "price1", pr });
				ret.addElement(new String[] { "ref_no1", rn });
				ret.addElement(new String[] { "class2", cl2 });
				ret.addElement(new String[] { "product_id2", ni2 });
				ret.addElement(new String[] { "qty2", qy2 });
				ret.addElement(new String[] { "price2", pr2 });
				ret.addElement(new String[] { "ref_no2", rn2 });
			}
		}	
		return (ret);
	}

	/**
	 * Same prompt as buildFuelPayment, but the entered price is passed through unchanged and
	 * ref_no1 stays empty.
	 */
	final Vector buildTrialPayment() {
		Vector a = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "試桶數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		PaymentSyncFormLifecycle aac = new PaymentSyncFormLifecycle(shell, mainTable, c);
		(new Thread(aac)).start();
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String px = (String) Bootstrap.queryResults.labels.get(0);
			String nx = (String) Bootstrap.queryResults.labels.get(1);
			String bx = (String) Bootstrap.queryResults.labels.get(2);
			if (px.length() < 4 || nx.length()<=0 || bx.length()<=0 || Double.valueOf(bx).doubleValue() <= 0D || Double.valueOf(nx).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				int i2 = 101;
				String ni = px;
				String qy = nx;
				String pr = bx;
				String rn = "";
				String cl2 = "";
				String ni2 = "";
				String qy2 = "";
				String pr2 = "";
				String rn2 = "";
				a.addElement(new String[] { "payment", "900" });
				a.addElement(new String[] { "tran_tp", "801" });
				a.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(i2)) });
				a.addElement(new String[] { "product_id1", ni });
				a.addElement(new String[] { "qty1", qy });
				a.addElement(new String[] { "price1", pr });
				a.addElement(new String[] { "ref_no1", rn });
				a.addElement(new String[] { "class2", cl2 });
				a.addElement(new String[] { "product_id2", ni2 });
				a.addElement(new String[] { "qty2", qy2 });
				a.addElement(new String[] { "price2", pr2 });
				a.addElement(new String[] { "ref_no2", rn2 });
			}
		}	
		return (a);
	}

	/**
	 * Same as buildTrialPayment except for the tran_tp code.
	 */
	final Vector buildMeterPayment() {
		Vector a = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "走字數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		PaymentSyncFormLifecycle aac = new PaymentSyncFormLifecycle(shell, mainTable, c);
		(new Thread(aac)).start();
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String px = (String) Bootstrap.queryResults.labels.get(0);
			String nx = (String) Bootstrap.queryResults.labels.get(1);
			String bx = (String) Bootstrap.queryResults.labels.get(2);
			if (px.length() < 4 || nx.length()<=0 || bx.length()<=0 || Double.valueOf(bx).doubleValue() <= 0D || Double.valueOf(nx).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				int i2 = 101;
				String ni = px;
				String qy = nx;
				String pr = bx;
				String rn = "";
				String cl2 = "";
				String ni2 = "";
				String qy2 = "";
				String pr2 = "";
				String rn2 = "";
				a.addElement(new String[] { "payment", "900" });
				a.addElement(new String[] { "tran_tp", "802" });
				a.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(i2)) });
				a.addElement(new String[] { "product_id1", ni });
				a.addElement(new String[] { "qty1", qy });
				a.addElement(new String[] { "price1", pr });
				a.addElement(new String[] { "ref_no1", rn });
				a.addElement(new String[] { "class2", cl2 });
				a.addElement(new String[] { "product_id2", ni2 });
				a.addElement(new String[] { "qty2", qy2 });
				a.addElement(new String[] { "price2", pr2 });
				a.addElement(new String[] { "ref_no2", rn2 });
			}
		}	
		return (a);
	}

	final int queryAmount()
	{
		PreparedStatement s = null;
		int n = 0;
		try {
			// The amount comes from the line whose product id starts with the fixed
			// eight-character prefix. If no row matches or the query fails, the result is 0.
			s = Bootstrap.getReportConnection().prepareStatement("SELECT amt FROM "+detailTable+" where shift=? and island=? and gun_no=? and tran_time=? and substr(product_id,1,8)='700A 113'");
			s.setString(1, shift);
			s.setString(2, island);
			s.setString(3, gunNo);
			s.setString(4, tranTime);
			ResultSet r = s.executeQuery();
			if (r.next()) {
				n = r.getInt(1);
			}
			r.close();
		}
		catch (Exception ex) {
			 System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		finally {
			try {
				s.close();			
			}
			catch (Exception ex2) {}
		}
		return n;
	}

	/**
	 * Each element of rows is a String array holding the island, gun number and transaction time
	 * for the current shift. Matching product ids are replaced through d_prd_idx.
	 */
	final boolean remapProductIds(Vector rows)
	{
		PreparedStatement s = null;
		PreparedStatement s2 = null;
		PreparedStatement s3 = null;
		boolean result = false;
		try {
			// Only lines with class 102 to 104 and a non-empty product id are remapped. The
			// comparison is on text, which works only while class values keep three digits.
			s = Bootstrap.getReportConnection().prepareStatement("SELECT product_id FROM "+detailTable+" where shift=? and island=? and gun_no=? and tran_time=? and length(product_id)>0 and (class>='102' and class<='104')");
			// The first matching d_prd_idx row decides the mapping. An empty id_target1 leaves the
			// product id unchanged.
			s2 = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_idx where id_source=?");
			String sp = "";
			Vector rep = new Vector();
			// each row holds island, gun number and transaction time for the current shift
			for (int i=0;i<rows.size();i++) {
				sp = "";
				String rows2[] = (String[])rows.get(i);
				String isl = rows2[0];
				String gun = rows2[1];
				String time = rows2[2];
				s.setString(1, shift);
				s.setString(2, isl);
				s.setString(3, gun);
				s.setString(4, time);
				ResultSet rs = s.executeQuery();
				while (rs.next()) {
					String s4src = rs.getString(1);
					sp = s4src;
					String s4 = "";
					s2.setString(1, s4src);
					ResultSet rs2 = s2.executeQuery();
					if (rs2.next()) {
						String s5 = rs2.getString("id_target1");	
						if (s5.length()>0) {
							s4 = s5;
						}
					}
					rs2.close();
					if (s4.length()>0) {
						// 有轉換
						rep.addElement(new String[] { shift, isl, gun, time, sp, s4 });
					}
				}
				rs.close();
			}
			// Changes are collected first and applied after all reads finish, so no update runs
			// while a query on the same table is still open.
			if (rep.size()>0) {
				// 有須修正
				s3 = Bootstrap.getReportConnection().prepareStatement("update "+detailTable+" set product_id=? where shift=? and island=? and gun_no=? and tran_time=? and product_id=?");
				for (int i2=0;i2<rep.size();i2++) {
					String rep2[] = (String[])rep.get(i2);
					String sh = rep2[0];
					String isl = rep2[1];
					String gun = rep2[2];
					String time = rep2[3];
					String id = rep2[4];
					String id2 = rep2[5];
					s3.setString(1, id2);
					s3.setString(2, sh);
					s3.setString(3, isl);
					s3.setString(4, gun);
					s3.setString(5, time);
					s3.setString(6, id);
					s3.executeUpdate();
				}
			}	
			// True means every lookup and update finished, including when nothing needed changing.
			// Any exception leaves it false, and updates already executed are not undone here.
			result = true;
		}
		catch (Exception ex) {
			 System.err.println(DataFunc.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		finally {
			// s and s2 share one try block, so if closing s fails, s2 is not closed.
			try {
				s.close();			
				s2.close();			
			}
			catch (Exception ex2) {}
			try {
				if (s3 != null) {
					s3.close();
				}
			}
			catch (Exception ex3) {}
		}
		return result;
	}

}

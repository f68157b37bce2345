/*
 * Builds voucher-style spreadsheet rows from sales tables for one date, and shows a small progress
 * window while that work runs. The constructor disables the parent and opens a bordered,
 * always-on-top shell holding a 0–100 progress bar. It then starts ReportProgressThread with the
 * date and params, and pumps SWT events until the shell is disposed before re-enabling the parent.
 * buildReport takes the date from params[0] and runs the private query helpers. It turns each
 * total into a 49-cell row through createRecord and passes the rows, headed by a title row, to
 * ExcelExporter.writeSimpleXls.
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

public final class ReportExporter extends Thread implements Runnable {

	/**
	 * Package-private so that ProgressPaintListener4 can read shell and display when it draws the
	 * border.
	 */
	Shell shell;
	Display display;

	/**
	 * Blocks the calling thread in the event loop until the shell is disposed, so it returns only
	 * after the progress window closes. The parent stays disabled until then and is re-enabled
	 * whether the loop ends normally or through an exception.
	 */
	public ReportExporter(Shell parent, String date, String[] params) {
		ReportExporter arc = this;

		parent.setEnabled(false);
		try {

			arc.display = Display.getDefault();
			arc.shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
			Monitor[] monitors = arc.display.getMonitors();
			arc.shell.setSize(500, 60);
			// Centres the 500x60 window on the first monitor. With a 1920-pixel-wide monitor at x
			// 0 this gives 0 + (1920 - 500) / 2 = 710. Math.max keeps the offset at 0 when the
			// monitor is narrower than the window.
			int x = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int y = monitors[0].getBounds().y
					+ Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			arc.shell.setBounds(x, y, 500, 60);
			arc.shell.setBackground(new Color(arc.display, new RGB(64, 128, 128)));
			arc.shell.addPaintListener(new ProgressPaintListener4(this));

			// The bar fills the shell minus a 6-pixel margin on each side (6 + 488 + 6 = 500, 6 +
			// 48 + 6 = 60), which leaves room for the border that ProgressPaintListener4 draws.
			ProgressBar pb = new ProgressBar(arc.shell, SWT.HORIZONTAL);
			pb.setMinimum(0);
			pb.setMaximum(100);
			pb.setSelection(0);
			pb.setBounds(6, 6, 488, 48);
			pb.addPaintListener(new ProgressTextPainter26(this, pb));

			// The worker starts before the shell opens and receives the bar, the date and the
			// params, while this thread goes on to serve UI events below.
			new ReportProgressThread(this, pb, date, params).start();

			arc.shell.setActive();
			arc.shell.open();
			// Dispatches pending events and sleeps when none are queued; the loop ends only once
			// something disposes the shell.
			while (!arc.shell.isDisposed())
				if (!arc.display.readAndDispatch()) {
					arc.display.sleep();
				}

		} catch (Exception e) {
			// On any failure the window is closed. A second exception here, such as shell still
			// being null, is swallowed so that the parent is still re-enabled.
			try {
				arc.shell.close();
			} catch (Exception e1) {
			}
		}

		parent.setEnabled(true);

	}

	/**
	 * Gathers the totals for the date in params[0], builds one row per total, and writes them to
	 * file. If anything in the query block throws, the error is printed and the method returns
	 * without writing.
	 */
	public static void buildReport(String file, String[] params, ProgressBar pb) {
		pb.setSelection(38);
		pb.setSelection(5);
		String date = params[0];
		String title = "年度,傳票號碼,傳票種類,日期,外幣代號,匯率,轉B帳註記,"
				+ "唯一流水號(主檔 ),序號,科目代號,客戶供應商代號,摘要,借/貸,金額,部門編號,"
				+ "專案編號,工程項目序號,收據,分攤|調整註記,列印註記,原傳票號碼,外幣金額\t長摘要,"
				+ "主檔自定義欄位一,主檔自定義欄位二,主檔自定義欄位三,主檔自定義欄位四,主檔自定義欄位五,"
				+ "主檔自定義欄位六,主檔自定義欄位七,主檔自定義欄位八,主檔自定義欄位九,主檔自定義欄位十,"
				+ "主檔自定義欄位十一,主檔自定義欄位十二,明細自定義欄位一,明細自定義欄位二,明細自定義欄位三\t,"
				+ "明細自定義欄位四,明細自定義欄位五,明細自定義欄位六,明細自定義欄位七,明細自定義欄位八,"
				+ "明細自定義欄位九,明細自定義欄位十,明細自定義欄位十一,明細自定義欄位十二,來源別,來源單號";

		Vector initialRecord = new Vector();
		// The title is split at its commas, through the @@ token, into the header cells that form
		// the first row.
		initialRecord.addElement(title.replace(",", "@@").split("@@"));

		PreparedStatement st1 = null;
		int s131 = 0;
		int s121 = 0;
		int s931 = 0, s938 = 0, t_w = 0, cash = 0;
		try {
			// Returns one aggregate row over all d_cmn shifts whose first seven characters equal
			// date. When no row matches, every total stays 0.
			st1 = Bootstrap.getReportConnection().prepareStatement("select sum(amt_gun),sum(amt_prd),"
					+ "sum(amt_other),sum(disc_131),sum(disc_other),"
					+ "sum(ticket_121),sum(credit_931),sum(credit_other),"
					+ "sum(customer_903),sum(test+walk),sum(cash) from d_cmn"
					+ " where substr(shift,1,7)=?");
			st1.setString(1, date);
			ResultSet rs1 = st1.executeQuery();
			if (rs1.next()) {

				// Columns are read by position: 4 is disc_131, 6 is ticket_121, 7 is credit_931, 8
				// is credit_other (kept in s938), 10 is test+walk and 11 is cash.
				s131 = rs1.getInt(4);
				s121 = rs1.getInt(6);
				s931 = rs1.getInt(7);
				s938 = rs1.getInt(8);
				cash = rs1.getInt(11);
				t_w = rs1.getInt(10);

			}
			rs1.close();

			int[] a = sumCardDiscounts(date);

			// The cash row is always written, even when it is 0, and it adds the ticket_121 sum to
			// the cash sum. The rows after it are added only when their total is positive.
			initialRecord.addElement(createRecord(date, "1105", "", "現金收入",
					s121 + cash, "1"));
			if (s931 > 0)// 信用卡
				initialRecord.addElement(createRecord(date, "1126001", "",
						"信用卡(931)", s931, "1"));
			if (a[0] > 0)// 車隊卡(905)
				initialRecord.addElement(createRecord(date, "1126002", "",
						"車隊卡(905)", a[0], "1"));
			if (a[1] > 0)// 捷利卡
				initialRecord
						.addElement(createRecord(date, "1126003", "", "捷利卡", a[1], "1"));
			// Merges the three VIP buckets from sumCardDiscounts (indexes 2, 3 and 4) into one
			// row; for example, 120 + 30 + 0 gives a single entry of 150.
			if (a[2] + a[3] + a[4] > 0)// VIP折扣
				initialRecord
						.addElement(createRecord(date, "1126004", "", "VIP折扣", a[2] + a[3] + a[4], "1"));
			if (s938 > 0)// CPC 939
				initialRecord.addElement(createRecord(date, "1126005", "",
						"CPC錢包(939)", s938, "1"));
			if (s131 > 0)
				initialRecord.addElement(createRecord(date, "4120", "", "銷售折讓(131)",
						s131, "1"));
			if (a[5] > 0)
				initialRecord.addElement(createRecord(date, "4121", "",
						"洗車折扣(132)", a[5], "1"));
			if (t_w > 0)
				initialRecord.addElement(createRecord(date, "4130", "", "試桶", t_w,
						"1"));
			// Each customer row supplies its account code (row[3]), its id, its name and its
			// summed amount as text, which is parsed back to int here.
			Vector vc = collectCustomerSales(date);// 收集客戶資料
			for (int i = 0; i < vc.size(); i++) {
				String[] row = (String[]) vc.get(i);
				initialRecord.addElement(createRecord(date, row[3], row[0], row[1],
						Integer.valueOf(row[2]).intValue(), "1"));
			}// for (int i...

			// fuels holds an amount and a litre total for each of the two product prefixes. The
			// amounts are truncated to int, and the litres appear in the description rounded to
			// two places.
			double[] fuels = sumFuelSales(date);
			initialRecord.addElement(createRecord(date, "4100001", "無鉛汽油",
					"銷售" + DataUtil.roundTo(fuels[1], 2) + "公升", (int) fuels[0], "2"));
			initialRecord.addElement(createRecord(date, "4100002", "超級柴油",
					"銷售" + DataUtil.roundTo(fuels[3], 2) + "公升", (int) fuels[2], "2"));
			vc = collectProductSales(date);// 開始收集品名
			for (int i = 0; i < vc.size(); i++) {
				String[] row = (String[]) vc.get(i);
				// Product ids that start with W go under 4100004 and all others under 4100003. The
				// description appends the summed quantity, so a name with count 12 reads
				// name(12筆).
				if (row[0].startsWith("W"))
					initialRecord.addElement(createRecord(date, "4100004", row[0],
							row[1] + "(" + row[2] + "筆)",
							Integer.valueOf(row[3]).intValue(), "2"));
				else
					initialRecord
							.addElement(createRecord(date, "4100003", row[0],
									row[1] + "(" + row[2] + "筆)", Integer.valueOf(
											row[3]).intValue(), "2"));
			}// for
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
			return;
		} finally {
			// close database
			try {
				// st1 is still null if preparing the statement failed, and the resulting exception
				// is swallowed here.
				st1.close();
			} catch (Exception e) {
			}
		}

		// Reached only when the query block completed; the rows are written in the order they were
		// added, header first.
		ExcelExporter.writeSimpleXls(file, initialRecord, pb);
		pb.setSelection(99);
	}

	/**
	 * Returns {amount, litres, amount, litres} for product_id prefixes '113F 12' and '113F 51', in
	 * that order. Entries stay 0 when a query fails or finds no row, and the first pair keeps its
	 * values if the second query fails.
	 */
	private static double[] sumFuelSales(String date) {

		String sql;
		double[] a = new double[4];

		PreparedStatement st1 = null;
		try {
			sql = "select sum(amt_real),sum(vol_real) from d_gun_shift where"
					+ " substr(shift,1,7)=?"
					+ " and substr(product_id,1,7)='113F 12'";

			st1 = Bootstrap.getReportConnection().prepareStatement(sql);
			st1.setString(1, date);
			ResultSet rs1 = st1.executeQuery();
			if (rs1.next()) {
				a[0] = rs1.getInt(1);
				// Litres are rounded to two decimals here and rounded again by the caller when
				// shown.
				a[1] = DataUtil.roundTo(rs1.getDouble(2), 2);
			}
			rs1.close();

			// The first statement is closed before st1 is reused, because the finally block closes
			// only the last statement assigned to it.
			st1.close();
			st1 = Bootstrap.getReportConnection().prepareStatement(
					"select sum(amt_real),sum(vol_real) "
					+ "from d_gun_shift where" + " substr(shift,1,7)=?"
					+ " and substr(product_id,1,7)='113F 51'");
			st1.setString(1, date);
			rs1 = st1.executeQuery();
			if (rs1.next()) {
				a[2] = rs1.getInt(1);
				a[3] = DataUtil.roundTo(rs1.getDouble(2), 2);
			}
			rs1.close();

		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			// close database
			try {
				st1.close();
			} catch (Exception e) {
			}
		}

		return a;
	}

	/**
	 * Groups '903' payments per customer and returns rows of {cust_id, display name, amount,
	 * account code}. It returns an empty Vector when there is no main connection, and whatever it
	 * has gathered so far if a query fails.
	 */
	private static Vector collectCustomerSales(String date) {

		Vector<String[]> vc = new Vector();

		if (Bootstrap.getMainConnection() == null)
			return vc;

		String sql, customerid, name, shortName;

		int sale, found;

		PreparedStatement st1 = null;
		PreparedStatement st3 = null;
		PreparedStatement st4 = null;

		try {
			// Counts only transactions whose invoice field is empty.
			String sql_invoice = " and length(invoice)=0 ";

			// tablePeriod throws for unexpected characters in date; that lands in the catch below
			// and yields an empty list.
			String tranTable = "d_tran_" + tablePeriod(date);
			sql = "select cust_id,sum(real_amt) from " + tranTable
					+ " where substr(shift,1,7)=?"
					+ " and void<=1 and length(cust_id)>0 and payment='903' "
					+ sql_invoice + " group by cust_id order by cust_id";
			st1 = Bootstrap.getReportConnection().prepareStatement(sql);
			st3 = Bootstrap.getMainConnection().prepareStatement(
					"select m_name,s_name from customer where cust_id=?");
			st4 = Bootstrap.getReportConnection().prepareStatement(
					"select * from s_cust_strd where cust_id=?"
							+ " and length(cancel_time)=0");
			st1.setString(1, date);
			ResultSet rs1 = st1.executeQuery();
			while (rs1.next()) {
				customerid = rs1.getString(1);
				sale = rs1.getInt(2);
				name = "";
				st3.setString(1, customerid);
				ResultSet rs3 = st3.executeQuery();
				// The name comes from the main connection's customer table, decoded with the
				// legacy charset. A non-empty short name replaces the full name, and a customer
				// missing from that table keeps an empty name.
				if (rs3.next()) {
					name = DbUtil.getStringByIndex(rs3, 1, Bootstrap.settings.legacyCharset);
					shortName = DbUtil.getStringByIndex(rs3, 2, Bootstrap.settings.legacyCharset);
					if (shortName != null && shortName.length() > 0)
						name = shortName;
				}
				rs3.close();
				st4.setString(1, customerid);
				ResultSet rs4 = st4.executeQuery();
				// Picks the account code from s_cust_strd: 2165 when the customer has an entry
				// that is not cancelled, 1130 otherwise.
				boolean storedValueCustomer = rs4.next();
				rs4.close();

				found = 1;
				// Linear search that merges a repeated cust_id by adding its sale to the stored
				// text amount; for example, "500" plus 200 becomes "700". Because of the group by,
				// each id normally arrives once.
				for (int i = 0; i < vc.size(); i++) {
					String[] row = vc.get(i);
					if (row[0].equals(customerid)) {
						row[2] = (Integer.valueOf(row[2]).intValue() + sale)
								+ "";
						vc.set(i, row);
						found = 0;
						break;
					}
				}
				if (found == 1)
					vc.addElement(new String[] { customerid, name,
							String.valueOf(sale), storedValueCustomer ? "2165" : "1130" });
			}
			rs1.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			// close database
			try {
				st1.close();
				st3.close();
			} catch (Exception e) {
			}
		}

		return vc;

	}

	/**
	 * Sums quantity and amount per (product id, name) over detail rows of classes 102 to 105
	 * joined to their transactions. It returns rows of {id, name, count, total} in the order the
	 * query sorts them.
	 */
	private static Vector collectProductSales(String date) {

		Vector<String[]> vc = new Vector();
		String sql, productid, name;

		int count, total, found;

		PreparedStatement st1 = null;
		Statement st2 = null;

		try {
			st2 = Bootstrap.getReportConnection().createStatement();

			String tranTable = "d_tran_" + tablePeriod(date);
			String detailTable = "d_tran_detl_" + tablePeriod(date);
			String joinSql = DbUtil.buildJoinClauses(detailTable,
					new String[] { "shift", "island", "gun_no", "tran_time" }, tranTable,
					new String[] { "shift", "island", "gun_no", "tran_time" });
			String selectSql = DbUtil.buildColumnLists(detailTable, new String[] {
					"product_id", "product_name", "qty", "amt" });
			String whereSql = "substr(" + detailTable + ".shift,1,7)=?"
					+ " and (" + detailTable + ".class>='102' and " + detailTable + ".class<='105')"
					+ " and void<=1";
			sql = "select " + selectSql + " from " + detailTable + " " + joinSql
					+ " where " + whereSql + " order by product_id,product_name";

			st1 = Bootstrap.getReportConnection().prepareStatement(sql);
			st1.setString(1, date);
			ResultSet rs1 = st1.executeQuery();
			while (rs1.next()) {
				productid = rs1.getString(1);
				name = rs1.getString(2);
				count = rs1.getInt(3);
				total = rs1.getInt(4);

				// Ids longer than ten characters keep only their last ten, so a 13-character id
				// loses its first three. Ids that become equal this way are merged below.
				if (productid.length() > 10) {
					int len = productid.length();
					productid = productid.substring(len - 10, len);
				}

				found = 1;
				for (int i = 0; i < vc.size(); i++) {
					String[] r2 = vc.get(i);
					if ((r2[0].equals(productid)) && (r2[1].equals(name))) {
						r2[2] = (Integer.valueOf(r2[2]).intValue() + count)
								+ "";
						r2[3] = (Integer.valueOf(r2[3]).intValue() + total)
								+ "";
						vc.set(i, r2);
						found = 0;
						break;
					}
				}
				if (found == 1)
					vc.addElement(new String[] { productid, name,
							String.valueOf(count), String.valueOf(total) });

			}// while
			rs1.close();

		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			// close database
			try {
				st1.close();
				st2.close();
			} catch (Exception e) {
			}
		}
		return vc;
	}

	/**
	 * Returns six positive discount totals, indexed as the comment below lists, built from the
	 * negative detail amounts for the date.
	 */
	private static int[] sumCardDiscounts(String date) {
		String sql;
		// 0:車隊卡折扣, 1:捷利卡折扣, 2:VIP卡折扣, 3:VIP折扣3, 4:新VIP折扣4, 5:洗車折扣
		int data[] = new int[6];
		String tranTable = "d_tran_" + tablePeriod(date);
		String detailTable = "d_tran_detl_" + tablePeriod(date);
		PreparedStatement st1 = null;
		try {
			String whereSql = "substr(" + detailTable + ".shift,1,7)=?"
					+ " and length(" + detailTable + ".product_id)>0";
			String selectSql = detailTable + ".product_id," + detailTable + ".product_name," + detailTable
					+ ".class," + detailTable + ".amt," + "card_type," + "payment";
			// The where conditions on tran_time length and void reject rows that have no matching
			// transaction, even though this is a left join.
			String joinSql = " left join " + tranTable + " ";
			joinSql += " on " + detailTable + ".shift=" + tranTable + ".shift";
			joinSql += " and " + detailTable + ".island=" + tranTable + ".island";
			joinSql += " and " + detailTable + ".gun_no=" + tranTable + ".gun_no";
			joinSql += " and " + detailTable + ".tran_time=" + tranTable + ".tran_time";
			sql = "select " + selectSql + " from " + detailTable + " " + joinSql
					+ " where " + whereSql + " and amt<0 "
					+ "and length(" + tranTable + ".tran_time)=19 " + "and " + tranTable
					+ ".void<=1";
			st1 = Bootstrap.getReportConnection().prepareStatement(sql);
			st1.setString(1, date);
			ResultSet rs1 = st1.executeQuery();
			while (rs1.next()) {
				String productid = rs1.getString(1);
				String productname = rs1.getString(2);
				String class0 = rs1.getString(3);
				// Discount lines are stored as negative amounts, so negating them makes every
				// bucket a positive sum; for example, amt -50 adds 50.
				int amount = -rs1.getInt(4);
				String cardtype = rs1.getString(5);
				String payment = rs1.getString(6);
				// For class 132 the first matching test wins: the listed product prefixes, then
				// 9038, then a 905 payment or a fleet-card name and type, then 捷利卡, with
				// everything else going to bucket 2. Class 133 always goes to bucket 3, and other
				// classes are ignored.
				if (class0.equals("132")) {
					if (productid.startsWith("700CT22519004")
							|| productid.startsWith("700CN22519005")
							|| productid.startsWith("700A 113"))
						data[4] += amount;
					else if (productid.startsWith("9038"))
						data[5] += amount;
					else if (payment.equals("905")
							|| (productname.contains("車隊卡") && cardtype
									.contains("車隊卡")))
						data[0] += amount;
					else if (productname.contains("捷利卡")
							&& cardtype.contains("捷利卡"))
						data[1] += amount;
					else
						data[2] += amount;
				} else if (class0.equals("133"))
					data[3] += amount;
			}
			rs1.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			// close database
			try {
				st1.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Uses the first five characters of date as the table suffix and rejects any character that is
	 * not a letter or digit, because the result is concatenated into SQL table names. A date
	 * shorter than five characters throws StringIndexOutOfBoundsException.
	 */
	private static String tablePeriod(String date) {
		String period = date.substring(0, 5);
		for (int i = 0; i < period.length(); i++)
			if (!Character.isLetterOrDigit(period.charAt(i)))
				throw new IllegalArgumentException(date);
		return period;
	}

	/**
	 * Builds one row of 49 cells, all blank except year, voucher number, type, date, the two
	 * codes, description, the debit/credit flag and amount. With date 1130405 it sets year 113,
	 * number 11304050001 and date 113/04/05.
	 */
	private static String[] createRecord(String date, String code,
			String code2, String desc, int amount, String note) {

		String[] s = new String[49];
		for (int i = 0; i < 49; i++)
			s[i] = "";

		s[0] = date.substring(0, 3);// 年度
		s[1] = date + "0001";// 傳票編號
		// The type, flag and amount cells carry an I@@ prefix ahead of their values; the header
		// row has none.
		s[2] = "I@@" + "3";// 傳票種類
		s[3] = date.substring(0, 3) + "/" + date.substring(3, 5) + "/" + date.substring(5);// 日期

		s[9] = code;
		s[10] = code2;

		s[22] = desc;// 摘要

		s[12] = "I@@" + note;// 輸入 借/貸
		s[13] = "I@@" + amount;// 金額

		return s;
	}

}

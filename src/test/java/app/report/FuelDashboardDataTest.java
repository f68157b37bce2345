package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * What the fuel dashboard (tool button 9) charts, on sales the test writes: today's sums of hour
 * 04 and the current shift's sums of island 7 leave out the sale whose transaction is voided. The
 * dashboard's JavaFX stage itself does not open here: beside SWT on GTK the JavaFX toolkit never
 * starts (see the README, "What does not run on Linux"), so only its loaders run.
 */
class FuelDashboardDataTest {

	/**
	 * Returns "column 1/column 2" of the row keyed by key. It returns null when no row matches, so
	 * assertEquals shows the missing row.
	 */
	static String row(Vector<String[]> rows, String key) {
		for (String[] r : rows) if (r[0].equals(key)) return r[1] + "/" + r[2];
		return null;
	}

	@Test
	void hourAndIslandSumsLeaveOutVoidedSales() throws Exception {
		Connection rep = OwnerWindowDriver.connect(5432, "report_data"), pos = OwnerWindowDriver.connect(16888, "pos_data");
		rep.setAutoCommit(true);
		pos.setAutoCommit(true);
		Bootstrap.reportConnection = rep;
		Bootstrap.mainConnection = pos;
		// month names the ROC monthly tables; day is the date prefix of tran_time, so the sales
		// fall in today's hour 04.
		String month = DataUtil.getRocDate().substring(0, 5), day = DataUtil.getDate();
		Statement r = rep.createStatement(), p = pos.createStatement();
		// Cleanup limited to the test's own rows: island 7 during today's hour 04.
		String mine = " where island='7' and tran_time like '" + day + " 04:%'";
		try {
			r.execute("select make_period_tables('" + month + "')");
			// Two shifts covering 00:00 to 24:00 and a gun_total row for today's shift 1 are what
			// getShiftRange reads here.
			p.executeUpdate("insert into shift (shift,shift_name,begin_time,end_time) values ('1','早班','00:00','12:00'),('2','晚班','12:00','24:00')");
			p.executeUpdate("insert into gun_total (island,gun_no,shift) values ('T','1','" + DataUtil.getRocDate() + "_1')");
			String shift = DbUtil.getShiftRange()[1];
			// A shift code is the seven-digit ROC date, '_' and the shift number, e.g.
			// "1131201_1".
			assertEquals(9, shift.length(), shift);
			r.executeUpdate("insert into d_tran_detl_" + month + " (shift,island,gun_no,tran_time,seq,class,product_id,qty,amt) values ('" + shift + "','7','1','" + day
					+ " 04:10:00',1,'101','T95',16.5,500),('" + shift + "','7','2','" + day + " 04:20:00',1,'101','T95',10,300)");
			// The 04:20 sale is voided (void=1), so both sums expect only the 04:10 sale: 500 and
			// 16.5 litres.
			r.executeUpdate("insert into d_tran_" + month + " (shift,island,gun_no,tran_time,tran_amt,void) values ('" + shift + "','7','1','" + day
					+ " 04:10:00',500,0),('" + shift + "','7','2','" + day + " 04:20:00',300,1)");
			assertEquals("500.0/16.5", row(FuelDashboard.loadHourData(), "04"));
			assertEquals("500.0/16.5", row(FuelDashboard.loadIslandData(), "7島"));
		} finally {
			r.executeUpdate("delete from d_tran_detl_" + month + mine);
			r.executeUpdate("delete from d_tran_" + month + mine);
			p.executeUpdate("delete from shift where shift in ('1','2')");
			p.executeUpdate("delete from gun_total where island='T'");
			rep.close();
			pos.close();
		}
	}
}

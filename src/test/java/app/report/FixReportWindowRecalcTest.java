/*
 * Writes three island-7 sales for the shift ROC date plus "_7" into that month's d_tran_detl
 * table: two for gun 1 and one for gun 2. It then opens FixReportWindow on one gun-1 row, checks
 * it, clicks 轉入油槍接收值 and reads columns 4, 5, 7 and 8. Gun 1 sold 500 plus 300 in amount and 16.5
 * plus 10.25 in quantity. Added to the previous meters 1000 and 200.5, these give 1800 and 227.25,
 * with differences 800 and 26.75.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/**
 * The gun correction window that the shift report opens on negative gun records: 轉入油槍接收值
 * adds the shift's sales of each checked gun, read from the shift's monthly detail table
 * (ShiftTables.tableFor), to the previous meters and writes the meters and differences.
 */
class FixReportWindowRecalcTest {

	@Test
	void importAddsTheGunsSalesOfTheShiftToThePreviousMeters() throws Throwable {
		// The first five characters of the ROC date name the month, which is the table's suffix.
		String shift = DataUtil.getRocDate() + "_7", month = shift.substring(0, 5);
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		conn.setAutoCommit(true);
		Statement st = conn.createStatement();
		st.execute("select make_period_tables('" + month + "')");
		st.executeUpdate("delete from d_tran_detl_" + month + " where shift='" + shift + "'");
		st.executeUpdate("insert into d_tran_detl_" + month + " (shift,island,gun_no,tran_time,seq,class,qty,amt) values ('" + shift + "','7','1','2026/12/01 04:10:00',1,'101',16.5,500),('" + shift
				+ "','7','1','2026/12/01 04:20:00',1,'101',10.25,300),('" + shift + "','7','2','2026/12/01 04:30:00',1,'101',3,90)");
		Bootstrap.reportConnection = conn;
		Shell main = new Shell();
		main.setBounds(0, 0, 1024, 768);
		main.open();
		Vector rows = new Vector();
		// Index 3 holds the previous amount meter (1000) and index 6 the previous quantity meter
		// (200.5), the bases of the expected sums.
		rows.addElement(new String[] { "7", "1", "95", "1000", "-5", "-1005", "200.5", "-1", "-201.5", "0", "0" });
		String[] seen = new String[1];
		OwnerWindowDriver driver = new OwnerWindowDriver("油槍數值有誤快速修正視窗 " + shift, shell -> {
			Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
			table.getItem(0).setChecked(true);
			OwnerWindowDriver.click(shell, "轉入油槍接收值");
			TableItem item = table.getItem(0);
			seen[0] = item.getText(4) + "|" + item.getText(5) + "|" + item.getText(7) + "|" + item.getText(8);
		});
		// The window runs on its own thread while the driver callback works in it.
		new Thread(new FixReportWindow(main, shift, rows)).start();
		st.executeUpdate("delete from d_tran_detl_" + month + " where shift='" + shift + "'");
		conn.close();
		main.dispose();
		driver.check();
		assertEquals("1800|800|227.25|26.75", seen[0]);
	}
}

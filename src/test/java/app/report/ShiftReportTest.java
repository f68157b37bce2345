/*
 * Checks that the transaction browser's island column, clicked once, sorts the rows downward while
 * the 合計 total row stays last. Rows are written on a connection that is swapped into
 * Bootstrap.mainConnection for the window, then restored and rolled back in finally. The driver
 * callback clicks the header and copies column 0 as the window shows it.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class ShiftReportTest {

	@Test
	void clickingTheSortedIslandHeaderReversesTheRowsAndKeepsTheTotalLast() throws Throwable {
		Connection before = Bootstrap.mainConnection;
		Connection conn = OwnerWindowDriver.connect(16888, "pos_data");
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("insert into product(product_id,name) values('T9P','測試油')");
			String[] islands = { "02", "01", "03" };
			for (String island : islands) {
				// The island doubles as the seconds, so each transaction's key differs: island 02
				// gets 2026/12/12 10:00:02. Its detail line below reuses the same time.
				String time = "2026/12/12 10:00:" + island;
				st.executeUpdate("insert into tran_tmp(island,gun_no,tran_time,invoice,tran_amt,real_amt,payment,an_mark,shift)"
						+ " values('" + island + "','01','" + time + "','T9" + island + "',100,100,'901','','11512121')");
				st.executeUpdate("insert into tran_detl_tmp(island,gun_no,tran_time,class,product_id,qty,price,amt)"
						+ " values('" + island + "','01','" + time + "','101','T9P',2,50,100)");
			}
			Bootstrap.mainConnection = conn;
			final List<String> column0 = new ArrayList<String>();
			// One-element array, so the callback lambda can hand the sort direction back to the
			// test.
			final int[] direction = new int[1];
			OwnerWindowDriver driver = new OwnerWindowDriver("交易資料瀏覽表", shell -> {
				Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
				table.getColumn(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				direction[0] = table.getSortDirection();
				for (int i = 0; i < table.getItemCount(); i++)
					column0.add(table.getItem(i).getText(0));
			});
			Shell parent = new Shell(driver.display);
			new ShiftReport(parent, "交易資料瀏覽表", "");
			parent.dispose();
			driver.check();
			// One click yields SWT.DOWN, the reverse of an upward sort on island.
			assertEquals(SWT.DOWN, direction[0]);
			assertEquals("合計", column0.get(column0.size() - 1));
			List<String> rows = column0.subList(0, column0.size() - 1);
			assertTrue(rows.containsAll(List.of("01", "02", "03")), rows.toString());
			// Each row must be greater than or equal to the next, so 03, 02, 01 passes and ties
			// are allowed.
			for (int i = 1; i < rows.size(); i++)
				assertTrue(rows.get(i - 1).compareTo(rows.get(i)) >= 0, rows.toString());
		} finally {
			Bootstrap.mainConnection = before;
			conn.rollback();
			conn.close();
		}
	}
}

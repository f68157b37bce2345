/*
 * Opens OilTableWindow on the oil_source table of a pos_data connection and acts on it through
 * OwnerWindowDriver, whose step runs on the window titled 油庫名稱設定作業. Each test inserts its own
 * depot rows on that connection and opens the window on a throwaway parent shell. After the
 * constructor returns, it calls driver.check() and then asserts on what the step recorded from the
 * table. The finally blocks roll back and close the connection.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class OilTableWindowTest {

	@Test
	void clickingTheSortedDepotHeaderListsTheDepotsInReverseOrder() throws Throwable {
		Connection conn = OwnerWindowDriver.connect(16888, "pos_data");
		try (Statement st = conn.createStatement()) {
			// The ids are inserted out of order, so the order the table lists them in comes from
			// the window's sorting.
			for (String id : new String[] { "T9B", "T9A", "T9C" })
				st.executeUpdate("insert into oil_source(oilsource_id,oilsource_name,port_no) values('" + id + "','油庫" + id + "','1')");
			final List<String> ids = new ArrayList<String>();
			final int[] direction = new int[1];
			OwnerWindowDriver driver = new OwnerWindowDriver("油庫名稱設定作業", shell -> {
				Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
				// One header click on a column already sorted ascending must flip it to SWT.DOWN;
				// the direction and the listed ids are captured inside the step while the window
				// is still open.
				table.getColumn(0).notifyListeners(SWT.Selection, new Event());
				direction[0] = table.getSortDirection();
				for (int i = 0; i < table.getItemCount(); i++)
					ids.add(table.getItem(i).getText(0));
			});
			Shell parent = new Shell(driver.display);
			new OilTableWindow(parent, "油庫名稱設定作業", conn, "oil_source", "");
			parent.dispose();
			driver.check();
			assertEquals(SWT.DOWN, direction[0]);
			// Other depots may be listed too, so only containment and the order of neighbours are
			// checked: each id compares greater than or equal to the next, as in T9C, T9B, T9A.
			assertTrue(ids.containsAll(List.of("T9A", "T9B", "T9C")), ids.toString());
			for (int i = 1; i < ids.size(); i++)
				assertTrue(ids.get(i - 1).compareTo(ids.get(i)) >= 0, ids.toString());
		} finally {
			conn.rollback();
			conn.close();
		}
	}

	@Test
	void deletingACheckedDepotTakesItOffTheList() throws Throwable {
		Connection conn = OwnerWindowDriver.connect(16888, "pos_data");
		Connection report = Bootstrap.reportConnection;
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("insert into oil_source(oilsource_id,oilsource_name,port_no) values('T9D','油庫T9D','1')");
			final List<String> ids = new ArrayList<String>();
			OwnerWindowDriver driver = new OwnerWindowDriver("油庫名稱設定作業", shell -> {
				Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
				for (int i = 0; i < table.getItemCount(); i++)
					table.getItem(i).setChecked(table.getItem(i).getText(0).equals("T9D"));
				Bootstrap.settings.noteBuffer = "T911"; // already signed in as an editor
				final long until = System.currentTimeMillis() + 5000;
				// The question box is answered only for the next five seconds, which covers the
				// box that 刪除 raises.
				OwnerWindowDriver.answerYes(shell.getDisplay(), () -> System.currentTimeMillis() < until);
				OwnerWindowDriver.click(shell, "刪除");
				for (int i = 0; i < table.getItemCount(); i++)
					ids.add(table.getItem(i).getText(0));
			});
			// reportConnection is cleared while the window is open and restored in finally.
			Bootstrap.reportConnection = null;
			Shell parent = new Shell(driver.display);
			new OilTableWindow(parent, "油庫名稱設定作業", conn, "oil_source", "");
			parent.dispose();
			driver.check();
			assertFalse(ids.contains("T9D"), ids.toString());
		} finally {
			// Cleanup restores the shared Bootstrap state and deletes T9D outright, so a failed
			// run does not leave the row behind for the next one.
			Bootstrap.reportConnection = report;
			Bootstrap.settings.noteBuffer = "";
			DbUtil.rollback(conn);
			try (Statement st = conn.createStatement()) {
				st.executeUpdate("delete from oil_source where oilsource_id='T9D'");
			}
			conn.close();
		}
	}
}

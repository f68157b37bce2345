/*
 * Checks that one click on the first column header of the settings window opened on s_cmn_shift
 * sorts the three inserted ids in falling order and marks the column SWT.DOWN. The driver is set
 * up with the window title and a callback before the window is built. The callback only copies
 * what it sees into local arrays, and the asserts run after driver.check().
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

class TableEditorThreadTest {

	@Test
	void clickingTheSortedKeyHeaderListsTheSettingsInReverseOrder() throws Throwable {
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		try (Statement st = conn.createStatement()) {
			for (String id : new String[] { "T9B", "T9A", "T9C" })
				st.executeUpdate("insert into s_cmn_shift(id,set_name,set_value) values('" + id + "','設定" + id + "','1')");
			final List<String> ids = new ArrayList<String>();
			// A one-element array lets the lambda hand back the direction it reads, because a
			// captured local int cannot be assigned.
			final int[] direction = new int[1];
			OwnerWindowDriver driver = new OwnerWindowDriver("設定班報登錄參數", shell -> {
				Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
				table.getColumn(0).notifyListeners(SWT.Selection, new Event());
				direction[0] = table.getSortDirection();
				for (int i = 0; i < table.getItemCount(); i++)
					ids.add(table.getItem(i).getText(0));
			});
			Shell parent = new Shell(driver.display);
			new TableEditorThread(parent, "設定班報登錄參數", conn, "s_cmn_shift", "@2@");
			parent.dispose();
			driver.check();
			assertEquals(SWT.DOWN, direction[0]);
			assertTrue(ids.containsAll(List.of("T9A", "T9B", "T9C")), ids.toString());
			// Each id must be no smaller than the one after it, for example T9C, T9B, T9A. Any
			// other rows the table holds are checked the same way.
			for (int i = 1; i < ids.size(); i++)
				assertTrue(ids.get(i - 1).compareTo(ids.get(i)) >= 0, ids.toString());
		} finally {
			conn.rollback();
			conn.close();
		}
	}
}

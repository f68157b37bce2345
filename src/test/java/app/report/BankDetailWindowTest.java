/*
 * Adds a test bank T9 with two detail rows, type '3' two days back and type '4' yesterday with
 * check T9CHK2, searches for that check in the 帳戶入出帳 window and reads the selected list row and
 * the detail table. The earlier report connection is restored and the inserts rolled back in
 * finally.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class BankDetailWindowTest {

	@Test
	void searchByCheckNumberSelectsTheEntryAndShowsItsDetail() throws Throwable {
		Connection before = Bootstrap.reportConnection;
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		try (Statement st = conn.createStatement()) {
			String day1 = DataUtil.getDateOffset(-2), day2 = DataUtil.getDateOffset(-1);
			st.executeUpdate("insert into d_bank(id,name) values('T9','測試銀行')");
			st.executeUpdate("insert into d_bank_detl(id,date,seq,type,amt,check_id) values"
					+ "('T9','" + day1 + "',1,'3',500,'T9CHK1'),('T9','" + day2 + "',1,'4',700,'T9CHK2')");
			Bootstrap.reportConnection = conn;
			final String[] found = new String[3];
			OwnerWindowDriver driver = new OwnerWindowDriver("帳戶入出帳", shell -> {
				List<Table> tables = OwnerWindowDriver.find(shell, Table.class);
				// The first Text is the search box; the search should select yesterday's entry,
				// whose columns 4 and 5 hold the check number and the type shown as 應付票據, with row
				// 5 of the detail table repeating the number.
				OwnerWindowDriver.find(shell, Text.class).get(0).setText("T9CHK2");
				OwnerWindowDriver.click(shell, "執行搜尋");
				Table list = tables.get(0);
				found[0] = list.getItem(list.getSelectionIndex()).getText(4);
				found[1] = list.getItem(list.getSelectionIndex()).getText(5);
				found[2] = tables.get(1).getItem(5).getText(1);
			});
			Shell parent = new Shell(driver.display);
			new BankDetailWindow(parent, "帳戶入出帳登錄作業");
			parent.dispose();
			driver.check();
			assertEquals("T9CHK2", found[0]);
			assertEquals("應付票據", found[1]);
			assertEquals("T9CHK2", found[2]);
		} finally {
			Bootstrap.reportConnection = before;
			conn.rollback();
			conn.close();
		}
	}
}

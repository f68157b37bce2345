/*
 * Opens the credit-card transaction window on this month's d_tran tables after card sales are
 * inserted on a fresh connection. open swaps that connection into Bootstrap.reportConnection,
 * drives the window through an OwnerWindowDriver callback, and then rolls back, closes it and
 * restores the previous connection. One test searches by transaction time and reads the selection
 * and its item. The other reads the text colour of a row whose void is 2.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class TransactionReportWindowTest {

	private static final String MONTH = String.format("%03d%02d", LocalDate.now().getYear() - 1911, LocalDate.now().getMonthValue());
	/**
	 * The prefix stops right after the opening quote of tran_time. Each insert completes it with
	 * the time and the nine remaining values, from tran_mode to person_name.
	 */
	private static final String TRAN = "insert into d_tran_" + MONTH + "(shift,island,gun_no,tran_time,tran_mode,payment,credit_no,"
			+ "credit_auth,real_amt,an_mark,void,invoice_car_no,person_name) values('" + MONTH + "0101','01','01','";

	/** Opens 信用卡交易記錄瀏覽作業 on this month's tables after the given inserts, which are rolled back afterwards. */
	private static void open(Consumer<Shell> look, String... inserts) throws Throwable {
		// The shared connection is saved so that finally can put it back even when an insert or
		// the window fails.
		Connection before = Bootstrap.reportConnection;
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		try (Statement st = conn.createStatement()) {
			for (String insert : inserts)
				st.executeUpdate(insert);
			Bootstrap.reportConnection = conn;
			OwnerWindowDriver driver = new OwnerWindowDriver("信用卡交易記錄", look);
			Shell parent = new Shell(driver.display);
			new TransactionReportWindow(parent, "信用卡交易記錄瀏覽作業", MONTH);
			parent.dispose();
			driver.check();
		} finally {
			Bootstrap.reportConnection = before;
			conn.rollback();
			conn.close();
		}
	}

	@Test
	void searchByTransactionTimeSelectsTheCardPaymentAndShowsItsItems() throws Throwable {
		final String[] found = new String[2];
		open(shell -> {
			// The search text is the time of the second sale. Only that time has a row in
			// d_tran_detl, so the detail table can show 測試油 only when that sale is selected.
			OwnerWindowDriver.find(shell, Text.class).get(0).setText("2026/01/01 08:00:02");
			OwnerWindowDriver.click(shell, "搜尋");
			Table list = OwnerWindowDriver.find(shell, Table.class).get(0);
			// Column 3 of the selected row holds tran_time.
			found[0] = list.getItem(list.getSelectionIndex()).getText(3);
			found[1] = OwnerWindowDriver.find(shell, Table.class).get(1).getItem(0).getText(1);
		}, TRAN + "2026/01/01 08:00:01','1','931','T9CARD','A1',300,'',0,'','')",
				TRAN + "2026/01/01 08:00:02','1','931','T9CARD','A1',300,'',0,'','')",
				"insert into d_tran_detl_" + MONTH + "(shift,island,gun_no,tran_time,product_id,product_name,qty,price,amt,ref_no,seq) values('"
						+ MONTH + "0101','01','01','2026/01/01 08:00:02','T9P','測試油',3,30,90,'',1)");
		assertEquals("2026/01/01 08:00:02", found[0]);
		assertEquals("測試油", found[1]);
	}

	@Test
	void aVoidedCardPaymentIsShownInRed() throws Throwable {
		final RGB[] colour = new RGB[1];
		open(shell -> {
			for (TableItem item : OwnerWindowDriver.find(shell, Table.class).get(0).getItems())
				if (item.getText(3).equals("2026/01/01 08:00:03"))
					colour[0] = item.getForeground().getRGB();
		}, TRAN + "2026/01/01 08:00:03','1','931','T9CARD','A1',300,'',2,'','')");
		assertEquals(new RGB(255, 0, 0), colour[0]);
	}
}

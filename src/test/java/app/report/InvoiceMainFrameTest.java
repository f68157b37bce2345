/*
 * Opens InvoiceMainFrame as a new invoice for the current yyyymm period, with an inv_data
 * connection placed in Bootstrap.tempConnection. It enters a unit price of 30 and then types a
 * quantity of 2 into the first line, and expects 60 both as the line amount in column 5 and in row
 * 6 of the first table. The previous connection is put back and the work rolled back in finally.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.time.LocalDate;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class InvoiceMainFrameTest {

	@Test
	void typingALineQuantityRecalculatesTheLineAmountAndTheInvoiceTotal() throws Throwable {
		LocalDate today = LocalDate.now();
		String period = String.format("%04d%02d", today.getYear(), today.getMonthValue());
		Connection before = Bootstrap.tempConnection;
		Connection conn = OwnerWindowDriver.connect(5432, "inv_data");
		try {
			Bootstrap.tempConnection = conn;
			final String[] found = new String[2];
			OwnerWindowDriver driver = new OwnerWindowDriver("新增發票", shell -> {
				Table detail = OwnerWindowDriver.find(shell, Table.class).get(1);
				TableItem line = detail.getItem(0);
				line.setText(1, "T9P");
				line.setText(4, "30");
				// The quantity is typed through the cell editor rather than set, so the
				// recalculation runs on the edit, after the price from the line before.
				OpenedWindow.type(detail, 0, 3, "2");
				found[0] = detail.getItem(0).getText(5);
				found[1] = OwnerWindowDriver.find(shell, Table.class).get(0).getItem(6).getText(1);
			});
			Shell parent = new Shell(driver.display);
			new InvoiceMainFrame(parent, "新增發票", period, "TT00000001", "2026/01/01 08:00:00", "01", "07", "", "");
			parent.dispose();
			driver.check();
			assertEquals("60", found[0]);
			assertEquals("60", found[1]);
		} finally {
			Bootstrap.tempConnection = before;
			conn.rollback();
			conn.close();
		}
	}
}

/*
 * The @BeforeAll step builds a ROC month key for today, clears and inserts two sales with their
 * detail rows in that month's d_tran and d_tran_detl tables, and @AfterAll deletes them. The
 * helper mine keeps only this test's rows, so other data in the month's tables does not disturb
 * the ordering checks. One test clicks a column header twice to check the ascending and then
 * descending sort. The other selects a sale and reads its items in the second table.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The month windows of the card-transaction menu (G01, G10) on two discounted sales of this month's d_tran table. */
class TranMonthWindowsTest
{
	static final LocalDate TODAY = LocalDate.now();
	/**
	 * The ROC year is the Gregorian year minus 1911, padded to three digits, then the two-digit
	 * month. For example, March 2025 gives 11403.
	 */
	static final String MONTH = String.format("%03d%02d", TODAY.getYear() - 1911, TODAY.getMonthValue());
	/**
	 * The day 31 and the suffix _9 are appended, for example 1140331_9. Every row is matched by
	 * this exact string.
	 */
	static final String SHIFT = MONTH + "31_9";

	@BeforeAll
	static void discountedSales() throws Exception
	{
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		// Clearing first removes rows a crashed earlier run may have left with the same shift.
		dropSales();
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("insert into d_tran_" + MONTH + " (shift,island,gun_no,tran_time,tran_amt,discount,discount131,real_amt,payment) values"
					+ " ('" + SHIFT + "','01','01','2099/01/01 08:00:01',300,5,10,290,'901'),"
					+ " ('" + SHIFT + "','01','02','2099/01/01 08:00:02',100,3,4,96,'901')");
			st.executeUpdate("insert into d_tran_detl_" + MONTH + " (shift,island,gun_no,tran_time,seq,class,product_id,product_name,qty,price,amt) values"
					+ " ('" + SHIFT + "','01','01','2099/01/01 08:00:01',1,'101','T9A','測試九二',10,30,300),"
					+ " ('" + SHIFT + "','01','02','2099/01/01 08:00:02',1,'101','T9B','測試九五',2,50,100)");
		}
	}

	@AfterAll
	static void dropSales() throws Exception
	{
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("delete from d_tran_" + MONTH + " where shift='" + SHIFT + "'");
			st.executeUpdate("delete from d_tran_detl_" + MONTH + " where shift='" + SHIFT + "'");
		}
	}

	/**
	 * Returns the given column of each row whose column 0 is this test's shift, in the order the
	 * table shows them.
	 */
	private static List<String> mine(Table table, int column)
	{
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(0).equals(SHIFT))
				cells.add(table.getItem(i).getText(column));
		return cells;
	}

	@Test
	void monthlyReportSortsTheDiscountedSalesOnTheClickedColumn() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("折讓", () -> new MonthlyReportWindow(parent, "銷售折讓明細表", MONTH), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			// The two products come out in insert order before any header is clicked.
			assertEquals(List.of("測試九二", "測試九五"), mine(table, 5));
			// the first click on another column sorts it up, the next down
			table.getColumn(8).notifyListeners(SWT.Selection, new Event());
			// The first click sorts column 8 rising, so 100 comes before 300. The second click
			// below reverses it.
			assertEquals(List.of("100", "300"), mine(table, 8));
			table.getColumn(8).notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of("300", "100"), mine(table, 8));
		});
		parent.dispose();
	}

	@Test
	void tranReportSelectionLoadsTheSalesItems() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("折扣", () -> new TranReportWindow(parent, "折扣交易明細表", MONTH), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			// If no row matches, row stays -1 and getItem(-1) throws, which ends the test with an
			// error.
			int row = -1;
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(0).equals(SHIFT) && table.getItem(i).getText(2).equals("02"))
					row = i;
			// Column 10 shows 3, the discount of the gun 02 sale (its discount131 is 4).
			assertEquals("3", table.getItem(row).getText(10));
			table.setSelection(row);
			// SWT's setSelection sends no selection event, so the listener that loads the detail
			// table is fired by hand.
			table.notifyListeners(SWT.Selection, new Event());
			Table detail = OpenedWindow.table(shell, 1);
			assertEquals("T9B", detail.getItem(0).getText(1));
			assertEquals("測試九五", detail.getItem(0).getText(2));
			assertEquals("100", detail.getItem(0).getText(5));
		});
		parent.dispose();
	}
}

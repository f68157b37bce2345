package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of the invoice editor on period 209912 of inv_data, whose tables this class creates and
 * drops.
 */
class InvoiceEditorWindowTest
{
	static Connection inv;

	@BeforeAll
	static void invoices() throws Exception
	{
		inv = OpenedWindow.connect("inv_data");
		// The window reads and writes through Bootstrap.tempConnection.
		Bootstrap.tempConnection = inv;
		try (Statement st = inv.createStatement())
		{
			st.execute("select make_period_tables('209912')");
			st.executeUpdate("delete from inv209912_x");
			// Three invoices in time order; the tests expect ZZ00000001 as the first row and
			// ZZ00000003 as the last.
			st.executeUpdate("insert into inv209912_x (invoice,tran_time,island,invoice_type,inv_amt,inv_tax) values"
					+ " ('ZZ00000001','2099/12/01 08:00:00','01','2',100,5),('ZZ00000002','2099/12/01 09:00:00','01','2',200,10),"
					+ " ('ZZ00000003','2099/12/01 10:00:00','01','2',300,14)");
		}
	}

	/**
	 * JUnit does not fix the test order, so every test starts with all car numbers blank.
	 */
	@BeforeEach
	void noCarNumbers() throws Exception
	{
		try (Statement st = inv.createStatement())
		{
			st.executeUpdate("update inv209912_x set car_no=''");
		}
	}

	@AfterAll
	static void dropInvoices() throws Exception
	{
		try (Statement st = inv.createStatement())
		{
			// Both tables are dropped, including the detail table make_period_tables created
			// alongside.
			st.executeUpdate("drop table inv209912_x");
			st.executeUpdate("drop table inv209912_detl");
		}
	}

	@Test
	void inverseSelectTurnsOverEveryInvoiceCheck() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			Table invoices = OpenedWindow.table(shell, 0);
			assertEquals("ZZ00000001", invoices.getItem(0).getText(0));
			assertEquals("ZZ00000003", invoices.getItem(2).getText(0));
			// Only row 1 starts checked, so inverting must check rows 0 and 2 and clear row 1.
			invoices.getItem(1).setChecked(true);
			OpenedWindow.press(shell, "反向選");
			assertTrue(invoices.getItem(0).getChecked());
			assertFalse(invoices.getItem(1).getChecked());
			assertTrue(invoices.getItem(2).getChecked());
		});
		parent.dispose();
	}

	@Test
	void aShiftThatIsNoDateLeavesTheCheckedInvoicesAlone() throws Throwable
	{
		try (Statement st = inv.createStatement())
		{
			// All three invoices get a valid shift that must remain after the refused change.
			st.executeUpdate("update inv209912_x set shift='1131201_1'");
		}
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			OpenedWindow.table(shell, 0).getItem(0).setChecked(true);
			// any question box that follows is answered Yes
			final long until = System.currentTimeMillis() + 5000;
			// The answering stops once the 5 s deadline passes.
			OwnerWindowDriver.answerYes(shell.getDisplay(), () -> System.currentTimeMillis() < until);
			try
			{
				OpenedWindow.drive("班別", () -> OpenedWindow.press(shell, "更改發票班別"), s ->
				{
					OpenedWindow.find(s, Text.class).get(0).setText("1130230_1"); // no 30 February
					OpenedWindow.press(s, "確認");
				});
			}
			catch (Throwable t)
			{
				throw new AssertionError(t);
			}
		});
		parent.dispose();
		try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select count(*) from inv209912_x where shift='1131201_1'"))
		{
			rs.next();
			// The invalid shift changed nothing: all three still carry the shift set above.
			assertEquals(3, rs.getInt(1));
		}
	}

	@Test
	void detailCellEditSavesTheShownInvoice() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			// the detail table shows the last invoice; row 5, column 1 is its car number
			Table detail = OpenedWindow.table(shell, 1);
			// Row 0, column 1 holds the invoice number, so this confirms the last invoice is
			// shown.
			assertEquals("ZZ00000003", detail.getItem(0).getText(1));
			OpenedWindow.type(detail, 5, 1, "AB-1234");
		});
		parent.dispose();
		try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select invoice,car_no from inv209912_x order by invoice"))
		{
			String cars = "";
			while (rs.next())
				cars += rs.getString(1) + "=" + rs.getString(2) + " ";
			// Only the shown invoice gets a car number; the others keep the '' noCarNumbers set.
			assertEquals("ZZ00000001= ZZ00000002= ZZ00000003=AB-1234 ", cars);
		}
	}

	@Test
	void invoiceNumberEditedToAnotherInvoiceKeepsItsItems() throws Throwable
	{
		try (Statement st = inv.createStatement())
		{
			// An empty invoice with the same time and island as ZZ00000003; only ZZ00000003 gets a
			// detail row.
			st.executeUpdate("insert into inv209912_x (invoice,tran_time,island,invoice_type) values ('ZZ00000000','2099/12/01 10:00:00','01','2')");
			st.executeUpdate("insert into inv209912_detl (invoice,tran_time,island,seq,name,qty,amt) values ('ZZ00000003','2099/12/01 10:00:00','01',1,'92無鉛',10,300)");
		}
		final Shell parent = new Shell(Display.getDefault());
		try
		{
			OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
					new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
			{
				// row 0, column 1 of the detail table is the shown invoice's number
				Table detail = OpenedWindow.table(shell, 1);
				// Renumbers the shown invoice to one that already exists.
				OpenedWindow.type(detail, 0, 1, "ZZ00000000");
			});
			try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select invoice from inv209912_detl"))
			{
				assertTrue(rs.next());
				// The only detail row must still belong to ZZ00000003.
				assertEquals("ZZ00000003", rs.getString(1));
			}
		}
		finally
		{
			parent.dispose();
			try (Statement st = inv.createStatement())
			{
				st.executeUpdate("delete from inv209912_x where invoice='ZZ00000000'");
				// The test inserted the only detail row, so it clears the whole table.
				st.executeUpdate("delete from inv209912_detl");
			}
		}
	}
}

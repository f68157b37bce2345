/*
 * Tests an invoice editing window against the "209912" period tables in inv_data, which setup
 * creates and seeds with three invoices. Before each test the car numbers are blanked. Each test
 * opens the window through OpenedWindow.drive: the steps run once a visible shell with the given
 * title has been seen on two polls, and then that shell is disposed so the blocking constructor
 * returns. Nested dialogs are driven with another drive or with OwnerWindowDriver, and the
 * assertions read the database afterwards. All tests share one static connection, and teardown
 * drops both period tables.
 */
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

class InvoiceEditorWindowTest
{
	static Connection inv;

	@BeforeAll
	static void invoices() throws Exception
	{
		// The name inv_data matches none of the special cases in OpenedWindow.connect, so the
		// connection goes to port 5432.
		inv = OpenedWindow.connect("inv_data");
		// Published as Bootstrap.tempConnection, so code that reads that field works on the same
		// rows the test seeds and queries.
		Bootstrap.tempConnection = inv;
		try (Statement st = inv.createStatement())
		{
			// Runs first so that inv209912_x and inv209912_detl exist before the delete below;
			// teardown drops these same two tables.
			st.execute("select make_period_tables('209912')");
			// Clears rows left by an earlier run, so exactly three invoices follow and the shift
			// test can expect a count of 3.
			st.executeUpdate("delete from inv209912_x");
			// ZZ00000001 to ZZ00000003 have rising times; the tests expect ZZ00000003 in the last
			// list row and in the detail table.
			st.executeUpdate("insert into inv209912_x (invoice,tran_time,island,invoice_type,inv_amt,inv_tax) values"
					+ " ('ZZ00000001','2099/12/01 08:00:00','01','2',100,5),('ZZ00000002','2099/12/01 09:00:00','01','2',200,10),"
					+ " ('ZZ00000003','2099/12/01 10:00:00','01','2',300,14)");
		}
	}

	@BeforeEach
	void noCarNumbers() throws Exception
	{
		try (Statement st = inv.createStatement())
		{
			// Runs before each test so the car-number test's expected string, "ZZ00000001=
			// ZZ00000002= …", holds whatever order the tests run in.
			st.executeUpdate("update inv209912_x set car_no=''");
		}
	}

	@AfterAll
	static void dropInvoices() throws Exception
	{
		try (Statement st = inv.createStatement())
		{
			st.executeUpdate("drop table inv209912_x");
			st.executeUpdate("drop table inv209912_detl");
		}
	}

	@Test
	void inverseSelectTurnsOverEveryInvoiceCheck() throws Throwable
	{
		// Parent shell owned by the test; it is disposed only after drive has returned.
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			// Index 0 is the first Table that OpenedWindow.find meets in its depth-first walk of
			// the children.
			Table invoices = OpenedWindow.table(shell, 0);
			assertEquals("ZZ00000001", invoices.getItem(0).getText(0));
			assertEquals("ZZ00000003", invoices.getItem(2).getText(0));
			// With only row 1 checked, inverting should give rows 0 and 2 checked and row 1
			// unchecked, so every check flips.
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
			// All three rows get a valid shift, so the count of 3 at the end shows that no row was
			// changed.
			st.executeUpdate("update inv209912_x set shift='1131201_1'");
		}
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "2", "",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			// Only the first invoice is checked; if its shift were changed, the final count would
			// drop to 2.
			OpenedWindow.table(shell, 0).getItem(0).setChecked(true);
			// any question box that follows is answered Yes
			final long until = System.currentTimeMillis() + 5000;
			OwnerWindowDriver.answerYes(shell.getDisplay(), () -> System.currentTimeMillis() < until);
			try
			{
				// Pressing "更改發票班別" is the open action of a nested drive, which expects a shell
				// whose title contains "班別" and fails if none shows.
				OpenedWindow.drive("班別", () -> OpenedWindow.press(shell, "更改發票班別"), s ->
				{
					OpenedWindow.find(s, Text.class).get(0).setText("1130230_1"); // no 30 February
					OpenedWindow.press(s, "確認");
				});
			}
			catch (Throwable t)
			{
				// The nested drive throws Throwable, which a Consumer cannot declare; the wrapper
				// lets the outer drive record it and rethrow it after the window closes.
				throw new AssertionError(t);
			}
		});
		parent.dispose();
		// Counts after the window has been disposed: 3 means the impossible date "1130230_1"
		// changed no row.
		try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select count(*) from inv209912_x where shift='1131201_1'"))
		{
			rs.next();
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
			// Row 0, column 1 holds ZZ00000003, which confirms that the detail table shows the
			// last seeded invoice.
			assertEquals("ZZ00000003", detail.getItem(0).getText(1));
			// OpenedWindow.type clicks the cell's centre, fills the first Text under the table,
			// and sends TRAVERSE_RETURN.
			OpenedWindow.type(detail, 5, 1, "AB-1234");
		});
		parent.dispose();
		try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select invoice,car_no from inv209912_x order by invoice"))
		{
			String cars = "";
			while (rs.next())
				cars += rs.getString(1) + "=" + rs.getString(2) + " ";
			// Each row adds "invoice=car_no ", and the blank car numbers come from @BeforeEach;
			// only ZZ00000003 is expected to carry AB-1234.
			assertEquals("ZZ00000001= ZZ00000002= ZZ00000003=AB-1234 ", cars);
		}
	}

	@Test
	void invoiceNumberEditedToAnotherInvoiceKeepsItsItems() throws Throwable
	{
		try (Statement st = inv.createStatement())
		{
			// Adds a second invoice with ZZ00000003's tran_time and no amounts, to serve as the
			// target number.
			st.executeUpdate("insert into inv209912_x (invoice,tran_time,island,invoice_type) values ('ZZ00000000','2099/12/01 10:00:00','01','2')");
			// Gives ZZ00000003 one detail item, which the test expects to stay with it after the
			// edit.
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
				OpenedWindow.type(detail, 0, 1, "ZZ00000000");
			});
			// Checked inside the try, so the finally block removes the extra invoice and the
			// detail rows even when an assertion fails.
			try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select invoice from inv209912_detl"))
			{
				assertTrue(rs.next());
				assertEquals("ZZ00000003", rs.getString(1));
			}
		}
		finally
		{
			parent.dispose();
			try (Statement st = inv.createStatement())
			{
				st.executeUpdate("delete from inv209912_x where invoice='ZZ00000000'");
				// Empties the detail table so that the other tests see only the three seeded
				// invoices and no items.
				st.executeUpdate("delete from inv209912_detl");
			}
		}
	}
	@Test
	void reprintTakesTheEnteredCheckCodeAfterAnEditorsPassword() throws Throwable
	{
		// report_data is not a special case in OpenedWindow.connect, so it goes to port 5432.
		Connection rep = OpenedWindow.connect("report_data");
		Bootstrap.reportConnection = rep;
		ColumnIndexes store = Bootstrap.fileStore;
		// Fills the shared Bootstrap.fileStore with test values; only index is put back, to 0, in
		// the finally block.
		store.companyName = store.companyPhone = store.companyAddress1 = "測試";
		store.storeCode = "AAA01";
		store.taxId = "12345678";
		store.index = 1;
		try (Statement st = rep.createStatement(); Statement si = inv.createStatement())
		{
			st.executeUpdate("delete from s_operator where id='T931'");
			// Operator T931 with password pw931 and editor '是' is the account that the login step
			// types in.
			st.executeUpdate("insert into s_operator (id,name,grade,password,editor) values ('T931','測試管理','1','pw931','是')");
			// Turns ZZ00000003 into type 'E' with rep=0 for the window opened with type "E"; the
			// finally block sets the type back to '2'.
			si.executeUpdate("update inv209912_x set invoice_type='E',rep=0 where invoice='ZZ00000003'");
		}
		try
		{
			// the stored code is no check code, so a 4-digit entered one lets the print go on to its header
			assertTrue(reprintOpensTheHeader("1234"));
			// A two-digit code is expected not to reach the header window.
			assertFalse(reprintOpensTheHeader("12"));
		}
		finally
		{
			store.index = 0;
			try (Statement st = rep.createStatement(); Statement si = inv.createStatement())
			{
				st.executeUpdate("delete from s_operator where id='T931'");
				si.executeUpdate("update inv209912_x set invoice_type='2' where invoice='ZZ00000003'");
			}
			rep.close();
		}
	}

	/** 補印 of the shown e-invoice as 只有明細表, with an editor's password and the given check code. */
	static boolean reprintOpensTheHeader(final String code) throws Throwable
	{
		Bootstrap.settings.noteBuffer = ""; // no admin sign-in held from before
		// One-element arrays let the anonymous timer and the lambdas write the flags.
		final boolean[] header = { false }, done = { false };
		final Display display = Display.getDefault();
		// Polls every 300 ms for a "發票明細印抬頭" shell, records that it appeared and closes it, and
		// keeps rescheduling until done[0] is set.
		display.timerExec(300, new Runnable()
		{
			public void run()
			{
				for (Shell s : display.getShells())
					if (!s.isDisposed() && s.getText().equals("發票明細印抬頭"))
					{
						header[0] = true;
						s.close();
					}
				if (!done[0])
					display.timerExec(300, this);
			}
		});
		final Shell parent = new Shell(display);
		OpenedWindow.drive("發票明細編輯作業", () -> new InvoiceEditorWindow(parent, "發票明細編輯作業", "209912", "E", "01",
				new int[] { 0, 1 }, new int[] { 10, 19 }, "", false), shell ->
		{
			// All three drivers are built before 補印 is pressed and checked after it, in the order
			// login, choice, entry.
			OwnerWindowDriver login = new OwnerWindowDriver("請輸入管理員通行碼", s ->
			{
				java.util.List<Text> texts = OwnerWindowDriver.find(s, Text.class);
				// The test relies on fields 1 and 2 of the login window being the id and the
				// password.
				texts.get(1).setText("T931");
				texts.get(2).setText("pw931");
				OwnerWindowDriver.click(s, "登錄");
			});
			OwnerWindowDriver choice = new OwnerWindowDriver("選擇視窗", s ->
			{
				OpenedWindow.table(s, 0).select(0); // 只有明細表
				OwnerWindowDriver.click(s, "確認");
			});
			OwnerWindowDriver entry = new OwnerWindowDriver("補開發票", s ->
			{
				OwnerWindowDriver.find(s, Text.class).get(0).setText(code);
				OwnerWindowDriver.click(s, "確認");
			});
			// Question boxes are answered Yes until 20000 ms after this point.
			final long until = System.currentTimeMillis() + 20000;
			OwnerWindowDriver.answerYes(shell.getDisplay(), () -> System.currentTimeMillis() < until);
			OpenedWindow.pressTool(shell, "補印");
			try
			{
				login.check();
				choice.check();
				entry.check();
			}
			catch (Throwable t)
			{
				// Failures from check() are wrapped so that the outer drive rethrows them after
				// the window closes.
				throw new AssertionError(t);
			}
		});
		// Stops the header poll from rescheduling itself.
		done[0] = true;
		parent.dispose();
		// True only if a header shell showed at some point during the reprint.
		return header[0];
	}
}

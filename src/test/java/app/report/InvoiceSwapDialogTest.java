/*
 * Two checks of InvoiceSwapDialog. Pressing 取消 must dispose the dialog, leave the parent enabled
 * and clear the company code and device secret set on InvoiceEditorWindow. A completed swap must
 * renumber two invoices of the test period's x table to start at the new number. The question box
 * is answered Yes, and the period's two tables are dropped afterwards.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class InvoiceSwapDialogTest
{
	@Test
	void cancelClearsTheSwapValuesAndCloses() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		// The array hands the dialog shell out of the callback for the checks after drive returns.
		final Shell[] dialog = { null };
		OpenedWindow.drive("快速異動發票號碼", () -> new InvoiceSwapDialog(parent), shell ->
		{
			dialog[0] = shell;
			InvoiceEditorWindow.setCompanyCode("AB");
			InvoiceEditorWindow.setDeviceSecret("12345678");
			OpenedWindow.press(shell, "取消");
		});
		assertTrue(dialog[0].isDisposed());
		assertTrue(parent.isEnabled());
		assertEquals("", InvoiceEditorWindow.getCompanyCode());
		assertEquals("", InvoiceEditorWindow.getDeviceSecret());
		parent.dispose();
	}

	@Test
	void aCompletedSwapRenumbersTheInvoicesAndReportsSuccess() throws Throwable
	{
		Connection inv = OpenedWindow.connect("inv_data");
		Bootstrap.tempConnection = inv;
		try (Statement st = inv.createStatement())
		{
			st.execute("select make_period_tables('209907')");
			st.executeUpdate("delete from inv209907_x");
			st.executeUpdate("insert into inv209907_x (invoice,tran_time,island,invoice_type) values"
					+ " ('ZZ00000001','2099/07/01 08:00:00','01','2'),('ZZ00000002','2099/07/01 09:00:00','01','2')");
		}
		final Shell parent = new Shell(Display.getDefault());
		// open[0] is the condition handed to answerYes, and it turns false in finally.
		final boolean[] open = { true };
		// the question box is answered Yes
		OwnerWindowDriver.answerYes(parent.getDisplay(), () -> open[0]);
		try
		{
			// The range ZZ00000001 to ZZ00000002 moves to start at ZZ00000011, keeping its order,
			// so 01 becomes 11 and 02 becomes 12.
			assertTrue(InvoiceSwapDialog.swapInvoices(parent, "209907", "2", "01", "", "", "ZZ00000001", "ZZ00000002", "ZZ00000011"));
			try (Statement st = inv.createStatement(); ResultSet rs = st.executeQuery("select string_agg(invoice, ',' order by invoice) from inv209907_x"))
			{
				rs.next();
				assertEquals("ZZ00000011,ZZ00000012", rs.getString(1));
			}
		}
		finally
		{
			open[0] = false;
			parent.dispose();
			try (Statement st = inv.createStatement())
			{
				st.executeUpdate("drop table inv209907_x");
				st.executeUpdate("drop table inv209907_detl");
			}
			inv.close();
		}
	}
}

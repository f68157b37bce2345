/*
 * Opens ReportForm on the discount names and edits the name cell of a seeded row through the
 * table's in-place editor. It then reads d_oil_disc back and checks that only that row's name
 * changed while both amounts stayed as seeded.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportFormTest
{
	@BeforeAll
	static void discounts() throws Exception
	{
		// The inserts, the cleanup and the final check all go through Bootstrap.reportConnection.
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		// Deleting first removes any month 999912 rows an earlier aborted run left, so the inserts
		// do not duplicate them.
		dropDiscounts();
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("insert into d_oil_disc (month,seq,name,amt) values ('999912',1,'九二折讓',100),('999912',2,'九五折讓',200)");
		}
	}

	@AfterAll
	static void dropDiscounts() throws Exception
	{
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("delete from d_oil_disc where month='999912'");
		}
	}

	@Test
	void aNameTypedIntoACellIsSavedToItsRow() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		// A06 opens the discount names of d_oil_disc
		OpenedWindow.drive("油品折讓名稱", () -> new ReportForm(parent, "油品折讓名稱"), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			int row = -1;
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(0).equals("999912") && table.getItem(i).getText(1).equals("1"))
					row = i;
			// Scrolls the seeded row into view before its cell bounds are read; if no row matched,
			// row stays -1 and getItem throws.
			table.setTopIndex(row);
			Rectangle cell = table.getItem(row).getBounds(2);
			Event click = new Event();
			// The MouseDown lands at the centre of column 2's cell, so the table's listener
			// resolves that cell and opens its editor.
			click.x = cell.x + cell.width / 2;
			click.y = cell.y + cell.height / 2;
			table.notifyListeners(SWT.MouseDown, click);
			Text editor = OpenedWindow.find(table, Text.class).get(0);
			assertEquals("九二折讓", editor.getText());
			editor.setText("九二新折讓");
			Event enter = new Event();
			enter.detail = SWT.TRAVERSE_RETURN;
			// A TRAVERSE_RETURN traverse event is how the editor receives Enter, which commits the
			// typed name.
			editor.notifyListeners(SWT.Traverse, enter);
		});
		parent.dispose();
		try (Statement st = Bootstrap.reportConnection.createStatement();
				ResultSet rs = st.executeQuery("select seq,name,amt from d_oil_disc where month='999912' order by seq"))
		{
			rs.next();
			// Row 1 must hold the new name with its amount of 100 unchanged, and row 2 must be
			// untouched.
			assertEquals("九二新折讓 100", rs.getString(2) + " " + rs.getInt(3));
			rs.next();
			assertEquals("九五折讓 200", rs.getString(2) + " " + rs.getInt(3));
		}
	}
}

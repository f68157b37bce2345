/*
 * Opens the tank gauge-table window over three d_tank_mt_table rows for tank T9 and checks the row
 * order and the sort on a tank column. @BeforeAll replaces any T9 rows on
 * Bootstrap.reportConnection, and @AfterAll deletes them. OpenedWindow.drive gets the title, the
 * code that opens the window, and a callback that inspects and clicks the opened shell. The window
 * object is kept in an array, so its rows can be checked after the parent is disposed.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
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

class TankTableWindowTest
{
	@BeforeAll
	static void gaugeRows() throws Exception
	{
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			// Deleting first keeps T9 rows left by an earlier failed run from doubling the three
			// inserted ones.
			st.executeUpdate("delete from d_tank_mt_table where tank='T9'");
			st.executeUpdate("insert into d_tank_mt_table (tank,high,qty,high1) values ('T9',1,100,30),('T9',2,200,10),('T9',3,300,20)");
		}
	}

	@AfterAll
	static void dropRows() throws Exception
	{
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("delete from d_tank_mt_table where tank='T9'");
		}
	}

	@Test
	void opensOnTheGaugeRowsAndSortsOnATank() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		final TankTableWindow[] window = { null };
		OpenedWindow.drive("油槽刻度表", () -> window[0] = new TankTableWindow(parent, "油槽刻度表"), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			List<String> litres = new ArrayList<String>();
			for (int i = 0; i < table.getItemCount(); i++)
				litres.add(table.getItem(i).getText(0).trim());
			// Column 0 must list the quantities 100, 200 and 300 in rising order, whatever other
			// tanks' rows lie between them.
			assertTrue(litres.indexOf("100") < litres.indexOf("200") && litres.indexOf("200") < litres.indexOf("300"), litres.toString());
			// The 200-litre row was inserted with high1 10, so column 1 shows 10 on that row.
			assertEquals("10", table.getItem(litres.indexOf("200")).getText(1).trim());
			// a click on a tank's header sorts the rows on that tank's heights
			table.getColumn(1).notifyListeners(SWT.Selection, new Event());
			// sign holds the direction of the first unequal pair, and every later unequal pair
			// must match it, so ties are allowed. Heights such as 10, 20, 20, 30 pass with sign
			// -1. The final check needs at least one unequal pair.
			int sign = 0;
			for (int i = 1; i < table.getItemCount(); i++)
			{
				int c = Integer.compare(Integer.parseInt(table.getItem(i - 1).getText(1).trim()), Integer.parseInt(table.getItem(i).getText(1).trim()));
				assertTrue(sign == 0 || c == 0 || c == sign, "rows out of order at " + i);
				if (c != 0)
					sign = c;
			}
			assertTrue(sign != 0);
		});
		parent.dispose();
		assertTrue(window[0].rows.size() >= 3);
	}
}

/*
 * Checks the shift report editor against report rows written for today's shifts _1 and _2 on
 * island 01. One test selects shift _1 and expects its stored amounts and its weather in the
 * status group. The other clicks the island amount header and expects a detail window keyed on the
 * first transaction. Setup and cleanup share Bootstrap.reportConnection, which setup assigns
 * first.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShiftReportWindow2Test
{
	// B02 opens on the last fifteen days' shifts, today's last one shown
	static final String DAY = DataUtil.getRocDate();

	@BeforeAll
	static void shiftReports() throws Exception
	{
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		// Clearing any rows a failed run left keeps the inserts below from doubling up.
		dropReports();
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("insert into d_cmn (shift,island,amt_gun,amt_prd) values ('" + DAY + "_1','01',111,11),('" + DAY + "_2','01',222,22)");
			st.executeUpdate("insert into d_weather (date,weather) values ('" + DAY + "_1','雨')");
		}
	}

	@AfterAll
	static void dropReports() throws Exception
	{
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("delete from d_cmn where shift in ('" + DAY + "_1','" + DAY + "_2')");
			st.executeUpdate("delete from d_weather where date='" + DAY + "_1'");
		}
	}

	@Test
	void selectingAShiftLoadsItsReport() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("班報編輯", () -> new ShiftReportWindow2(parent, "班報編輯", new int[1], new int[] { 9 }, ""), shell ->
		{
			Table shifts = OpenedWindow.table(shell, 0), report = OpenedWindow.table(shell, 1);
			// Before any selection the report shows shift _2, the later one, so row 0 holds its
			// 222.
			assertEquals("222", report.getItem(0).getText(2));
			int row = -1;
			for (int i = 0; i < shifts.getItemCount(); i++)
				if (shifts.getItem(i).getText(0).equals(DAY + "_1"))
					row = i;
			shifts.setSelection(row);
			shifts.notifyListeners(SWT.Selection, new Event());
			// rows A and B: the stored main oil and product amounts of island 01
			assertEquals("111", report.getItem(0).getText(2));
			assertEquals("11", report.getItem(1).getText(2));
			String status = "";
			for (Group g : OpenedWindow.find(shell, Group.class))
				if (g.getText().startsWith(DAY))
					status = g.getText();
			// The group title begins with the shift and ends with the weather stored for it in
			// d_weather.
			assertTrue(status.startsWith(DAY + "_1") && status.endsWith("天氣 雨"), status);
		});
		parent.dispose();
	}

	// the 1島金額 header opens the shift's transactions of island 01, the first one's key over its details
	@Test
	void anIslandHeaderOpensItsTransactions() throws Throwable
	{
		// The transaction table is named from the first five characters of DAY: a DAY beginning
		// 11512 gives d_tran_11512.
		final String tran = "d_tran_" + DAY.substring(0, 5);
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			// The row goes to shift _2, the one the editor opens on. Its time is the key the
			// delete in finally matches.
			st.executeUpdate("insert into " + tran + " (shift,island,gun_no,tran_time,tran_amt,real_amt) values ('" + DAY + "_2','01','03','2099/01/01 08:00:01',500,500)");
		}
		final Shell parent = new Shell(Display.getDefault());
		try
		{
			OpenedWindow.drive("班報編輯", () -> new ShiftReportWindow2(parent, "班報編輯", new int[1], new int[] { 9 }, ""), shell ->
			{
				final TableColumn island = OpenedWindow.table(shell, 1).getColumn(2);
				try
				{
					// A second drive is nested in the first: clicking the header opens the 明細表
					// window, whose callback reads the key group.
					OpenedWindow.drive("明細表", () -> island.notifyListeners(SWT.Selection, new Event()), pos ->
					{
						String key = "";
						for (Group g : OpenedWindow.find(pos, Group.class))
							if (g.getText().startsWith("島別"))
								key = g.getText();
						assertEquals("島別 01 槍號 03 時間 2099/01/01 08:00:01", key);
					});
				}
				catch (Throwable t)
				{
					// AssertionError is unchecked, so any failure of the inner drive can leave
					// this lambda without a checked throw.
					throw new AssertionError(t);
				}
			});
		}
		finally
		{
			// Disposal and the delete run even when a drive fails, so the added transaction does
			// not stay behind.
			parent.dispose();
			try (Statement st = Bootstrap.reportConnection.createStatement())
			{
				st.executeUpdate("delete from " + tran + " where shift='" + DAY + "_2' and tran_time='2099/01/01 08:00:01'");
			}
		}
	}
}

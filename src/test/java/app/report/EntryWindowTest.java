/*
 * Opens an EntryWindow over m_salary_date and m_salary_date_detl for the configured station and
 * the current month, on rows that @BeforeAll writes and @AfterAll deletes. Selecting T91 and then
 * T92 in the first table must show only that employee's punch time in the third. Two clicks on the
 * third column's header must reverse the order of the two rows. The helpers locate a row by the id
 * in column 2 and join every cell with "|".
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntryWindowTest
{
	/**
	 * Shared by setup, teardown and the window, and opened once in punchHours.
	 */
	static Connection salary;
	// I07 lists this month's punch-hour totals of the station
	static final String MONTH = DataUtil.getCurrentYearMonth();
	/**
	 * Read when the class loads, so the rows use whatever station code the settings hold at that
	 * moment.
	 */
	static final String STATION = Bootstrap.settings.stationCode;

	@BeforeAll
	static void punchHours() throws Exception
	{
		salary = OpenedWindow.connect("salary_data");
		// Clearing first keeps rows left from an earlier run out of the list.
		dropHours();
		try (Statement st = salary.createStatement())
		{
			st.executeUpdate("insert into m_salary_date (station_id,month,id,name) values ('" + STATION + "','" + MONTH + "','T91','甲'),('" + STATION + "','" + MONTH + "','T92','乙')");
			// a full page of employees, so the list opens with virtual rows that it fills on demand
			for (int i = 80; i < 90; i++)
				st.executeUpdate("insert into m_salary_date (station_id,month,id,name) values ('" + STATION + "','" + MONTH + "','T" + i + "','丙')");
			// The two punch times differ, so the detail table's text shows whose days it holds.
			st.executeUpdate("insert into m_salary_date_detl (station_id,month,id,seq,week,up_time1) values ('" + STATION + "','" + MONTH + "','T91',1,'一','08:01'),('"
					+ STATION + "','" + MONTH + "','T92',1,'一','09:02')");
		}
	}

	@AfterAll
	static void dropHours() throws Exception
	{
		try (Statement st = salary.createStatement())
		{
			// In LIKE, '_' matches exactly one character, so 'T8_' removes T80 to T89. Detail rows
			// were written only for T91 and T92.
			st.executeUpdate("delete from m_salary_date where id in ('T91','T92') or id like 'T8_'");
			st.executeUpdate("delete from m_salary_date_detl where id in ('T91','T92')");
		}
	}

	private static int row(Table table, String id)
	{
		// Returns -1 when the id is absent, which the count at the end of the test relies on.
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(2).equals(id))
				return i;
		return -1;
	}

	private static String cells(Table table)
	{
		StringBuilder text = new StringBuilder();
		// Cells are joined row by row with "|" after each, so a contains check covers the whole
		// table.
		for (TableItem item : table.getItems())
			for (int c = 0; c < table.getColumnCount(); c++)
				text.append(item.getText(c)).append('|');
		return text.toString();
	}

	@Test
	void selectingAnEmployeeLoadsHisPunchDaysAndAHeaderClickSortsTheEmployees() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("打卡時數", () -> new EntryWindow(parent, "打卡時數編輯", salary, "m_salary_date", "m_salary_date_detl", true, true, 0.55, 0.9, 1.0, false, 20), shell ->
		{
			List<Table> tables = OpenedWindow.find(shell, Table.class);
			Table master = tables.get(0), days = tables.get(2);
			master.setSelection(row(master, "T91"));
			// SWT's setSelection does not notify Selection listeners, so the event is sent by hand
			// to make the window load the days.
			master.notifyListeners(SWT.Selection, new Event());
			assertTrue(cells(days).contains("08:01") && !cells(days).contains("09:02"), cells(days));
			master.setSelection(row(master, "T92"));
			master.notifyListeners(SWT.Selection, new Event());
			assertTrue(cells(days).contains("09:02") && !cells(days).contains("08:01"), cells(days));
			// a header click sorts the employees on that column, the next click the other way
			master.getColumn(2).notifyListeners(SWT.Selection, new Event());
			// Positions are read again after each click because sorting moves the items.
			List<Integer> first = List.of(row(master, "T91"), row(master, "T92"));
			master.getColumn(2).notifyListeners(SWT.Selection, new Event());
			List<Integer> second = List.of(row(master, "T91"), row(master, "T92"));
			// The relative order of T91 and T92 must differ between the clicks, whichever
			// direction the first click sorted.
			assertNotEquals(first.get(0) < first.get(1), second.get(0) < second.get(1), first + " " + second);
			// Both ids must still be found after the second sort.
			assertEquals(2, new ArrayList<Integer>(second).stream().filter(i -> i >= 0).count());
		});
		parent.dispose();
	}
}

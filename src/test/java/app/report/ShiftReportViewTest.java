/*
 * Checks that clicking a column header of the shift-mark view sorts its rows by that column, one
 * direction per click. Three rows for today are written before all tests and deleted after all of
 * them: shifts _7, _8 and _9, with times 5, 1 and 3. The connection opened for them is also the
 * one the view reads.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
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

class ShiftReportViewTest
{
	static Connection pos;
	// the view opens on the last ten days' shifts
	static final String DAY = DataUtil.getRocDate();

	@BeforeAll
	static void shiftMarks() throws Exception
	{
		pos = OpenedWindow.connect("pos_data");
		try (Statement st = pos.createStatement())
		{
			// Deleting first means rows left by an earlier failed run cannot clash with the
			// insert.
			st.executeUpdate("delete from shift_mark where shift in ('" + DAY + "_7','" + DAY + "_8','" + DAY + "_9')");
			st.executeUpdate("insert into shift_mark (shift,times,status) values ('" + DAY + "_7',5,'1'),('" + DAY + "_8',1,'1'),('" + DAY + "_9',3,'1')");
		}
	}

	@AfterAll
	static void dropMarks() throws Exception
	{
		try (Statement st = pos.createStatement())
		{
			st.executeUpdate("delete from shift_mark where shift in ('" + DAY + "_7','" + DAY + "_8','" + DAY + "_9')");
		}
	}

	@Test
	void headerClickSortsTheShiftMarksOnThatColumn() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("班別標記", () -> new ShiftReportView(parent, "班別標記", pos, "shift_mark", "", ""), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			table.getColumn(2).notifyListeners(SWT.Selection, new Event());
			List<String> mine = new ArrayList<String>();
			// Only this test's rows are gathered, picked by the DAY_7 to DAY_9 pattern, since the
			// view also lists other shifts.
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(0).matches(DAY + "_[789]"))
					mine.add(table.getItem(i).getText(2).trim());
			// one click sorts the column one way, the next the other way
			List<String> first = new ArrayList<String>(mine);
			table.getColumn(2).notifyListeners(SWT.Selection, new Event());
			mine.clear();
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(0).matches(DAY + "_[789]"))
					mine.add(table.getItem(i).getText(2).trim());
			// Whichever list starts with 1 is the upward one, so the test passes whichever way the
			// first click sorts.
			List<String> up = first.get(0).equals("1") ? first : mine, down = first.get(0).equals("1") ? mine : first;
			assertEquals(List.of("1", "3", "5"), up);
			assertEquals(List.of("5", "3", "1"), down);
		});
		parent.dispose();
	}
}

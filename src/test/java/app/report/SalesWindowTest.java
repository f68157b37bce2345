/*
 * Drives the 泵島兌換贈品 window (SalesWindow over d_prd_isd) against the report_data database through
 * OpenedWindow. A class-wide fixture opens Bootstrap.reportConnection, seeds three gift sales on
 * today's shifts before the tests and deletes them after all of them, so both tests see the same
 * rows. One test checks that header clicks sort the amounts. The other checks that a failing range
 * load shows a message. That test uses loadWithSeqFrom, which SalesWindow2Test also calls.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SalesWindowTest
{
	// the window opens on the last ten days' shifts
	static final String DAY = DataUtil.toRocDate(DataUtil.getDateOffset(0));

	@BeforeAll
	static void giftSales() throws Exception
	{
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			// Clearing first keeps rows left by an aborted run from adding to the count of three.
			// In LIKE, '_' also matches any single character, so the pattern catches DAY followed
			// by any suffix.
			st.executeUpdate("delete from d_prd_isd where shift like '" + DAY + "_%'");
			// The amounts 30, 10 and 20 are all different, so ascending and descending orders can
			// be told apart. The rows span two shifts, _1 and _2.
			st.executeUpdate("insert into d_prd_isd (shift,dot,tran_time,seq,id,name,qty,price,amt) values"
					+ " ('" + DAY + "_1','01','2099/01/01 08:00:00',1,'G1','毛巾',1,30,30),"
					+ " ('" + DAY + "_1','01','2099/01/01 08:00:00',2,'G2','面紙',2,5,10),"
					+ " ('" + DAY + "_2','02','2099/01/01 09:00:00',1,'G3','水',1,20,20)");
		}
	}

	@AfterAll
	static void dropSales() throws Exception
	{
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("delete from d_prd_isd where shift like '" + DAY + "_%'");
		}
	}

	/**
	 * Column 8 is read only from rows whose column 0 starts with DAY, so other days' rows shown in
	 * the window do not disturb the counts or the order.
	 */
	private static List<String> amounts(Table table)
	{
		List<String> amounts = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(0).startsWith(DAY))
				amounts.add(table.getItem(i).getText(8).trim());
		return amounts;
	}

	@Test
	void headerClickSortsTheSalesOnThatColumn() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("泵島兌換贈品", () -> new SalesWindow(parent, "泵島兌換贈品", Bootstrap.reportConnection, "d_prd_isd"), shell ->
		{
			Table table = OpenedWindow.table(shell, 0);
			assertEquals(3, amounts(table).size());
			table.getColumn(8).notifyListeners(SWT.Selection, new Event());
			List<String> first = amounts(table);
			table.getColumn(8).notifyListeners(SWT.Selection, new Event());
			List<String> second = amounts(table);
			// Either click may give the ascending order, so whichever list starts with "10" is
			// taken as ascending. For example, if first is [30, 20, 10], then down is first and up
			// is second.
			List<String> up = first.get(0).equals("10") ? first : second, down = first.get(0).equals("10") ? second : first;
			assertEquals(List.of("10", "20", "30"), up);
			assertEquals(List.of("30", "20", "10"), down);
		});
		parent.dispose();
	}

	// a 序 bound the database cannot read as a number makes the load fail: the window says so
	@Test
	void aLoadTheDatabaseRefusesShowsAMessage() throws Throwable
	{
		final Display display = Display.getDefault();
		final Object[] boxes = { null };
		final Shell parent = new Shell(display);
		OpenedWindow.drive("泵島兌換贈品", () -> new SalesWindow(parent, "泵島兌換贈品", Bootstrap.reportConnection, "d_prd_isd"), shell ->
		{
			boxes[0] = loadWithSeqFrom(shell, "a");
		});
		parent.dispose();
		assertEquals("[讀取資料失敗\n\n存取資料庫有誤\n]", String.valueOf(boxes[0]));
	}

	/** 顯示範圍設定 with 序 ticked from the given bound, and 確認; the message the window then shows, if any. */
	static List<String> loadWithSeqFrom(final Shell shell, final String from)
	{
		final Display display = shell.getDisplay();
		// The timer is set before the press, so it fires while the 範圍設定視窗 opened by that press is
		// showing, and it fills in the range and confirms it.
		display.timerExec(500, () ->
		{
			for (Shell s : display.getShells())
				if (s.getText().equals("範圍設定視窗"))
				{
					List<Label> labels = OpenedWindow.find(s, Label.class);
					int row = 0;
					// The index of the 序 label is used as the row number. The code expects one
					// check button and two text fields per row, so for 序 on row 2 it ticks the
					// third check button and fills text field 4, the lower bound.
					while (!labels.get(row).getText().startsWith("序"))
						row++;
					OpenedWindow.find(s, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).skip(row).findFirst().get().setSelection(true);
					OpenedWindow.find(s, Text.class).get(2 * row).setText(from);
					OpenedWindow.press(s, "確認");
				}
		});
		// The message capture is registered before the press so that a box raised during the load
		// is recorded.
		List<String> messages = OpenedWindow.firstMessage(shell);
		OpenedWindow.press(shell, "顯示範圍設定");
		return messages;
	}
}

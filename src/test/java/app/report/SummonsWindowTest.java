/*
 * Runs the O02 window through DbHelper.runStationSetup on an opened 1024 by 768 owner shell.
 * Bootstrap.reportConnection is swapped to an auto-committing connection holding fixture rows for
 * dates 49 to 52 days back. An OwnerWindowDriver callback works the window and copies what it sees
 * into arrays. The rows are deleted and the connection closed before driver.check() and the
 * assertions, so a failing assertion still leaves d_summons clean.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * 營業費用收支登錄作業 (menu O02) on entries the test writes: the date list shows each date's income
 * and expense totals; an amount typed into a line is saved (an existing line updated, the blank
 * last line added); 新增 asks a date and starts it with a first line.
 */
class SummonsWindowTest {

	/**
	 * Reads a date's lines back as seq:money1/money2 in seq order, joined by spaces, e.g. 1:250/30
	 * 2:0/50. A date with no lines gives an empty string.
	 */
	static String amounts(Statement st, String date) throws Exception {
		String found = "";
		ResultSet rs = st.executeQuery("select seq,money1,money2 from d_summons where date='" + date + "' order by seq");
		while (rs.next()) found += rs.getInt(1) + ":" + rs.getInt(2) + "/" + rs.getInt(3) + " ";
		return found.trim();
	}


	@Test
	void listsDateTotalsSavesTypedAmountsAndAddsADate() throws Throwable {
		String day = DataUtil.getDateOffset(-50), added = DataUtil.getDateOffset(-49);
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		conn.setAutoCommit(true);
		Statement st = conn.createStatement();
		st.executeUpdate("delete from d_summons where date in ('" + day + "','" + added + "')");
		// Seq 1 has 100 in and 30 out, and seq 2 has 50 out, so the date list should show totals
		// of 100 and 80.
		st.executeUpdate("insert into d_summons (date,seq,sid,sname,money1,money2,memo) values ('" + day + "',1,'','測試收入',100,30,''),('" + day + "',2,'','測試支出',0,50,'')");
		Bootstrap.reportConnection = conn;
		Shell main = new Shell();
		main.setBounds(0, 0, 1024, 768);
		main.open();
		Display display = main.getDisplay();
		String[] seen = new String[5];
		OwnerWindowDriver driver = new OwnerWindowDriver("營業費用收支登錄作業", shell -> {
			Table dates = OwnerWindowDriver.find(shell, Table.class).get(0), detail = OwnerWindowDriver.find(shell, Table.class).get(1);
			for (int i = 0; i < dates.getItemCount(); i++)
				if (dates.getItem(i).getText(0).equals(day)) {
					// Totals are read before the date is selected; the selection event then fills
					// the detail table.
					seen[0] = day + "|" + dates.getItem(i).getText(1) + "|" + dates.getItem(i).getText(2);
					dates.setSelection(i);
					dates.notifyListeners(SWT.Selection, new Event());
				}
			// Column 3 holds money1 and column 4 money2. Typing 250 here replaces seq 1's income,
			// and 45 in the blank last line becomes seq 3 with 0/45.
			OpenedWindow.type(detail, 0, 3, "250");
			OpenedWindow.type(detail, detail.getItemCount() - 1, 4, "45");
			try {
				seen[1] = amounts(st, day);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// After the blank line is saved, a new blank one numbered 4 follows it, giving 45|4.
			seen[2] = detail.getItem(detail.getItemCount() - 2).getText(4) + "|" + detail.getItem(detail.getItemCount() - 1).getText(0);
			// Scheduled before 新增 is clicked, so it fires while the date prompt is showing. It
			// finds a visible untitled shell with a text field, types the new date and confirms.
			display.timerExec(500, () -> {
				for (Shell s : display.getShells())
					if (s.getText().equals("") && s.isVisible() && !OwnerWindowDriver.find(s, Text.class).isEmpty()) {
						OwnerWindowDriver.find(s, Text.class).get(0).setText(added);
						OwnerWindowDriver.click(s, "確認");
					}
			});
			OwnerWindowDriver.click(shell, "新增");
			for (int i = 0; i < dates.getItemCount(); i++)
				if (dates.getItem(i).getText(0).equals(added)) seen[3] = added + "|" + dates.getItem(i).getText(1);
			seen[4] = OwnerWindowDriver.find(shell, Group.class).get(1).getText();
		});
		DbHelper.runStationSetup(main, "O02", "營業費用收支登錄作業");
		// Read before the cleanup delete: the new date should hold one line, seq 1 with 0/0.
		String addedRows = amounts(st, added);
		st.executeUpdate("delete from d_summons where date in ('" + day + "','" + added + "')");
		conn.close();
		main.dispose();
		driver.check();
		assertEquals(day + "|100|80", seen[0]);
		assertEquals("1:250/30 2:0/50 3:0/45", seen[1]);
		assertEquals("45|4", seen[2]);
		assertEquals(added + "|0", seen[3]);
		assertEquals(added + " 明細", seen[4]);
		assertEquals("1:0/0", addedRows);
	}
	@Test
	void clickingTheExpenseHeaderSortsTheDatesByExpense() throws Throwable {
		String early = DataUtil.getDateOffset(-52), late = DataUtil.getDateOffset(-51);
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		conn.setAutoCommit(true);
		Statement st = conn.createStatement();
		st.executeUpdate("delete from d_summons where date in ('" + early + "','" + late + "')");
		st.executeUpdate("insert into d_summons (date,seq,sid,sname,money1,money2,memo) values ('" + early + "',1,'','測試支出',0,90,''),('" + late + "',1,'','測試支出',0,10,'')");
		Bootstrap.reportConnection = conn;
		Shell main = new Shell();
		main.setBounds(0, 0, 1024, 768);
		main.open();
		String[] order = {""};
		OwnerWindowDriver driver = new OwnerWindowDriver("營業費用收支登錄作業", shell -> {
			Table dates = OwnerWindowDriver.find(shell, Table.class).get(0);
			// Each date has a single line, so its expense total is that line's money2. One click
			// should put 10 before 90.
			dates.getColumn(2).notifyListeners(SWT.Selection, new Event());
			for (int i = 0; i < dates.getItemCount(); i++)
				if (dates.getItem(i).getText(0).equals(early) || dates.getItem(i).getText(0).equals(late))
					order[0] += dates.getItem(i).getText(0) + "|" + dates.getItem(i).getText(2) + " ";
		});
		DbHelper.runStationSetup(main, "O02", "營業費用收支登錄作業");
		st.executeUpdate("delete from d_summons where date in ('" + early + "','" + late + "')");
		conn.close();
		main.dispose();
		driver.check();
		assertEquals(late + "|10 " + early + "|90", order[0].trim());
	}
}

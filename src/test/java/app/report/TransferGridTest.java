/*
 * Checks that picking a different product in the 快選視窗 picker rewrites the source product of a
 * d_prd_collect row. The test seeds the period product table and one H2A→H2T collect row, swaps
 * Bootstrap.reportConnection for its own connection, and opens TransferGrid through
 * OpenedWindow.drive. It then clicks the H2A row's first cell and reads the stored rows back. The
 * finally block restores the previous connection and deletes the seeded rows.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/** 歸零校正設定作業 (d_prd_collect): a row's source product is changed through the product picker. */
class TransferGridTest
{
	@Test
	void changingTheSourceProductUpdatesThatRow() throws Throwable
	{
		Connection before = Bootstrap.reportConnection;
		Connection conn = OpenedWindow.connect("report_data");
		String prd = "d_prd_" + DataUtil.getRocYear();
		// make_period_tables is run for this year so that the d_prd_ table exists before H2B, of
		// class 102, is inserted. The deletes clear leftovers from an earlier run.
		MenuDispatchTest.sql(conn, "do $$ begin perform make_period_tables('" + DataUtil.getRocYear() + "'); end $$",
				"delete from d_prd_collect where id_source in ('H2A','H2B')", "delete from " + prd + " where id='H2B'",
				"insert into " + prd + " (id,name,class) values ('H2B','測試歸零','102')",
				"insert into d_prd_collect values ('H2A','H2T',3)");
		Bootstrap.reportConnection = conn;
		final Display display = Display.getDefault();
		Shell parent = new Shell(display);
		try
		{
			OpenedWindow.drive("歸零校正設定作業", () -> new TransferGrid(parent, "歸零校正設定作業", conn, "d_prd_collect", ""), shell ->
			{
				Table grid = OpenedWindow.table(shell, 0);
				int row = 0;
				while (!grid.getItem(row).getText(0).equals("H2A"))
					row++;
				// the picker opens on the click; pick H2B in it and confirm
				display.timerExec(500, () ->
				{
					for (Shell s : display.getShells())
						if (s.getText().startsWith("快選視窗"))
						{
							Table list = OpenedWindow.table(s, 0);
							for (int i = 0; i < list.getItemCount(); i++)
								if (list.getItem(i).getText(0).equals("H2B"))
									list.setSelection(i);
							OpenedWindow.press(s, "確認");
						}
				});
				while (display.readAndDispatch()) ;
				// The MouseDown is sent to the centre of column 0 of the H2A row. The timer set
				// above then finds the picker that this click opens.
				Rectangle cell = grid.getItem(row).getBounds(0);
				Event down = new Event();
				down.x = cell.x + cell.width / 2;
				down.y = cell.y + cell.height / 2;
				grid.notifyListeners(SWT.MouseDown, down);
			});
			try (Statement st = conn.createStatement();
					ResultSet rs = st.executeQuery("select string_agg(id_source||' '||id_target||' '||qty, ',') from d_prd_collect where id_source in ('H2A','H2B')"))
			{
				rs.next();
				// A single "H2B H2T 3" means the source was replaced rather than a row being
				// added, and the target and quantity stayed as seeded.
				assertEquals("H2B H2T 3", rs.getString(1));
			}
		}
		finally
		{
			parent.dispose();
			// The previous connection is restored before cleanup, so later tests do not use the
			// connection that is about to be closed.
			Bootstrap.reportConnection = before;
			MenuDispatchTest.sql(conn, "delete from d_prd_collect where id_source in ('H2A','H2B')", "delete from " + prd + " where id='H2B'");
			conn.close();
		}
	}
}

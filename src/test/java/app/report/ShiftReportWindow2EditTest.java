/*
 * Checks that a non-numeric island amount typed into the shift-report edit window is not saved and
 * that 更新失敗!! is shown. A d_cmn row and a d_weather row are written for yesterday's shift first,
 * and the finally block deletes both again.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ShiftReportWindow2EditTest
{
	// B02: an island amount that is not a number is not saved, and the window says so
	@Test
	void anAmountThatCannotBeSavedIsReported() throws Throwable
	{
		// yesterday's shift, the latest one when no test has written today's
		final String shift = DataUtil.shiftRocDate(DataUtil.getRocDate(), -1) + "_1";
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		final Display display = Display.getDefault();
		final Shell parent = new Shell(display);
		// Capture starts on the parent before the window is built, so the failure box is recorded.
		final List<String> boxes = OpenedWindow.firstMessage(parent);
		try (Statement st = Bootstrap.reportConnection.createStatement())
		{
			st.executeUpdate("insert into d_cmn (shift,island,amt_gun) values ('" + shift + "','01',111)");
			st.executeUpdate("insert into d_weather (date,weather) values ('" + shift + "','晴')");
			OpenedWindow.drive("班報編輯", () -> new ShiftReportWindow2(parent, "班報編輯", new int[1], new int[] { 9 }, shift),
					shell -> OpenedWindow.type(OpenedWindow.table(shell, 1), 0, 2, "-"));
			assertEquals("[更新失敗!!\n]", boxes.toString());
		}
		finally
		{
			parent.dispose();
			try (Statement st = Bootstrap.reportConnection.createStatement())
			{
				st.executeUpdate("delete from d_cmn where shift='" + shift + "'");
				st.executeUpdate("delete from d_weather where date='" + shift + "'");
			}
		}
	}
}

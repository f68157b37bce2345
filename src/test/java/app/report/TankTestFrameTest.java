/*
 * Opens the tank-test window over three tank_test rows in two shifts, searches one shift, and
 * checks both the selected list row and the frame's loaded gun records. Setup and cleanup both
 * match shift like '19901%', which covers both inserted shifts.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TankTestFrameTest
{
	static Connection pos;

	@BeforeAll
	static void testRecords() throws Exception
	{
		pos = OpenedWindow.connect("pos_data");
		Bootstrap.mainConnection = pos;
		try (Statement st = pos.createStatement())
		{
			st.executeUpdate("delete from tank_test where shift like '19901%'");
			st.executeUpdate("insert into tank_test (shift,island,gun_no,product_id,test_qty,acc1,acc2,accuracy) values"
					+ " ('1990101_1','01','01','P92',20,19.9,20.1,0),('1990101_1','01','02','P95',20,20,20,0),"
					+ " ('1990102_1','02','01','P92',20,20,20,0)");
		}
	}

	@AfterAll
	static void dropRecords() throws Exception
	{
		try (Statement st = pos.createStatement())
		{
			st.executeUpdate("delete from tank_test where shift like '19901%'");
		}
	}

	@Test
	void searchSelectsTheShiftAndLoadsItsGuns() throws Throwable
	{
		final TankTestFrame[] frame = { null };
		final Shell parent = new Shell(Display.getDefault());
		OpenedWindow.drive("試桶測試", () -> frame[0] = new TankTestFrame(parent, "試桶測試"), shell ->
		{
			// The shift field is found by its text limit of 9, the length of a code such as
			// 1990101_1.
			for (Text t : OpenedWindow.find(shell, Text.class))
				if (t.getTextLimit() == 9)
					t.setText("1990101_1");
			OpenedWindow.press(shell, "搜尋");
			assertEquals("1990101_1", OpenedWindow.table(shell, 0).getSelection()[0].getText(0));
		});
		parent.dispose();
		assertEquals("1990101_1", frame[0].currentShift);
		// Only the two rows of 1990101_1 count. The third row belongs to 1990102_1.
		assertEquals(2, frame[0].detailRecords.size());
		// Element 1 of the second record is 02. Of that shift's rows, only the second row's gun_no
		// has that value.
		assertEquals("02", ((String[]) frame[0].detailRecords.get(1))[1]);
	}
}

package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** 商品(銷售副產品102|103)登錄作業 (F07, d_prd_out). */
class SalesWindow2Test
{
	// a 序 bound the database cannot read as a number makes the load fail: the window says so
	@Test
	void aLoadTheDatabaseRefusesShowsAMessage() throws Throwable
	{
		final Display display = Display.getDefault();
		final Object[] boxes = { null };
		Connection conn = OpenedWindow.connect("report_data");
		Shell parent = new Shell(display);
		try
		{
			OpenedWindow.drive("商品銷售副產品", () -> new SalesWindow2(parent, "商品銷售副產品", conn, "d_prd_out"), shell ->
			{
				boxes[0] = SalesWindowTest.loadWithSeqFrom(shell, "a");
			});
		}
		finally
		{
			parent.dispose();
			conn.close();
		}
		assertEquals("[讀取資料失敗\n\n存取資料庫有誤\n]", String.valueOf(boxes[0]));
	}
}

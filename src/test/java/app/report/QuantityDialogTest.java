package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class QuantityDialogTest {

	// F03 商品進貨登錄作業: a line's 島倉視窗 closed with its close box leaves the line as it was, also after
	// another line's split was confirmed
	@Test
	void closingTheIslandSplitKeepsTheLine() throws Throwable {
		// The same delete is used before the seeding and again in cleanup.
		final String shift = "1991230_8", clear = "delete from d_prd_in_detl where shift='" + shift + "'";
		// Keeps the previous Bootstrap.reportConnection so that the finally block can put it back.
		Connection before = Bootstrap.reportConnection, rep = Bootstrap.reportConnection = MenuDispatchTest.connect(5432, "report_data");
		MenuDispatchTest.sql(rep, clear, "delete from d_prd_in where shift='" + shift + "'",
				"insert into d_prd_in (shift,supply_id,supply_name) values ('" + shift + "','T40S','測試廠商')",
				"insert into d_prd_in_detl (shift,supply_id,seq,id,name,price) values ('" + shift + "','T40S',1,'T40C','測試進貨甲',10),('" + shift + "','T40S',2,'T40D','測試進貨乙',20)");
		Shell parent = new Shell(Display.getDefault());
		try {
			OpenedWindow.drive("商品進貨登錄作業", () -> DbHelper.runStationSetup(parent, "F03", "商品進貨登錄作業"), shell -> {
				SchemaJobsTest.select(OpenedWindow.table(shell, 0), shift);
				try {
					// Clicking row 0, column 3 of the third table opens "島倉視窗", and
					// SchemaJobsTest.split("12") supplies the confirming steps.
					OpenedWindow.drive("島倉視窗", () -> SchemaJobsTest.click(OpenedWindow.table(shell, 2), 0, 3), SchemaJobsTest.split("12"));
					// Shell::close as the steps closes the window, as its close box would.
					OpenedWindow.drive("島倉視窗", () -> SchemaJobsTest.click(OpenedWindow.table(shell, 2), 1, 3), Shell::close);
				} catch (Throwable t) {
					throw new AssertionError(t);
				}
			});
			assertEquals("1:12:00=12| 2:0:", SchemaJobsTest.query(rep, "select seq,qty,dot from d_prd_in_detl where shift='" + shift + "' order by seq"));
		} finally {
			parent.dispose();
			// Also deletes d_prd_correct rows for year_tw 199 and the two test product ids.
			MenuDispatchTest.sql(rep, clear, "delete from d_prd_in where shift='" + shift + "'", "delete from d_prd_correct where year_tw='199' and id in ('T40C','T40D')");
			rep.close();
			Bootstrap.reportConnection = before;
		}
	}
}

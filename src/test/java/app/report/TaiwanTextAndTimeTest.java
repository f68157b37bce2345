package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Menu entries on the 3S database (UTF8, as scripts/db.sh builds it) show the Chinese text and
 * the times that were stored: D01 reads text as the connection's server encoding says (B06's
 * product names: StationStatusPanelButtonsTest.reportsButtonShowsTheTransactionsProductNames),
 * C03 shows its timestamps in the station's zone (the tests run in Asia/Taipei, as the program).
 */
class TaiwanTextAndTimeTest {

	static Shell main;
	static Connection pos;

	@BeforeAll
	static void open() throws Exception {
		main = new Shell(org.eclipse.swt.widgets.Display.getDefault());
		// The POS database on 16888. close() rolls back the inserts, which needs this connection
		// outside autocommit.
		pos = OwnerWindowDriver.connect(16888, "pos_data");
		Bootstrap.mainConnection = pos;
		// as ServerConnector does when it opens the 3S database
		Bootstrap.settings.legacyCharset = DbUtil.getServerEncoding(pos);
	}

	@AfterAll
	static void close() throws Exception {
		pos.rollback();
		pos.close();
		main.dispose();
	}

	/** The text of every table row of the window the menu entry opens (its title holds marker, the loading dialog's does not). */
	static String rows(String code, String name, String marker) throws Throwable {
		final StringBuilder text = new StringBuilder();
		// Collects the text of every table row in the window whose title contains marker.
		OwnerWindowDriver driver = new OwnerWindowDriver(marker, shell -> MenuDispatchTest.rows(shell, text));
		DbHelper.runStationSetup(main, code, name);
		driver.check();
		return text.toString();
	}

	@Test
	void d01ShowsTheTransferMark() throws Throwable {
		try (Statement st = pos.createStatement()) {
			// The mark text sits in ref1 of a row for island 09, gun 01, in today's first shift.
			st.executeUpdate("insert into gun_total(island,gun_no,shift,amt_num,vol_num,ref1) values('09','01','"
					+ DataUtil.getRocDate() + "_1',100,2,'轉入油槍')");
		}
		String shown = rows("D01", "各島電子錶累計值", Bootstrap.settings.stationName + " 各島電子錶累計值");
		assertTrue(shown.contains("轉入油槍"), shown);
	}

	@Test
	void c03ShowsTheDeliveryTimesAsEntered() throws Throwable {
		try (Statement st = pos.createStatement()) {
			// The times are stored with dashes. The window must show the same clock time with
			// slashes, which a zone conversion would move.
			st.executeUpdate("insert into oil_change(sys_no,trade_no,acct_time,shift,state,begin_time,target_tank)"
					+ " values(999999,'T9','2026-12-11 00:00:00','" + DataUtil.getRocDate() + "_6','1','2026-12-11 00:31:00','1')");
		}
		// the last row of the shown shifts is the current record, whose fields the right table lists
		String shown = rows("C03", "油槽進油登錄", "油槽進油登錄 資料庫別");
		assertTrue(shown.contains("2026/12/11 00:00:00"), shown);
		assertTrue(shown.contains("2026/12/11 00:31:00"), shown);
	}
}

package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The admin prompt the editors open before a change (new SyncTask(shell, true)): a wrong password
 * and an operator without 是否可編輯資料 are refused with a message and the prompt stays open; an
 * editor's password closes it with the operator in noteBuffer. Operators made by the test.
 */
class SyncTaskAdminTest {

	@Test
	void onlyAnEditorsPasswordPassesTheAdminPrompt() throws Throwable {
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		conn.setAutoCommit(true);
		Statement st = conn.createStatement();
		st.executeUpdate("delete from s_operator where id in ('T911','T912')");
		// Both operators have the same grade and differ in editor, so T912's refusal with its
		// right password comes from that flag.
		st.executeUpdate("insert into s_operator (id,name,grade,password,editor) values ('T911','測試管理','1','pw911','是'),('T912','測試員工','1','pw912','否')");
		Bootstrap.reportConnection = conn;
		Bootstrap.settings.stationCode = "AAA01";
		// Emptied so the test can see that a refusal leaves it blank.
		Bootstrap.settings.noteBuffer = "";
		Shell parent = new Shell();
		parent.open();
		String[] seen = new String[3];
		OwnerWindowDriver driver = new OwnerWindowDriver("請輸入管理員通行碼", shell -> {
			java.util.List<Text> texts = OwnerWindowDriver.find(shell, Text.class);
			// The first field shows the station code set above and is not typed into.
			assertEquals("AAA01", texts.get(0).getText());
			texts.get(1).setText("T911");
			texts.get(2).setText("wrong");
			OwnerWindowDriver.click(shell, "登錄");
			// A refused login leaves the prompt open and noteBuffer empty.
			seen[0] = Bootstrap.settings.noteBuffer + "|" + shell.isDisposed();
			texts.get(1).setText("T912");
			texts.get(2).setText("pw912");
			OwnerWindowDriver.click(shell, "登錄");
			seen[1] = Bootstrap.settings.noteBuffer + "|" + shell.isDisposed();
			texts.get(1).setText("T911");
			texts.get(2).setText("pw911");
			OwnerWindowDriver.click(shell, "登錄");
			seen[2] = Bootstrap.settings.noteBuffer + "|" + shell.isDisposed();
		});
		new Thread(new SyncTask(parent, true)).start();
		st.executeUpdate("delete from s_operator where id in ('T911','T912')");
		driver.check();
		assertEquals("|false", seen[0]);
		assertEquals("|false", seen[1]);
		assertEquals("T911|true", seen[2]);
		assertEquals("T911", Bootstrap.settings.noteBuffer);
		// Once the prompt closes, the parent is enabled again.
		assertTrue(parent.isEnabled());
		conn.close();
		parent.dispose();
	}
}

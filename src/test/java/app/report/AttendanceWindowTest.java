/*
 * Opens AttendanceWindow on a salary_data connection placed in Bootstrap.archiveConnection,
 * presses 關閉 through OwnerWindowDriver, and checks that the window is disposed and its parent
 * enabled again; finally restores the earlier connection and rolls back.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class AttendanceWindowTest {

	@Test
	void theCloseButtonClosesTheClockInWindowAndFreesItsParent() throws Throwable {
		Connection before = Bootstrap.archiveConnection;
		Connection conn = OwnerWindowDriver.connect(5432, "salary_data");
		try {
			Bootstrap.archiveConnection = conn;
			final boolean[] closed = new boolean[1];
			OwnerWindowDriver driver = new OwnerWindowDriver("請插入健保卡", shell -> {
				OwnerWindowDriver.click(shell, "關閉");
				closed[0] = shell.isDisposed();
			});
			Shell parent = new Shell(driver.display);
			new AttendanceWindow(parent);
			driver.check();
			assertTrue(closed[0]);
			assertTrue(parent.isEnabled());
			parent.dispose();
		} finally {
			Bootstrap.archiveConnection = before;
			conn.rollback();
			conn.close();
		}
	}
}

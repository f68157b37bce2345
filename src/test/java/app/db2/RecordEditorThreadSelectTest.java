/*
 * Creates a scratch database with two shifts for today's ROC date, with one detail line for _1 and
 * two for _2, and opens RecordEditorThread on it. A timer selects the second master row, reads the
 * detail grid and closes the window, so that the constructor returns and the assertions run.
 */
package app.db2;

import static org.junit.jupiter.api.Assertions.*;

import app.report.DataUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * The master-detail editor on the shift locks (in a scratch database the test makes): selecting a
 * master row shows that shift's detail lines.
 */
class RecordEditorThreadSelectTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "lst8_record_editor_test";

	static void tables(Composite parent, List<Table> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table) found.add((Table) c);
			else if (c instanceof Composite) tables((Composite) c, found);
		}
	}

	@Test
	void selectingAMasterRowShowsItsDetailLines() throws Exception {
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(URL + DB, "postgres", "")) {
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE s_shift_lock (shift varchar(9) PRIMARY KEY, status integer)");
			st.execute("CREATE TABLE s_shift_lock_detl (shift varchar(9), seq integer, status integer, lock_time varchar(19),"
					+ " operator varchar(10), note varchar(40), PRIMARY KEY (shift, seq))");
			String day = DataUtil.getRocDate();
			st.execute("INSERT INTO s_shift_lock VALUES ('" + day + "_1', 1), ('" + day + "_2', 0)");
			st.execute("INSERT INTO s_shift_lock_detl VALUES ('" + day + "_1', 1, 1, '2026/01/01 08:00:00', 'A01', '鎖'),"
					+ " ('" + day + "_2', 1, 1, '2026/01/01 09:00:00', 'A02', '鎖'), ('" + day + "_2', 2, 0, '2026/01/01 10:00:00', 'A03', '解')");

			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			String[] seen = new String[3];
			display.timerExec(1000, () -> {
				Shell window = parent.getShells()[0];
				List<Table> found = new ArrayList<>();
				tables(window, found);
				Table master = found.get(0);
				Table detail = found.get(1);
				master.setSelection(1);
				// setSelection sends no event, so Selection is fired by hand for the detail grid
				// to follow the master row.
				master.notifyListeners(SWT.Selection, new Event());
				seen[0] = master.getItem(1).getText(0);
				// the grid starts at the seq column; blank lines follow for new entries
				seen[1] = detail.getItem(0).getText(3);
				// Grid columns are seq, status, lock_time and operator, so column 3 of detail rows
				// 0 and 1 holds A02 and A03, the operators of shift _2's seq 1 and 2.
				seen[2] = detail.getItem(1).getText(3);
				window.close();
			});
			// After 20 s every open window is disposed, so a job that never opened still lets the
			// test end.
			display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
			new RecordEditorThread(parent, "班別鎖定", conn, "s_shift_lock", "s_shift_lock_detl", 0.9, 0.85, 0.5, false, false, false);

			assertEquals(day + "_2", seen[0]);
			assertEquals("A02", seen[1]);
			assertEquals("A03", seen[2]);
			parent.dispose();
		}
	}
}

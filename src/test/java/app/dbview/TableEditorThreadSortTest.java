package app.dbview;

import static org.junit.jupiter.api.Assertions.*;

import app.report.DataUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

/**
 * The generic record editor on the shift-lock table (in a scratch database the test makes): a
 * click on the sorted header sorts the rows the other way, behind its progress shell; on the
 * shift-mark table (產生時間 not typed) 新增 then 存檔 stores the new shift.
 */
class TableEditorThreadSortTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "lst8_table_editor_test";

	/**
	 * Returns the first Table in depth-first order, or null if there is none.
	 */
	static Table findTable(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table) return (Table) c;
			if (c instanceof Composite) {
				Table t = findTable((Composite) c);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Collects every control depth-first, with each composite listed before its children.
	 */
	static void collect(Composite parent, List<Control> found) {
		for (Control c : parent.getChildren()) {
			found.add(c);
			if (c instanceof Composite) collect((Composite) c, found);
		}
	}

	/** A connection to the scratch database, made anew. */
	static Connection scratch() throws Exception {
		// A database in use cannot be dropped, so this runs from the postgres database. The caller
		// owns and closes the returned connection.
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		return DriverManager.getConnection(URL + DB, "postgres", "");
	}

	@Test
	void headerClickSortsTheRowsTheOtherWay() throws Exception {
		try (Connection conn = scratch()) {
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE s_shift_lock (shift varchar(9) PRIMARY KEY, status integer)");
			// today's shifts, inside the editor's default 30-day range
			String day = DataUtil.getRocDate();
			// Inserted out of order, so the first row depends on the editor's sort. Ascending puts
			// _1 first and descending puts _3 first.
			st.execute("INSERT INTO s_shift_lock VALUES ('" + day + "_2', 0), ('" + day + "_1', 1), ('" + day + "_3', 1)");

			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			String[] firstRow = new String[2];
			display.timerExec(1000, () -> {
				Shell window = parent.getShells()[0];
				Table table = findTable(window);
				firstRow[0] = table.getItem(0).getText(0);
				// 班別 is the marked sort column, so a click sorts it descending
				table.getColumn(0).notifyListeners(SWT.Selection, new Event());
				// The sort runs behind a progress shell, so the row is read only after the click
				// handler returns.
				firstRow[1] = table.getItem(0).getText(0);
				window.close();
			});
			display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
			new TableEditorThread(parent, "班別鎖定", conn, "s_shift_lock", 0.9, 0.85, 0.55, false, false, false, false, 12);

			assertEquals(day + "_1", firstRow[0]);
			assertEquals(day + "_3", firstRow[1]);
			parent.dispose();
		}
	}

	@Test
	void addingAShiftMarkStoresItWithNoGenTime() throws Exception {
		try (Connection conn = scratch()) {
			Statement st = conn.createStatement();
			// gen_time may be null and times and status have defaults, so a new row with only 班別
			// typed can still be inserted.
			st.execute("CREATE TABLE shift_mark (shift varchar(12) PRIMARY KEY, gen_time timestamp,"
					+ " times integer NOT NULL DEFAULT 0, status varchar(4) NOT NULL DEFAULT '')");

			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			display.timerExec(1000, () -> {
				Shell window = parent.getShells()[0];
				List<Control> controls = new ArrayList<>();
				collect(window, controls);
				// Clicks 新增 on every toolbar whose first item is labelled 新增.
				for (Control c : controls)
					if (c instanceof ToolBar && ((ToolBar) c).getItem(0).getText().equals("新增"))
						((ToolBar) c).getItem(0).notifyListeners(SWT.Selection, new Event());
				// the field rows are 班別, 產生時間, 次數, 狀態; only 班別 is typed
				for (Control c : controls)
					if (c instanceof Text) {
						((Text) c).setText("1151212_1");
						// Only the first Text, the 班別 field, is filled in.
						break;
					}
				for (Control c : controls)
					if (c instanceof Button && ((Button) c).getText().equals("存檔")) c.notifyListeners(SWT.Selection, new Event());
				window.close();
			});
			display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
			// as the 3S report choice 各班上傳狀態表★ opens it
			new TableEditorThread(parent, "各班上傳狀態表★", conn, "shift_mark", 0.8, 0.9, 0.6, true, true, true, true, 12);

			// The row must exist with gen_time null, so 產生時間 left empty is stored as null.
			ResultSet rs = st.executeQuery("SELECT count(*) FROM shift_mark WHERE shift='1151212_1' AND gen_time IS NULL");
			rs.next();
			assertEquals(1, rs.getInt(1));
			parent.dispose();
		}
	}
}

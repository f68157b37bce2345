package app.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The table window on a settings table (s_other, in a scratch database the test makes): 編輯 puts an
 * editor on every cell, and 存檔 writes what was typed back to the table, also after a save that failed.
 */
class TableWindowEditSaveTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "lst8_table_window_test";

	/**
	 * Depth-first search. With text null, the first control of the type matches. With a text, only
	 * a Button with exactly that label matches, so other types never match a label. Returns null
	 * when nothing matches.
	 */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || (c instanceof Button && ((Button) c).getText().equals(text)))) {
				return type.cast(c);
			}
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Shell window, String text) {
		// Sends Selection straight to the button, with no real mouse input. Throws
		// NullPointerException if no button has that label.
		find(window, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void editThenSaveWritesTheTypedValue() throws Exception {
		// PostgreSQL cannot drop the database a session is using, so the drop and create run from
		// the postgres database. Every earlier connection to the scratch database must already be
		// closed.
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(URL + DB, "postgres", "")) {
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE s_other (seq integer PRIMARY KEY, name varchar(20), value varchar(20))");
			// Two rows with three columns each give the six cell editors asserted below.
			st.execute("INSERT INTO s_other VALUES (1, '列印張數', '1'), (2, '自動關機', 'N')");

			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			// A one-element array, so the timer lambda can hand the count back to the assertion.
			int[] editors = new int[1];
			display.timerExec(1000, () -> {
				Shell window = parent.getShells()[0];
				click(window, "編輯");
				// the editors are built by a worker through syncExec, after this callback returns
				display.timerExec(1000, () -> {
					// a value too long for the column fails the first save; its message is closed
					((Text) find(window, Table.class, null).getChildren()[2]).setText("123456789012345678901");
					// Queued before 存檔 so that it is already pending while that save's message is
					// open.
					display.timerExec(500, () -> { for (Shell s : window.getShells()) s.close(); });
					click(window, "存檔");
					click(window, "編輯");
					display.timerExec(1000, () -> {
						Control[] cells = find(window, Table.class, null).getChildren();
						editors[0] = cells.length;
						// row 0, column 2 (設定值), in the row-by-row order the editors are made
						((Text) cells[2]).setText("3");
						click(window, "存檔");
						window.close();
					});
				});
			});
			display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
			// The assertions rely on this constructor returning only once its window is closed.
			// The 20 s timer disposes any shell still left, so a stuck step cannot hang the test.
			new TableWindow(parent, "其他設定", conn, "s_other", false, false, true, 0.8, 0.9);

			assertEquals(6, editors[0]);
			// Row 2 still holding 'N' shows that only the edited cell was written.
			ResultSet rs = st.executeQuery("SELECT value FROM s_other ORDER BY seq");
			assertTrue(rs.next());
			assertEquals("3", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("N", rs.getString(1));
			parent.dispose();
		}
	}
}

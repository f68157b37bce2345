/*
 * Saves vouchers through VoucherEntryWindow into a d_voucher table of a freshly recreated database
 * and checks the stored rows. The report connection in Bootstrap is swapped for the scratch one by
 * reflection and set back to null at the end. A timer types three numbers and presses 確認存檔, and
 * the assertions run once the constructor returns.
 */
package app.dbview;

import static org.junit.jupiter.api.Assertions.*;

import app.report.Bootstrap;

import java.lang.reflect.Field;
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
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The voucher entry window (on a d_voucher table in a scratch database the test makes): 確認存檔
 * saves each typed voucher number once, at the window's class and amount.
 */
class VoucherEntryWindowSaveTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "lst8_voucher_entry_test";

	/**
	 * Collects only text boxes and buttons, depth first, so list indices follow the window's
	 * widget order through nested composites.
	 */
	static void collect(Composite parent, List<Control> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text || c instanceof Button) found.add(c);
			if (c instanceof Composite) collect((Composite) c, found);
		}
	}

	@Test
	void saveStoresEachTypedVoucherOnce() throws Exception {
		// The database is dropped and recreated from the maintenance "postgres" database, since
		// PostgreSQL cannot drop the database a session is connected to.
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(URL + DB, "postgres", "")) {
			Statement st = conn.createStatement();
			// the columns in the order the window's insert binds them
			st.execute("CREATE TABLE d_voucher (station_id varchar(10), shift varchar(9), voucher_id varchar(18) PRIMARY KEY,"
					+ " voucher_value integer, voucher_void integer, up_time varchar(19), person varchar(10), memo varchar(20))");
			// the window saves through the station's report connection
			Field report = Bootstrap.class.getDeclaredField("reportConnection");
			report.setAccessible(true);
			report.set(null, conn);

			Display display = Display.getDefault();
			Shell parent = new Shell(display);
			display.timerExec(1000, () -> {
				List<Control> controls = new ArrayList<>();
				collect(parent.getShells()[0], controls);
				List<Text> texts = new ArrayList<>();
				for (Control c : controls) if (c instanceof Text) texts.add((Text) c);
				// rows are voucher number then amount; a scanner types the number, ending it with Enter
				texts.get(0).insert("a1234");
				// Texts 0, 2 and 4 are the number boxes of three rows; "a1234" and "A1234" differ
				// only in case, and the query below expects a single A1234 row.
				texts.get(2).insert("B777");
				texts.get(4).insert("A1234");
				for (Control c : controls) {
					if (c instanceof Button && ((Button) c).getText().equals("確認存檔")) c.notifyListeners(SWT.Selection, new Event());
				}
			});
			display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
			new VoucherEntryWindow(display, parent, "1151212_1", 100);

			// Ordering by voucher_id gives A1234 then B777, each row carrying the shift and the
			// amount 100 passed to the constructor; a third row would fail the assertFalse.
			ResultSet rs = st.executeQuery("SELECT voucher_id, shift, voucher_value FROM d_voucher ORDER BY voucher_id");
			assertTrue(rs.next());
			assertEquals("A1234", rs.getString(1));
			assertEquals("1151212_1", rs.getString(2));
			assertEquals(100, rs.getInt(3));
			assertTrue(rs.next());
			assertEquals("B777", rs.getString(1));
			assertFalse(rs.next());
			// No child shell left shows that the save closed the window.
			assertTrue(parent.getShells().length == 0);
			report.set(null, null);
			parent.dispose();
		}
	}
}

/*
 * Exercises ExcelExporter's private runExportWithProgress through reflection, with the export's
 * own connection in a freshly created scratch database. In the first case a second session locks
 * t_item and only a display timer commits it. The export can therefore finish only if the progress
 * window's event loop keeps running while the query waits; otherwise the three-second lock timeout
 * ends it. The second case passes a connection closed beforehand and expects false.
 */
package app.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** 轉檔(xls) of the checked rows (in a scratch database the test makes), under its progress window. */
class ExcelExporterProgressTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "export_progress_test";

	@Test
	void theWindowIsServedWhileTheExportWaitsForTheTable() throws Exception {
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		// The workbook goes to a temporary file, which the finally block deletes along with the
		// parent shell.
		File xls = File.createTempFile("export", ".xls");
		Shell parent = new Shell(Display.getDefault());
		try (Connection conn = DriverManager.getConnection(URL + DB, "postgres", "");
				Connection locker = DriverManager.getConnection(URL + DB, "postgres", "")) {
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE t_item (id varchar(10) PRIMARY KEY, name varchar(20))");
			st.execute("INSERT INTO t_item VALUES ('A1', '甲'), ('A2', '乙')");
			// an export blocked on the UI thread gives up after 3 seconds
			st.execute("SET lock_timeout = '3s'");
			// There are two column definitions, each with the name at index 1 and the type at
			// index 3; only id carries the flag at index 7.
			Vector<String[]> cols = new Vector<>();
			cols.add(new String[] { "", "id", "代號", "varchar", "", "", "", "Y", "", "", "", "", "", "" });
			cols.add(new String[] { "", "name", "名稱", "varchar", "", "", "", "", "", "", "", "", "", "" });
			// The table is CHECK-style and holds rows A1 and A2, of which only A1 is checked, so
			// only that row should be exported.
			Table table = new Table(parent, SWT.CHECK);
			new TableItem(table, SWT.NONE).setText("A1");
			new TableItem(table, SWT.NONE).setText("A2");
			table.getItem(0).setChecked(true);
			// another session holds the table until the window has been served once
			locker.setAutoCommit(false);
			locker.createStatement().execute("LOCK TABLE t_item");
			Display.getDefault().timerExec(300, () -> { try { locker.commit(); } catch (Exception e) { } });

			Method run = ExcelExporter.class.getDeclaredMethod("runExportWithProgress", Shell.class, String.class,
					Connection.class, String.class, Vector.class, Table.class);
			run.setAccessible(true);
			// The method is invoked statically with a null receiver, and its result comes back
			// boxed, hence the comparison with true.
			assertEquals(true, run.invoke(null, parent, xls.getPath(), conn, "t_item", cols, table));
			try (FileInputStream in = new FileInputStream(xls)) {
				HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
				// A last row index of 1 means two rows: one header row plus the single checked
				// row, whose column 1 holds A1's name 甲.
				assertEquals(1, sheet.getLastRowNum());
				assertEquals("甲", sheet.getRow(1).getCell(1).getStringCellValue());
			}
		} finally {
			parent.dispose();
			xls.delete();
		}
	}

	// a query that fails (here on a lost connection) is an export that failed, not a sheet of headers
	@Test
	void aFailedQueryIsNoExport() throws Exception {
		File xls = File.createTempFile("export", ".xls");
		Shell parent = new Shell(Display.getDefault());
		try {
			// Closing the connection before the call makes every query on it fail.
			Connection lost = DriverManager.getConnection(URL + "postgres", "postgres", "");
			lost.close();
			Vector<String[]> cols = new Vector<>();
			cols.add(new String[] { "", "id", "代號", "varchar", "", "", "", "Y", "", "", "", "", "", "" });
			Method run = ExcelExporter.class.getDeclaredMethod("runExportWithProgress", Shell.class, String.class,
					Connection.class, String.class, Vector.class, Table.class);
			run.setAccessible(true);
			assertEquals(false, run.invoke(null, parent, xls.getPath(), lost, "t_item", cols, null));
		} finally {
			parent.dispose();
			xls.delete();
		}
	}
}

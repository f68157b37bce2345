/*
 * Checks that 新增盤點商品資料 finishes while another session holds a lock on the product table, which
 * only a timer on the SWT display releases. That timer runnable runs only if the UI thread keeps
 * dispatching events while StockDao.showInventoryProgress waits. If the window is not served, the
 * copy stays blocked until the three-second lock timeout fails it. The scratch database is
 * recreated on each run, and the copy's connection is injected through Bootstrap's private static
 * reportConnection field.
 */
package app.db2;

import static org.junit.jupiter.api.Assertions.*;

import app.report.Bootstrap;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** 新增盤點商品資料 (in a scratch database the test makes): the copy under its progress window. */
class StockDaoInventoryProgressTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	static final String DB = "stock_progress_test";

	@Test
	void theWindowIsServedWhileTheCopyWaitsForTheProductTable() throws Exception {
		// Dropping the database first lets one left by an earlier run be replaced, so CREATE
		// DATABASE does not fail.
		try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "")) {
			admin.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
			admin.createStatement().execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(URL + DB, "postgres", "");
				Connection locker = DriverManager.getConnection(URL + DB, "postgres", "")) {
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE d_prd_115 (id varchar(20) PRIMARY KEY, name varchar(60), barcode varchar(20), stock_real integer,"
					+ " stock_fg varchar(4), class varchar(10), exg_eid varchar(10), mark varchar(20))");
			st.execute("CREATE TABLE d_prd_ivtx_detl (tran_time varchar(19), seq integer, id varchar(20), name varchar(60),"
					+ " barcode varchar(20), qty_old integer, qty_new integer, qty_machine varchar(20), PRIMARY KEY (tran_time, seq))");
			st.execute("INSERT INTO d_prd_115 VALUES ('P1', '測試品', '4710000000001', 5, '', 'A01', '', '')");
			// a copy blocked on the UI thread gives up after 3 seconds
			st.execute("SET lock_timeout = '3s'");
			Field report = Bootstrap.class.getDeclaredField("reportConnection");
			report.setAccessible(true);
			report.set(null, conn);
			// another session holds the product table until the window has been served once
			locker.setAutoCommit(false);
			locker.createStatement().execute("LOCK TABLE d_prd_115");
			Display.getDefault().timerExec(300, () -> { try { locker.commit(); } catch (Exception e) { } });

			// True is expected only after the lock is released, and the copied row must then carry
			// the product's stock_real 5 as qty_old and 999999 as qty_new.
			assertTrue(StockDao.showInventoryProgress("2026/01/02 10:00:00", "", "", "", "", "", ""));
			ResultSet rs = st.executeQuery("SELECT qty_old, qty_new FROM d_prd_ivtx_detl WHERE id='P1'");
			assertTrue(rs.next());
			assertEquals(5, rs.getInt(1));
			assertEquals(999999, rs.getInt(2));
			report.set(null, null);
		}
	}
}

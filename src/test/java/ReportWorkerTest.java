import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.sql.*;
import java.util.*;

import org.junit.jupiter.api.*;

/**
 * Runs the report-job worker stand-in (stubs/reportworker) against a scratch report database, as
 * the report windows use it: a d_report row, the d_tmp table polled until row 0 is "end".
 */
class ReportWorkerTest {
	static final String DB = "report_worker_test";
	static Process worker;
	static Connection c;

	@BeforeAll
	static void start() throws Exception {
		try (Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "")) {
			DriverManager.getConnection("jdbc:postgresql://127.0.0.1:16888/pos_data", "postgres", "").close(); // the worker's pos_data (scripts/db.sh)
			admin.createStatement().execute("drop database if exists " + DB + " with (force)");
			admin.createStatement().execute("create database " + DB + " encoding 'UTF8' template template0");
		} catch (SQLException e) {
			Assumptions.abort("no PostgreSQL on 127.0.0.1:5432: " + e.getMessage());
		}
		c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "postgres", "");
		String v = "varchar(20) not null default ''", i = "int4 not null default 0";
		try (Statement s = c.createStatement()) {
			s.execute("create table d_report (tran_time varchar(19) not null default '', id varchar(40) not null default '', code varchar(2000) not null default '', void int4 not null default 0)");
			s.execute("create table d_gun_shift (shift " + v + ", island " + v + ", gun_no " + v + ", tank " + v + ", product_id " + v + ", product_name " + v + ", price numeric(10,2) not null default 0, vol_num1 numeric(14,3) not null default 0, vol_num2 numeric(14,3) not null default 0, vol_real numeric(14,3) not null default 0, xx_vol numeric(14,3) not null default 0, amt_num1 " + i + ", amt_num2 " + i + ", amt_real " + i + ", xx_amt " + i + ", mark " + v + ", primary key (shift, island, gun_no))");
			s.execute("create table d_cmn (shift " + v + ", island " + v + ", amt_gun " + i + ", amt_prd " + i + ", amt_other " + i + ", amt_total " + i + ", disc_131 " + i + ", disc_other " + i + ", ticket_121 " + i + ", credit_931 " + i + ", credit_other " + i + ", customer_903 " + i + ", notax " + i + ", test " + i + ", walk " + i + ", cash " + i + ", cash_real " + i + ", change " + i + ", diff " + i + ", primary key (shift, island))");
			s.execute("create table d_tran_11501 (shift " + v + ", island " + v + ", gun_no " + v + ", tran_time " + v + ", tran_amt " + i + ", discount " + i + ", discount131 " + i + ", ticket_amt " + i + ", notax " + i + ", real_amt " + i + ", payment " + v + ", tran_tp " + v + ", cust_id " + v + ", invoice " + v + ", void " + i + ")");
			s.execute("create table d_tran_detl_11501 (shift " + v + ", island " + v + ", gun_no " + v + ", tran_time " + v + ", seq " + i + ", class " + v + ", amt " + i + ")");
			s.execute("insert into d_gun_shift (shift,island,gun_no,tank,product_name,price,vol_real,amt_real) values"
					+ " ('1150101_1','01','01','1','95無鉛',29.5,100.5,2965), ('1150101_1','01','02','2','超級柴油',28,50,1400), ('1150102_1','01','01','1','95無鉛',29.5,100,2950)");
			s.execute("insert into d_tran_11501 (shift,island,gun_no,tran_time,tran_amt,real_amt,discount131,payment,tran_tp,cust_id,void) values"
					+ " ('1150103_5','01','01','2026/01/03 08:00:00',1000,1000,0,'931','','',0),"
					+ " ('1150103_5','01','02','2026/01/03 09:00:00',500,480,20,'903','','C01',0),"
					+ " ('1150103_5','02','01','2026/01/03 10:00:00',300,300,0,'900','801','',0),"
					+ " ('1150103_5','02','01','2026/01/03 11:00:00',900,900,0,'931','','',2)");
			s.execute("insert into d_tran_detl_11501 (shift,island,gun_no,tran_time,seq,class,amt) values ('1150103_5','01','02','2026/01/03 09:00:00',1,'102',500)");
		}
		Path ini = Files.createTempFile("assistWeb", ".ini");
		Files.write(ini, ("station_name=測試站\nassist_ip=127.0.0.1\nreport_db_host=127.0.0.1\nreport_db_name=" + DB + "\nreport_db_user=postgres\ndb_password=\n").getBytes(StandardCharsets.UTF_8));
		String jar = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		worker = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", jar, "stubs/reportworker/ReportWorker.java", ini.toString())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (worker != null) worker.destroy();
		if (c != null) c.close();
		try (Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "")) {
			admin.createStatement().execute("drop database if exists " + DB + " with (force)");
		} catch (SQLException e) {
			// no database server: nothing was made
		}
	}

	// Sends a job as the clients do (the client-created variant makes the table first) and returns
	// the rows once row 0 is "end", or null if it never ends.
	static List<String> job(String id, String params, boolean clientCreates) throws Exception {
		String t = "d_tmp" + System.nanoTime();
		if (clientCreates) c.createStatement().execute("create table " + t + " (seq int4 not null default 0, gvalue varchar(800) not null default '', primary key (seq)); insert into " + t + " values (0,'begin')");
		try (PreparedStatement s = c.prepareStatement("insert into d_report (tran_time,id,code) values ('2026/01/05 10:00:00',?,?)")) {
			s.setString(1, id); s.setString(2, params + t); s.executeUpdate();
		}
		for (int k = 0; k < 120; k++) {
			Thread.sleep(250);
			try (ResultSet rs = c.createStatement().executeQuery("select gvalue from " + t + " where seq=0")) {
				if (rs.next() && rs.getString(1).equals("end")) {
					List<String> rows = new ArrayList<>();
					ResultSet r = c.createStatement().executeQuery("select gvalue from " + t + " where seq>=1 order by seq");
					while (r.next()) rows.add(r.getString(1));
					c.createStatement().execute("drop table " + t);
					return rows;
				}
			} catch (SQLException e) {
				// not created yet (worker-created variant)
			}
		}
		return null;
	}

	@Test
	void reportRowsAreComputedForTheRangeWithTotals() throws Exception {
		List<String> rows = job("d_gun_detail_3", "1150101_1@@1150101_9@@", true);
		assertNotNull(rows);
		assertEquals("paragraph@@C@@13@@1@@b@@測試站 各班金額數量彙總表", rows.get(0));
		assertEquals(Arrays.asList("table_open@@100@@L@@11@@1@@B@@班別##油品##數量##金額",
				"cell@@10@@1@@n@@1150101_1##95無鉛##100.5##2965@@L##L##R##R",
				"cell@@10@@1@@n@@1150101_1##超級柴油##50##1400@@L##L##R##R",
				"cell_top@@10@@1@@b@@合計##null##150.5##4365@@L##L##R##R",
				"table_close@@"), rows.subList(2, rows.size()));
		assertEquals(Collections.emptyList(), job("d_gun_detail_3", "1140101@@", true), "no matching rows: end and nothing else");
	}

	@Test
	void shiftBuildWritesDCmnByTheClientsFormulasAndKeepsTheEnteredCash() throws Exception {
		assertNotNull(job("d_cmn_create", "1150103_5@@", false), "the worker creates the table of d_cmn_create");
		ResultSet rs = c.createStatement().executeQuery("select island,amt_prd,amt_total,disc_131,credit_931,customer_903,test,cash,cash_real,change,diff from d_cmn where shift='1150103_5' order by island");
		assertTrue(rs.next());
		assertArrayEquals(new int[] {500, 500, 20, 1000, 480, 0, -1000, -1000, 0, 0}, ints(rs));
		assertTrue(rs.next());
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 300, -300, -300, 0, 0}, ints(rs), "the voided row (void 2) is left out");
		c.createStatement().execute("update d_cmn set cash_real=100, change=50 where shift='1150103_5' and island='01'");
		assertNotNull(job("d_cmn_create", "1150103_5@@", false));
		rs = c.createStatement().executeQuery("select cash,cash_real,change,diff from d_cmn where shift='1150103_5' and island='01'");
		assertTrue(rs.next());
		assertArrayEquals(new int[] {-1000, 100, 50, 1050}, new int[] {rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4)});
	}

	@Test
	void aJobWhoseClientDroppedTheTableIsClosedWithoutRecreatingIt() throws Exception {
		c.createStatement().execute("insert into d_report (tran_time,id,code) values ('2026/01/05 11:00:00','d_gun_detail_4','1150101@@d_tmp1')");
		for (int k = 0; k < 40 && !done("d_tmp1"); k++) Thread.sleep(250);
		assertTrue(done("d_tmp1"), "claimed once and closed");
		assertFalse(c.createStatement().executeQuery("select 1 from pg_tables where tablename='d_tmp1'").next());
	}

	static boolean done(String table) throws SQLException {
		return c.createStatement().executeQuery("select 1 from d_report where code like '%" + table + "' and void=3").next();
	}

	static int[] ints(ResultSet rs) throws SQLException {
		int[] v = new int[10];
		for (int k = 0; k < 10; k++) v[k] = rs.getInt(k + 2);
		return v;
	}
}

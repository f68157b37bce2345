// Stand-in for the station's report server (the assistServer job worker), which the program's
// report windows rely on and which can't be had. The client inserts a job into d_report
// (id = job code, code = parameters joined by "@@", ending in a d_tmp<millis> table name) and
// polls that table: row 0 goes from percentN to end, the result rows fill from seq 1. This worker
// answers those jobs on the report database (report_data) and on inv_data (e_detail_*), computing
// each report from the database tables by the job's parameters, as PdfReportWriter's command rows
// or the chart windows' rows, and does the table work of the side-effect jobs.
// Not part of the build. Run from the folder that holds assistWeb.ini:
//   java -cp <postgresql jar> stubs/reportworker/ReportWorker.java [assistWeb.ini]
import java.io.*;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.sql.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class ReportWorker {
	static final Properties ini = new Properties();
	static volatile boolean running = true;

	public static void main(String[] args) throws Exception {
		try (Reader r = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "assistWeb.ini"), StandardCharsets.UTF_8)) {
			ini.load(r);
		}
		ExecutorService pool = Executors.newFixedThreadPool(4);
		String[] queues = {url("report_db_host", ini.getProperty("report_db_name", "report_data")), url("assist_ip", "inv_data")};
		Connection[] qc = new Connection[queues.length];
		Set<String> taken = ConcurrentHashMap.newKeySet();
		System.err.println("ReportWorker: polling d_report on " + String.join(", ", queues));
		while (running) {
			for (int i = 0; i < queues.length; i++) {
				try {
					if (qc[i] == null || qc[i].isClosed()) qc[i] = open(queues[i]);
					poll(qc[i], queues[i], pool, taken);
					Side.strdCalc(qc[i]);
				} catch (SQLException e) {
					try { if (qc[i] != null) qc[i].close(); } catch (SQLException x) {}
					qc[i] = null;
				}
			}
			Thread.sleep(1000);
		}
	}

	static String url(String hostKey, String db) {
		return "jdbc:postgresql://" + ini.getProperty(hostKey, ini.getProperty("assist_ip", "127.0.0.1")) + ":5432/" + db;
	}

	static Connection open(String url) throws SQLException {
		return DriverManager.getConnection(url, ini.getProperty("report_db_user", "postgres"), ini.getProperty("db_password", ""));
	}

	// Claims each new job once (void 0 -> 2) and hands it to the pool.
	static void poll(Connection c, String url, ExecutorService pool, Set<String> taken) throws SQLException {
		List<String[]> jobs = new ArrayList<>();
		try (PreparedStatement s = c.prepareStatement("select tran_time,id,code from d_report where coalesce(void,0)=0 order by tran_time");
				ResultSet rs = s.executeQuery()) {
			while (rs.next()) jobs.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
		}
		for (String[] j : jobs) {
			try (PreparedStatement s = c.prepareStatement("update d_report set void=2 where tran_time=? and id=? and code=? and coalesce(void,0)=0")) {
				for (int k = 0; k < 3; k++) s.setString(k + 1, j[k]);
				if (s.executeUpdate() < 1) continue;
			}
			pool.submit(new Job(url, j[0], j[1], j[2]));
		}
	}

	// The jobs whose clients wait for the worker to create the temp table; the others create it
	// themselves before they send the job, and drop it when they give up.
	static final java.util.regex.Pattern CREATES = java.util.regex.Pattern.compile("(rfid_detail|d_cust_chart|self_detail|self_chart|d_bank_detail|d_gun_chart)_\\d+|d_cmn_create|d_tank_st|vacuum");

	static class Cancelled extends RuntimeException {}

	// One job: its parameters, its temp table, its connections and its progress.
	static class Job implements Runnable {
		final String queueUrl, tranTime, id, code;
		final List<String> p = new ArrayList<>();
		String table;
		Connection q;
		final Map<String, Connection> conns = new HashMap<>();
		long lastProgress;

		Job(String queueUrl, String tranTime, String id, String code) {
			this.queueUrl = queueUrl; this.tranTime = tranTime; this.id = id; this.code = code;
			List<String> parts = new ArrayList<>(Arrays.asList(code.split("@@", -1)));
			if (!parts.isEmpty() && parts.get(parts.size() - 1).matches("d_tmp\\d+")) table = parts.remove(parts.size() - 1);
			if (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) parts.remove(parts.size() - 1);
			for (String s : parts) p.add(s.equals("null") ? "" : s);
		}

		String p(int i) { return i < p.size() ? p.get(i) : ""; }

		public void run() {
			try {
				q = open(queueUrl);
				if (table != null && !CREATES.matcher(id).matches() && !exists(q, table)) { // the client has gone
					done();
					return;
				}
				if (table != null) {
					try (Statement s = q.createStatement()) {
						s.execute("create table if not exists " + table + " (seq int4 not null default 0, gvalue varchar(8000) not null default '', primary key (seq))");
						s.execute("insert into " + table + " (seq,gvalue) values (0,'percent0') on conflict (seq) do update set gvalue='percent0'");
					}
				}
				List<String> rows;
				try {
					rows = Jobs.run(this);
				} catch (Cancelled e) {
					done();
					return;
				} catch (Exception e) {
					System.err.println("ReportWorker: " + id + " " + code + " : " + e);
					rows = new ArrayList<>();
				}
				if (table != null) finish(rows);
				done();
			} catch (Exception e) {
				System.err.println("ReportWorker: " + id + " : " + e);
			} finally {
				for (Connection c : conns.values()) try { c.close(); } catch (SQLException e) {}
				try { if (q != null) q.close(); } catch (SQLException e) {}
			}
		}

		void done() throws SQLException {
			try (PreparedStatement s = q.prepareStatement("update d_report set void=3 where tran_time=? and id=? and code=? and void=2")) {
				s.setString(1, tranTime); s.setString(2, id); s.setString(3, code);
				s.executeUpdate();
			}
		}

		// Writes the rows and end in one commit; a table the client has dropped ends the job quietly.
		void finish(List<String> rows) throws SQLException {
			q.setAutoCommit(false);
			try (Statement s = q.createStatement()) {
				if (!exists(q, table)) { q.rollback(); return; }
				s.execute("lock table " + table);
				s.executeUpdate("delete from " + table + " where seq>=1");
				try (PreparedStatement ins = q.prepareStatement("insert into " + table + " (seq,gvalue) values (?,?)")) {
					for (int i = 0; i < rows.size(); i++) {
						ins.setInt(1, i + 1); ins.setString(2, rows.get(i)); ins.addBatch();
					}
					ins.executeBatch();
				}
				s.executeUpdate("update " + table + " set gvalue='end' where seq=0");
				q.commit();
			} catch (SQLException e) {
				q.rollback();
				if (!"42P01".equals(e.getSQLState())) throw e;
			} finally {
				q.setAutoCommit(true);
			}
		}

		// Reports progress N (0..99) at most every half second; stops the job when the client has
		// dropped the table or cancelled the job (void=1).
		void progress(int n) {
			if (table == null || System.currentTimeMillis() - lastProgress < 500) return;
			lastProgress = System.currentTimeMillis();
			try {
				if (!exists(q, table)) throw new Cancelled();
				try (PreparedStatement s = q.prepareStatement("update " + table + " set gvalue=? where seq=0")) {
					s.setString(1, "percent" + Math.max(0, Math.min(99, n)));
					s.executeUpdate();
				}
				try (PreparedStatement s = q.prepareStatement("select 1 from d_report where tran_time=? and id=? and code=? and void=1")) {
					s.setString(1, tranTime); s.setString(2, id); s.setString(3, code);
					try (ResultSet rs = s.executeQuery()) { if (rs.next()) throw new Cancelled(); }
				}
			} catch (SQLException e) {
				throw new Cancelled();
			}
		}

		// report: the report database; pos: pos_data (16888); inv: inv_data; rfid: rfid_data (25432).
		Connection db(String name) throws SQLException {
			Connection c = conns.get(name);
			if (c == null) {
				switch (name) {
				case "report": c = open(url("report_db_host", ini.getProperty("report_db_name", "report_data"))); break;
				case "rfid": c = open(url("rfid_db_host", "rfid_data").replace(":5432/", ":25432/")); break; // the ports of RfidDbReconnector and ServerConnector
				case "inv": c = open(url("assist_ip", "inv_data")); break;
				default: c = open(url("assist_ip", "pos_data").replace(":5432/", ":16888/"));
				}
				conns.put(name, c);
			}
			return c;
		}
	}

	static boolean exists(Connection c, String table) throws SQLException {
		try (PreparedStatement s = c.prepareStatement("select to_regclass(?) is not null")) {
			s.setString(1, "public." + table);
			try (ResultSet rs = s.executeQuery()) { return rs.next() && rs.getBoolean(1); }
		}
	}

	static List<Object[]> query(Connection c, String sql, Object... args) throws SQLException {
		List<Object[]> out = new ArrayList<>();
		try (PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
			try (ResultSet rs = s.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] r = new Object[n];
					for (int i = 0; i < n; i++) r[i] = rs.getObject(i + 1);
					out.add(r);
				}
			}
		}
		return out;
	}

	static long num(Object o) {
		return o == null ? 0 : o instanceof Number ? Math.round(((Number) o).doubleValue()) : Math.round(Double.parseDouble(o.toString().trim().isEmpty() ? "0" : o.toString().trim()));
	}

	static String text(Object o) {
		if (o == null) return "";
		if (o instanceof BigDecimal) return ((BigDecimal) o).stripTrailingZeros().toPlainString();
		if (o instanceof Double || o instanceof Float) return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
		return o.toString().trim();
	}

	// ----- periods: every parameter is brought to a ROC key that prefixes the 9-char shift code -----

	// 1130512_1 (shift), 1130512 (ROC date), 11305 (ROC month), 113 (ROC year), 202405 (yyyyMM),
	// 20240512 or 2024/05/12 (Gregorian date) -> ROC key; anything else -> null.
	static String key(String s) {
		s = s.trim();
		if (s.matches("\\d{7}_\\w+") || s.matches("\\d{7}|\\d{5}|\\d{3}")) return s;
		if (s.matches("\\d{6}")) return roc(s.substring(0, 4)) + s.substring(4);
		if (s.matches("\\d{4}[/-]\\d{2}[/-]\\d{2}.*")) return roc(s.substring(0, 4)) + s.substring(5, 7) + s.substring(8, 10);
		if (s.matches("\\d{8}")) return roc(s.substring(0, 4)) + s.substring(4);
		return null;
	}

	static String roc(String yyyy) { return String.format("%03d", Integer.parseInt(yyyy) - 1911); }

	// The shift range of the first two parameters: {lo, hi~} for "shift between ? and ?".
	static String[] range(Job j) {
		String lo = key(j.p(0)), hi = key(j.p(1));
		if (lo == null) lo = roc(String.valueOf(LocalDate.now().getYear())) + String.format("%02d", LocalDate.now().getMonthValue());
		if (hi == null || hi.compareTo(lo) < 0) hi = lo;
		return new String[] {lo, hi + "~"};
	}

	static String rangeText(String[] r) {
		String hi = r[1].substring(0, r[1].length() - 1);
		return hi.equals(r[0]) ? "查詢條件 : " + r[0] : "查詢條件 : " + r[0] + " ~ " + hi;
	}

	// Gregorian yyyyMMdd bounds of a range, for tables dated by date or tran_time.
	static String[] greg(String[] r) {
		return new String[] {gdate(r[0], false), gdate(r[1].substring(0, r[1].length() - 1), true)};
	}

	static String gdate(String k, boolean hi) {
		k = k.length() >= 7 ? k.substring(0, 7) : k.length() == 5 ? k + (hi ? "31" : "01") : k.substring(0, 3) + (hi ? "1231" : "0101");
		return (Integer.parseInt(k.substring(0, 3)) + 1911) + k.substring(3, 7);
	}

	static final String DAY = "replace(replace(substr(%s,1,10),'/',''),'-','')";

	// ROC months yyymm from the range's start to its end (at most ten years).
	static List<String> months(String[] r) {
		String lo = r[0].length() >= 5 ? r[0].substring(0, 5) : r[0].substring(0, 3) + "01";
		String h = r[1].substring(0, r[1].length() - 1);
		String hi = h.length() >= 5 ? h.substring(0, 5) : h.substring(0, 3) + "12";
		List<String> out = new ArrayList<>();
		int y = Integer.parseInt(lo.substring(0, 3)), m = Integer.parseInt(lo.substring(3));
		for (String k = lo; k.compareTo(hi) <= 0 && out.size() < 120; ) {
			out.add(k);
			if (++m > 12) { m = 1; y++; }
			k = String.format("%03d%02d", y, m);
		}
		return out;
	}

	// "(select * from p1 union all select * from p2) alias" over the period tables that exist, or null.
	static String union(Connection c, String prefix, Collection<String> periods, String alias) throws SQLException {
		StringBuilder sb = new StringBuilder();
		for (String m : periods) {
			if (!m.matches("\\d+") || !exists(c, prefix + m)) continue;
			sb.append(sb.length() == 0 ? "(" : " union all ").append("select * from ").append(prefix).append(m);
		}
		return sb.length() == 0 ? null : sb.append(") ").append(alias).toString();
	}

	static Set<String> years(String[] r) {
		Set<String> out = new LinkedHashSet<>();
		for (String m : months(r)) out.add(m.substring(0, 3));
		return out;
	}

	// ----- PDF command rows (PdfReportWriter) and chart rows -----

	static class Pdf {
		final List<String> rows = new ArrayList<>();

		static String esc(Object o, int max) {
			String s = text(o).replace("@@", "@").replace("##", "#").replace("\r", "");
			if (s.length() > max) s = s.substring(0, max);
			return s.isEmpty() ? "null" : s;
		}

		Pdf head(String title, String cond) {
			rows.add("paragraph@@C@@13@@1@@b@@" + esc(ini.getProperty("station_name", "") + " " + title, 300));
			rows.add("paragraph@@L@@11@@1@@b@@" + esc(cond + " (製表 : " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")) + ")", 400));
			return this;
		}

		void para(String text) { rows.add("paragraph@@L@@11@@1@@b@@" + esc(text, 400)); }

		// One table: headers, rows, and a 合計 row over the columns marked in sum (null: none).
		void table(String[] headers, List<Object[]> data, boolean[] sum) {
			int n = headers.length, max = Math.max(4, 700 / (2 * n) - 2);
			rows.add("table_open@@100@@L@@11@@1@@B@@" + join(headers, max));
			String[] align = new String[n];
			BigDecimal[] tot = new BigDecimal[n];
			Arrays.fill(tot, BigDecimal.ZERO);
			for (Object[] r : data) {
				String[] v = new String[n];
				for (int i = 0; i < n; i++) {
					v[i] = esc(r[i], max);
					align[i] = r[i] instanceof Number ? "R" : align[i] == null ? "L" : align[i];
					if (sum != null && sum[i] && r[i] != null) tot[i] = tot[i].add(new BigDecimal(text(r[i])));
				}
				rows.add("cell@@10@@1@@n@@" + join(v, max) + "@@" + String.join("##", fill(align)));
			}
			if (sum != null && !data.isEmpty()) {
				String[] v = new String[n];
				for (int i = 0; i < n; i++) v[i] = i == 0 ? "合計" : sum[i] ? text(tot[i]) : "null";
				rows.add("cell_top@@10@@1@@b@@" + String.join("##", v) + "@@" + String.join("##", fill(align)));
			}
			rows.add("table_close@@");
		}

		static String[] fill(String[] a) {
			String[] o = new String[a.length];
			for (int i = 0; i < a.length; i++) o[i] = a[i] == null ? "L" : a[i];
			return o;
		}

		static String join(Object[] v, int max) {
			StringBuilder sb = new StringBuilder();
			for (Object o : v) sb.append(sb.length() == 0 ? "" : "##").append(o instanceof String && o.equals("null") ? "null" : esc(o, max));
			return sb.toString();
		}
	}

	// Sums every numeric column after the first `keys` columns.
	static boolean[] sums(List<Object[]> data, int n, int keys) {
		boolean[] s = new boolean[n];
		for (int i = keys; i < n; i++) {
			s[i] = true;
			for (Object[] r : data) if (r[i] != null && !(r[i] instanceof Number)) s[i] = false;
		}
		return s;
	}

	static List<String> chart(List<Object[]> data) {
		List<String> out = new ArrayList<>();
		for (Object[] r : data) out.add(Pdf.esc(r[0], 60) + "@@" + text(r[1] == null ? 0 : r[1]) + "@@" + text(r[2] == null ? 0 : r[2]));
		return out;
	}

	// ----- the jobs -----

	static class Jobs {
		static List<String> run(Job j) throws Exception {
			String id = j.id;
			int n = id.matches(".*_\\d+") ? Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)) : 0;
			String family = n > 0 ? id.substring(0, id.lastIndexOf('_')) : id;
			switch (family) {
			case "d_cmn_create": return Side.cmnCreate(j);
			case "d_tank_mt": return Side.tankMt(j);
			case "d_tank_correct": return Side.tankCorrect(j);
			case "d_tank_st": return Side.tankSt(j);
			case "shift_mark_calc": return Side.shiftMark(j);
			case "vacuum": return Side.vacuum(j);
			case "d_gun_chart": case "d_cust_chart": case "self_chart": return chart(Charts.rows(j, family, n));
			case "e_detail": return Reports.einv(j, n);
			case "rfid_detail": return Reports.rfid(j, n);
			default: return Reports.pdf(j, family, n);
			}
		}
	}

	static class Side {
		static final String[] CMN = {"amt_gun", "amt_prd", "amt_other", "amt_total", "disc_131", "disc_other", "ticket_121", "credit_931", "credit_other", "customer_903", "notax", "test", "walk", "cash", "cash_real", "change", "diff"};

		// Builds the shift's d_gun_shift rows from the meter totals and its d_cmn rows with the
		// client's own recalculation formulas (RecordStore), in one transaction.
		static List<String> cmnCreate(Job j) throws SQLException {
			String shift = j.p(0);
			if (!shift.matches("\\d{7}_\\w+")) return new ArrayList<>();
			Connection r = j.db("report"), pos = j.db("pos");
			Map<String, Object[]> old = new HashMap<>();
			for (Object[] g : query(r, "select island,gun_no,xx_amt,xx_vol from d_gun_shift where shift=?", shift)) old.put(g[0] + "/" + g[1], g);
			List<Object[]> guns = query(pos, "select g.island,g.gun_no,g.amt_num,g.vol_num,coalesce(s.tank,''),coalesce(s.product_id,''),coalesce(p.name,''),coalesce(p.price,0) from gun_total g left join set_island s on s.island=g.island and s.gun_no=g.gun_no left join product p on p.product_id=s.product_id where g.shift=? order by g.island,g.gun_no", shift);
			j.progress(10);
			r.setAutoCommit(false);
			try {
				// A shift without meter totals (the virtual shift _5) keeps the gun rows it has.
				if (!guns.isEmpty()) try (PreparedStatement del = r.prepareStatement("delete from d_gun_shift where shift=?")) { del.setString(1, shift); del.executeUpdate(); }
				String ins = "insert into d_gun_shift (shift,island,gun_no,tank,product_id,product_name,price,vol_num1,vol_num2,vol_real,xx_vol,amt_num1,amt_num2,amt_real,xx_amt,mark) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'')";
				try (PreparedStatement s = r.prepareStatement(ins)) {
					for (Object[] g : guns) {
						String island = text(g[0]), gun = text(g[1]);
						long amt1 = 0; BigDecimal vol1 = BigDecimal.ZERO;
						List<Object[]> prev = query(r, "select amt_num2,vol_num2 from d_gun_shift where island=? and gun_no=? and shift<? order by shift desc limit 1", island, gun, shift);
						if (prev.isEmpty()) prev = query(pos, "select amt_num,vol_num from gun_total where island=? and gun_no=? and shift<? order by shift desc limit 1", island, gun, shift);
						if (!prev.isEmpty()) { amt1 = num(prev.get(0)[0]); vol1 = new BigDecimal(text(prev.get(0)[1]).isEmpty() ? "0" : text(prev.get(0)[1])); }
						Object[] o = old.get(island + "/" + gun);
						long xxAmt = o == null ? 0 : num(o[2]);
						BigDecimal xxVol = o == null ? BigDecimal.ZERO : (BigDecimal) o[3];
						long amt2 = num(g[2]);
						BigDecimal vol2 = (BigDecimal) g[3];
						s.setString(1, shift); s.setString(2, island); s.setString(3, gun); s.setString(4, text(g[4]));
						s.setString(5, text(g[5])); s.setString(6, text(g[6])); s.setBigDecimal(7, (BigDecimal) g[7]);
						s.setBigDecimal(8, vol1); s.setBigDecimal(9, vol2); s.setBigDecimal(10, vol2.add(xxVol).subtract(vol1).setScale(3, java.math.RoundingMode.HALF_UP));
						s.setBigDecimal(11, xxVol); s.setLong(12, amt1); s.setLong(13, amt2); s.setLong(14, amt2 + xxAmt - amt1); s.setLong(15, xxAmt);
						s.addBatch();
					}
					s.executeBatch();
				}
				j.progress(40);
				String t = "d_tran_" + shift.substring(0, 5), tt = "d_tran_detl_" + shift.substring(0, 5);
				boolean hasT = exists(r, t), hasTT = exists(r, tt);
				TreeMap<String, long[]> isl = new TreeMap<>();
				String join = " join " + t + " on " + t + ".shift=" + tt + ".shift and " + t + ".island=" + tt + ".island and " + t + ".gun_no=" + tt + ".gun_no and " + t + ".tran_time=" + tt + ".tran_time";
				String cond = " where %s.shift=? and %s.island>='01' and %s.island<='10'";
				add(isl, 0, query(r, "select island,sum(amt_real) from d_gun_shift" + String.format(cond, "d_gun_shift", "d_gun_shift", "d_gun_shift") + " group by island", shift));
				if (hasT && hasTT) {
					add(isl, 1, query(r, "select " + tt + ".island,sum(amt) from " + tt + join + String.format(cond, tt, tt, tt) + " and " + t + ".void<=1 and (class>='102' and class<='104') group by " + tt + ".island", shift));
					add(isl, 2, query(r, "select " + tt + ".island,sum(amt) from " + tt + join + String.format(cond, tt, tt, tt) + " and " + t + ".void<=1 and (substr(class,1,2)='10' and class>='105') group by " + tt + ".island", shift));
				}
				if (hasT) {
					String w = " from " + t + String.format(cond, t, t, t) + " and void<=1";
					add(isl, 4, query(r, "select island,sum(discount131)" + w + " group by island", shift));
					add(isl, 5, query(r, "select island,sum(discount)" + w + " group by island", shift));
					add(isl, 6, query(r, "select island,sum(ticket_amt)" + w + " group by island", shift));
					add(isl, 7, query(r, "select island,sum(real_amt)" + w + " and payment='931' group by island", shift));
					add(isl, 8, query(r, "select island,sum(real_amt)" + w + " and substr(payment,1,2)='93' and payment>'931' group by island", shift));
					add(isl, 9, query(r, "select island,sum(real_amt)" + w + " and (payment='903' and length(cust_id)>0) and length(invoice)=0 group by island", shift));
					add(isl, 10, query(r, "select island,sum(notax)" + w + " group by island", shift));
					add(isl, 11, query(r, "select island,sum(tran_amt)" + w + " and payment='900' and tran_tp='801' group by island", shift));
					add(isl, 12, query(r, "select island,sum(tran_amt)" + w + " and payment='900' and tran_tp='802' group by island", shift));
				}
				j.progress(70);
				if (isl.isEmpty()) isl.put("01", new long[17]);
				Map<String, long[]> kept = new HashMap<>();
				for (Object[] c : query(r, "select island,cash_real,change from d_cmn where shift=?", shift)) kept.put(text(c[0]), new long[] {num(c[1]), num(c[2])});
				try (PreparedStatement del = r.prepareStatement("delete from d_cmn where shift=?")) { del.setString(1, shift); del.executeUpdate(); }
				try (PreparedStatement s = r.prepareStatement("insert into d_cmn (shift,island," + String.join(",", CMN) + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
					for (Map.Entry<String, long[]> e : isl.entrySet()) {
						long[] v = e.getValue();
						v[3] = v[0] + v[1] + v[2];
						v[13] = v[3] - (v[4] + v[5] + v[6] + v[7] + v[8] + v[9] + v[10] + v[11] + v[12]);
						long[] k = kept.get(e.getKey());
						v[14] = k == null ? v[13] : k[0];
						v[15] = k == null ? 0 : k[1];
						v[16] = v[14] - v[15] - v[13];
						s.setString(1, shift); s.setString(2, e.getKey());
						for (int i = 0; i < 17; i++) s.setLong(i + 3, v[i]);
						s.addBatch();
					}
					s.executeBatch();
				}
				r.commit();
			} catch (SQLException e) {
				r.rollback();
				throw e;
			} finally {
				r.setAutoCommit(true);
			}
			return new ArrayList<>();
		}

		static void add(TreeMap<String, long[]> isl, int col, List<Object[]> rows) {
			for (Object[] r : rows) isl.computeIfAbsent(text(r[0]), k -> new long[17])[col] += num(r[1]);
		}

		// Tank sales of a ROC day or shift prefix: meter volume of the tank's guns less the 801/802
		// fuel volume (RecordStore.buildTankReconciliation).
		static long sale(Connection r, String prefix, String tank) throws SQLException {
			long v = num(query(r, "select sum(vol_real) from d_gun_shift where substr(shift,1," + prefix.length() + ")=? and tank=?", prefix, tank).get(0)[0]);
			String m = prefix.substring(0, 5), t = "d_tran_" + m, tt = "d_tran_detl_" + m;
			if (exists(r, t) && exists(r, tt))
				v -= num(query(r, "select sum(tt.qty) from " + tt + " tt join " + t + " t on t.shift=tt.shift and t.island=tt.island and t.gun_no=tt.gun_no and t.tran_time=tt.tran_time join d_gun_shift g on g.shift=tt.shift and g.island=tt.island and g.gun_no=tt.gun_no where substr(tt.shift,1," + prefix.length() + ")=? and g.tank=? and (t.tran_tp='801' or t.tran_tp='802') and tt.class='101' and t.void<=1", prefix, tank).get(0)[0]);
			return v;
		}

		static long oilIn(Connection pos, String prefix, String tank) throws SQLException {
			return num(query(pos, "select sum(gasoline_vol) from oil_change where substr(shift,1," + prefix.length() + ")=? and target_tank=?", prefix, tank).get(0)[0]);
		}

		static Long gauge(Connection r, String cond, String arg, int tank, String order) throws SQLException {
			List<Object[]> g = query(r, "select tank" + tank + " from d_tank_st where " + cond + " order by shift " + order + " limit 1", arg);
			return g.isEmpty() ? null : num(g.get(0)[0]);
		}

		static int[] tankMonths(Job j) {
			return new int[] {Integer.parseInt(j.p(0)), Integer.parseInt(j.p(1)), Integer.parseInt(j.p(2)), Integer.parseInt(j.p(3))};
		}

		// Rebuilds d_tank_mt<yyyyMM> for the months and tanks asked: day 00 the opening actual
		// stock (also in real, which the month-end check compares), then per day 進油, 銷售, A = previous B + 進油 - 銷售, B = the day's last gauge, C = A - B.
		static List<String> tankMt(Job j) throws SQLException {
			if (!(j.p(0) + j.p(1)).matches("\\d{12}") || !(j.p(2) + "/" + j.p(3)).matches("\\d{1,2}/\\d{1,2}")) return new ArrayList<>();
			int[] a = tankMonths(j);
			Connection r = j.db("report"), pos = j.db("pos");
			List<Object[]> out = new ArrayList<>();
			int total = Math.max(1, (a[1] - a[0] + 1) * (a[3] - a[2] + 1)), done = 0;
			for (int ym = a[0]; ym <= a[1]; ym = ym % 100 == 12 ? ym + 89 : ym + 1) {
				String mt = "d_tank_mt" + ym;
				try (PreparedStatement s = r.prepareStatement("select make_period_tables(?)")) { s.setString(1, String.valueOf(ym)); s.execute(); }
				YearMonth month = YearMonth.of(ym / 100, ym % 100);
				String rocYm = roc(String.valueOf(ym / 100)) + String.format("%02d", ym % 100);
				for (int tank = a[2]; tank <= a[3]; tank++) {
					j.progress(5 + 90 * done++ / total);
					String tk = String.valueOf(tank);
					r.setAutoCommit(false);
					try (PreparedStatement del = r.prepareStatement("delete from " + mt + " where tank=?");
							PreparedStatement ins = r.prepareStatement("insert into " + mt + " (tank,day,oil_in,oil_sale,oil_stock,oil_real,oil_diff,oil_water,real) values (?,?,?,?,?,?,?,0,?)")) {
						del.setString(1, tk); del.executeUpdate();
						Long open = tank <= 12 ? gauge(r, "shift<?", rocYm, tank, "desc") : null;
						long b = open == null ? 0 : open, in = 0, sale = 0;
						ins.setString(1, tk); ins.setString(2, "00"); ins.setLong(3, 0); ins.setLong(4, 0); ins.setLong(5, 0); ins.setLong(6, b); ins.setLong(7, 0); ins.setLong(8, b); ins.addBatch();
						long opening = b;
						for (int d = 1; d <= month.lengthOfMonth(); d++) {
							String day = rocYm + String.format("%02d", d);
							long i = oilIn(pos, day, tk), s = sale(r, day, tk), stock = b + i - s;
							Long g = tank <= 12 ? gauge(r, "substr(shift,1,7)=?", day, tank, "desc") : null;
							long real = g == null ? stock : g;
							ins.setString(1, tk); ins.setString(2, String.format("%02d", d)); ins.setLong(3, i); ins.setLong(4, s); ins.setLong(5, stock); ins.setLong(6, real); ins.setLong(7, stock - real); ins.setLong(8, real); ins.addBatch();
							b = real; in += i; sale += s;
						}
						ins.executeBatch();
						r.commit();
						out.add(new Object[] {String.valueOf(ym), tk, opening, in, sale, opening + in - sale, b, opening + in - sale - b});
					} catch (SQLException e) {
						r.rollback();
						throw e;
					} finally {
						r.setAutoCommit(true);
					}
				}
			}
			Pdf pdf = new Pdf().head("油槽管制表重建", "月份 : " + j.p(0) + " ~ " + j.p(1) + " 油槽 : " + j.p(2) + " ~ " + j.p(3));
			pdf.table(new String[] {"月份", "油槽", "期初", "進油", "銷售量", "帳面庫存A", "實際庫存B", "差異C=A-B"}, out, null);
			return pdf.rows;
		}

		// Auto-adjusts the days whose difference C exceeds coefficient (per thousand) x the day's
		// sales, bounded by the minimum and maximum of s_tank_mt: B is moved so that C equals that
		// limit, and the following days' A are carried on from it.
		static List<String> tankCorrect(Job j) throws SQLException {
			if (!(j.p(0) + j.p(1)).matches("\\d{12}") || !(j.p(2) + "/" + j.p(3)).matches("\\d{1,2}/\\d{1,2}")) return new ArrayList<>();
			int[] a = tankMonths(j);
			Connection r = j.db("report");
			long coef = 0, min = 0, max = 0;
			for (Object[] s : query(r, "select set_name,set_value from s_tank_mt order by id")) {
				String name = text(s[0]), v = text(s[1]).replaceAll("[^0-9]", "");
				if (v.isEmpty()) continue;
				if (name.contains("係數")) coef = Long.parseLong(v);
				else if (name.contains("最低")) min = Long.parseLong(v);
				else if (name.contains("最高")) max = Long.parseLong(v);
			}
			List<Object[]> out = new ArrayList<>();
			for (int ym = a[0]; ym <= a[1]; ym = ym % 100 == 12 ? ym + 89 : ym + 1) {
				String mt = "d_tank_mt" + ym;
				if (!exists(r, mt)) continue;
				for (int tank = a[2]; tank <= a[3]; tank++) {
					String tk = String.valueOf(tank);
					List<Object[]> days = query(r, "select day,oil_in,oil_sale,oil_real from " + mt + " where tank=? order by day", tk);
					r.setAutoCommit(false);
					try (PreparedStatement up = r.prepareStatement("update " + mt + " set oil_stock=?,oil_real=?,oil_diff=?,real=? where tank=? and day=?")) {
						long b = 0;
						for (Object[] d : days) {
							if (text(d[0]).equals("00")) { b = num(d[3]); continue; }
							long stock = b + num(d[1]) - num(d[2]), real = num(d[3]), diff = stock - real;
							long limit = Math.max(min, Math.min(max, num(d[2]) * coef / 1000));
							if (Math.abs(diff) > limit) {
								long nd = diff > 0 ? limit : -limit;
								out.add(new Object[] {String.valueOf(ym), tk, text(d[0]), stock, real, diff, stock - nd, nd});
								real = stock - nd; diff = nd;
							}
							up.setLong(1, stock); up.setLong(2, real); up.setLong(3, diff); up.setLong(4, real); up.setString(5, tk); up.setString(6, text(d[0]));
							up.addBatch();
							b = real;
						}
						up.executeBatch();
						r.commit();
					} catch (SQLException e) {
						r.rollback();
						throw e;
					} finally {
						r.setAutoCommit(true);
					}
				}
			}
			Pdf pdf = new Pdf().head("自動調整庫存差異量", "月份 : " + j.p(0) + " ~ " + j.p(1) + " 油槽 : " + j.p(2) + " ~ " + j.p(3) + " 係數 : " + coef + " 最低值 : " + min + " 最高值 : " + max);
			if (out.isEmpty()) pdf.para("無需調整");
			else pdf.table(new String[] {"月份", "油槽", "日", "帳面庫存A", "原實際庫存B", "原差異C", "調整後B", "調整後C"}, out, null);
			return pdf.rows;
		}

		// Recomputes d_tank_st for the chosen shifts: each tank's book stock = the previous shift's
		// stock + the shift's deliveries - its sales.
		static List<String> tankSt(Job j) throws SQLException {
			Connection r = j.db("report"), pos = j.db("pos");
			List<String> shifts = new ArrayList<>();
			for (String s : j.p(0).split("-")) if (s.matches("\\d{7}_\\w+")) shifts.add(s);
			Collections.sort(shifts);
			int done = 0;
			for (String shift : shifts) {
				j.progress(90 * done++ / shifts.size());
				long[] v = new long[12];
				for (int t = 1; t <= 12; t++) {
					Long prev = gauge(r, "shift<?", shift, t, "desc");
					String tk = String.valueOf(t);
					v[t - 1] = (prev == null ? 0 : prev) + oilIn(pos, shift, tk) - sale(r, shift, tk);
				}
				StringBuilder set = new StringBuilder();
				for (int t = 1; t <= 12; t++) set.append(t == 1 ? "" : ",").append("tank").append(t).append("=excluded.tank").append(t);
				try (PreparedStatement s = r.prepareStatement("insert into d_tank_st (shift,tank1,tank2,tank3,tank4,tank5,tank6,tank7,tank8,tank9,tank10,tank11,tank12) values (?,?,?,?,?,?,?,?,?,?,?,?,?) on conflict (shift) do update set " + set)) {
					s.setString(1, shift);
					for (int t = 0; t < 12; t++) s.setLong(t + 2, v[t]);
					s.executeUpdate();
				}
			}
			return new ArrayList<>();
		}

		// Tells the 3S data that the day's (or shift's) reports are to be produced again.
		static List<String> shiftMark(Job j) throws SQLException {
			String k = j.p(0);
			if (!k.matches("\\d{7}(_\\w+)?")) return new ArrayList<>();
			try (PreparedStatement s = j.db("pos").prepareStatement("update shift_mark set gen_time=now(),times=times+1 where substr(shift,1," + k.length() + ")=?")) {
				s.setString(1, k);
				s.executeUpdate();
			}
			return new ArrayList<>();
		}

		// 計算儲值餘額 (E11): the program queues a request in s_cust_calc (a customer, or '' for all)
		// for the server; each of the customers' s_cust_strd periods gets its deposits, charge sales,
		// discounts and balance as the client's settlement (StrdRepository.updateStrdBalances) counts
		// them from month1 to month2, and the request is taken off the queue.
		static void strdCalc(Connection c) throws SQLException {
			if (!exists(c, "s_cust_calc")) return;
			for (Object[] q : query(c, "select tran_time,cust_id from s_cust_calc order by tran_time")) {
				for (Object[] p : query(c, "select cust_id,month1,month2 from s_cust_strd where (cust_id=? or ?='') and month1 ~ '^[0-9]{3}(0[1-9]|1[0-2])$' and month2 ~ '^[0-9]{3}(0[1-9]|1[0-2])$'", q[1], q[1])) {
					String cust = text(p[0]), m1 = text(p[1]), m2 = text(p[2]);
					String from = (Integer.parseInt(m1.substring(0, 3)) + 1911) + "/" + m1.substring(3), to = (Integer.parseInt(m2.substring(0, 3)) + 1911) + "/" + m2.substring(3);
					long in = num(query(c, "select sum(amt) from s_cust_strd_accept where substr(tran_time,1,7)>=? and substr(tran_time,1,7)<=? and cust_id=?", from, to, cust).get(0)[0]), out = 0, disc = 0;
					YearMonth first = YearMonth.of(Integer.parseInt(m1.substring(0, 3)) + 1911, Integer.parseInt(m1.substring(3)));
					Map<String, BigDecimal[]> rates = new HashMap<>();
					// the month before and after too, as the client scans them
					for (YearMonth m = first.minusMonths(1); !m.isAfter(YearMonth.of(Integer.parseInt(m2.substring(0, 3)) + 1911, Integer.parseInt(m2.substring(3))).plusMonths(1)); m = m.plusMonths(1)) {
						String k = roc(String.valueOf(m.getYear())) + String.format("%02d", m.getMonthValue()), t = "d_tran_" + k, tt = "d_tran_detl_" + k;
						if (!exists(c, t) || !exists(c, tt)) continue;
						for (Object[] d : query(c, "select tt.tran_time,tt.product_id,tt.product_name,tt.qty,tt.amt from " + tt + " tt join " + t + " t on t.shift=tt.shift and t.island=tt.island and t.gun_no=tt.gun_no and t.tran_time=tt.tran_time where tt.tran_time ~ '^[0-9]{4}/[0-9]{2}' and substr(tt.tran_time,1,7)>=? and substr(tt.tran_time,1,7)<=? and t.void<=1 and t.payment='903' and t.cust_id=? and length(t.invoice)=0", from, to, cust)) {
							String ym = roc(text(d[0]).substring(0, 4)) + text(d[0]).substring(5, 7), id = text(d[1]), name = text(d[2]);
							BigDecimal[] r = rates.get(ym);
							if (r == null) { // gas, diesel, urea per unit, from the s_cust_disc period holding the month
								List<Object[]> x = query(c, "select disc_gas,disc_diesel,disc_urea from s_cust_disc where cust_id=? and ?>=month1 and ?<=month2", cust, ym, ym);
								r = new BigDecimal[3];
								for (int i = 0; i < 3; i++) r[i] = x.isEmpty() ? BigDecimal.ZERO : ((BigDecimal) x.get(0)[i]).setScale(2, java.math.RoundingMode.HALF_UP);
								rates.put(ym, r);
							}
							BigDecimal rate = name.equals("超級柴油") && id.startsWith("113F 51") ? r[1] : name.contains("無鉛") && id.startsWith("113F 12") ? r[0] : name.contains("尿素") ? r[2] : BigDecimal.ZERO;
							out += num(d[4]);
							disc += ((BigDecimal) d[3]).multiply(rate).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
						}
					}
					try (PreparedStatement s = c.prepareStatement("update s_cust_strd set strd_in=?,strd_out=?,strd_discount=?,strd_balance=?,ref_time=? where cust_id=? and month1=? and month2=?")) {
						s.setLong(1, in); s.setLong(2, out); s.setLong(3, disc); s.setLong(4, in - out + disc);
						s.setString(5, LocalDateTime.now(ZoneId.of("GMT+8")).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
						s.setString(6, cust); s.setString(7, m1); s.setString(8, m2);
						s.executeUpdate();
					}
				}
				try (PreparedStatement s = c.prepareStatement("delete from s_cust_calc where tran_time=? and cust_id=?")) {
					s.setObject(1, q[0]); s.setObject(2, q[1]);
					s.executeUpdate();
				}
			}
		}

		static List<String> vacuum(Job j) throws SQLException {
			Connection r = j.db("report");
			List<Object[]> tables = query(r, "select tablename from pg_tables where schemaname='public' and tablename not like 'd_tmp%' order by tablename");
			int done = 0;
			try (Statement s = r.createStatement()) {
				for (Object[] t : tables) {
					j.progress(99 * done++ / Math.max(1, tables.size()));
					s.execute("vacuum analyze \"" + text(t[0]).replace("\"", "") + "\"");
				}
			}
			return new ArrayList<>();
		}
	}

	static class Charts {
		static final String GAS = "sum(case when product_name like '%柴%' then 0 else vol_real end)", DIESEL = "sum(case when product_name like '%柴%' then vol_real else 0 end)";

		static List<Object[]> rows(Job j, String family, int n) throws SQLException {
			Connection r = j.db("report");
			String[] rg = range(j);
			if (family.equals("d_gun_chart")) {
				if (n == 1) { // 每週銷售分析圖: the weeks ending on the date, counted back
					String k = key(j.p(0));
					int weeks = j.p(1).matches("\\d{1,3}") ? Integer.parseInt(j.p(1)) : 4;
					LocalDate end = k != null && k.length() >= 7 ? LocalDate.of(Integer.parseInt(k.substring(0, 3)) + 1911, Integer.parseInt(k.substring(3, 5)), Integer.parseInt(k.substring(5, 7))) : LocalDate.now();
					List<Object[]> out = new ArrayList<>();
					for (int w = weeks - 1; w >= 0; w--) {
						LocalDate to = end.minusDays(7L * w), from = to.minusDays(6);
						Object[] v = query(r, "select " + GAS + "," + DIESEL + " from d_gun_shift where substr(shift,1,7) between ? and ?", rocDay(from), rocDay(to)).get(0);
						out.add(new Object[] {from.format(DateTimeFormatter.ofPattern("MM/dd")) + "\n~" + to.format(DateTimeFormatter.ofPattern("MM/dd")), v[0], v[1]});
					}
					return out;
				}
				int len = n == 2 ? 5 : n == 3 ? 3 : 7;
				return query(r, "select substr(shift,1," + len + ")," + GAS + "," + DIESEL + " from d_gun_shift where shift between ? and ? group by 1 order by 1", rg[0], rg[1]);
			}
			List<String> months = months(rg);
			String t = union(r, "d_tran_", months, "t");
			if (t == null) return new ArrayList<>();
			String cat = family.equals("self_chart") ? new String[] {"substr(shift,1,5)", "substr(shift,1,5)", "substr(shift,1,7)", "island", "substr(tran_time,12,2)", "substr(shift,1,3)"}[Math.min(n, 5)] : n == 2 ? "substr(shift,1,7)" : "substr(shift,1,5)";
			// self_chart: 服務式@@自助式; d_cust_chart: 其它@@簽帳
			String split = family.equals("self_chart") ? "tran_mode='5'" : "payment='903'";
			return query(r, "select " + cat + ",sum(case when " + split + " then 0 else tran_amt end),sum(case when " + split + " then tran_amt else 0 end) from " + t + " where shift between ? and ? and void<=1 group by 1 order by 1", rg[0], rg[1]);
		}

		static String rocDay(LocalDate d) {
			return String.format("%03d%02d%02d", d.getYear() - 1911, d.getMonthValue(), d.getDayOfMonth());
		}
	}

	static class Reports {
		static Pdf one(Job j, String title, String cond, String[] headers, List<Object[]> data, int keys) {
			if (data.isEmpty()) return null;
			Pdf pdf = new Pdf().head(title, cond);
			boolean[] sum = sums(data, headers.length, keys);
			boolean any = false;
			for (int i = 0; i < sum.length; i++) any |= sum[i] &= !headers[i].matches(".*(單價|單位成本).*"); // no totals of unit prices or unit costs
			pdf.table(headers, data, any ? sum : null);
			return pdf;
		}

		static List<String> rows(Pdf pdf) { return pdf == null ? new ArrayList<>() : pdf.rows; }

		// Plain listing of a table's rows in the range (by shift, else by date or tran_time).
		static Pdf listing(Job j, Connection c, String table, String title, String[] rg) throws SQLException {
			if (!exists(c, table)) return null;
			List<Object[]> cols = query(c, "select column_name from information_schema.columns where table_schema='public' and table_name=? order by ordinal_position", table);
			Set<String> names = new LinkedHashSet<>();
			for (Object[] o : cols) names.add(text(o[0]));
			String where = "", order = "";
			Object[] args = {};
			if (names.contains("shift")) { where = " where shift between ? and ?"; order = " order by shift"; args = new Object[] {rg[0], rg[1]}; }
			else for (String d : new String[] {"date", "tran_time", "add_date"}) if (names.contains(d)) {
				where = " where " + String.format(DAY, d) + " between ? and ?"; order = " order by " + d; args = greg(rg); break;
			}
			List<Object[]> data = query(c, "select * from " + table + where + order + " limit 5000", args);
			return one(j, title, rangeText(rg), names.toArray(new String[0]), data, 1);
		}

		static List<String> pdf(Job j, String family, int n) throws SQLException {
			Connection r = j.db("report");
			String[] rg = range(j), g = greg(rg);
			String cond = rangeText(rg);
			List<String> months = months(rg);
			j.progress(10);
			switch (family) {
			case "d_cmn_detail": return cmn(j, r, n, rg);
			case "d_gun_detail": {
				String detl = union(r, "d_gun_detl_", months, "d");
				switch (n) {
				case 1: return detl == null ? rows(null) : rows(one(j, "本班油槍接收明細表", cond, new String[] {"班別", "時間", "島", "槍", "油槽", "油品", "數量", "單價", "金額"},
						query(r, "select shift,tran_time,island,gun_no,tank,product_name,qty,price,amt from " + detl + " where shift between ? and ? order by shift,tran_time", rg[0], rg[1]), 8));
				case 2: return detl == null ? rows(null) : rows(one(j, "油槍接收明細表", cond, new String[] {"島", "槍", "油品", "筆數", "數量", "金額"},
						query(r, "select island,gun_no,product_name,count(*),sum(qty),sum(amt) from " + detl + " where shift between ? and ? group by 1,2,3 order by 1,2", rg[0], rg[1]), 3));
				case 3: return rows(one(j, "各班金額數量彙總表", cond, new String[] {"班別", "油品", "數量", "金額"},
						query(r, "select shift,product_name,sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1,2 order by 1,2", rg[0], rg[1]), 2));
				case 4: return rows(one(j, "每日金額數量彙總表", cond, new String[] {"日期", "油品", "數量", "金額"},
						query(r, "select substr(shift,1,7),product_name,sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1,2 order by 1,2", rg[0], rg[1]), 2));
				case 5: {
					String d = detl == null ? "(select ''::varchar island,''::varchar gun_no,0::numeric qty,0::bigint amt,''::varchar shift where false) d" : detl;
					return rows(one(j, "油槍接收與累計值分析表", cond, new String[] {"島", "槍", "油品", "累計數量", "累計金額", "接收數量", "接收金額", "數量差", "金額差"},
							query(r, "select g.island,g.gun_no,g.product_name,g.vol,g.amt,coalesce(x.qty,0),coalesce(x.amt,0),g.vol-coalesce(x.qty,0),g.amt-coalesce(x.amt,0) from (select island,gun_no,product_name,sum(vol_real) vol,sum(amt_real) amt from d_gun_shift where shift between ? and ? group by 1,2,3) g left join (select island,gun_no,sum(qty) qty,sum(amt) amt from " + d + " where shift between ? and ? group by 1,2) x on x.island=g.island and x.gun_no=g.gun_no order by 1,2", rg[0], rg[1], rg[0], rg[1]), 3));
				}
				case 6: return rows(one(j, "每日汽柴油銷售統計表", cond, new String[] {"日期", "汽油數量", "柴油數量", "金額"},
						query(r, "select substr(shift,1,7)," + Charts.GAS + "," + Charts.DIESEL + ",sum(amt_real) from d_gun_shift where shift between ? and ? group by 1 order by 1", rg[0], rg[1]), 1));
				default: return rows(one(j, "每月銷售統計表", cond, new String[] {"月份", "油品", "數量", "金額"},
						query(r, "select substr(shift,1,5),product_name,sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1,2 order by 1,2", rg[0], rg[1]), 2));
				}
			}
			case "d_tank_detail": return tank(j, r, n, rg);
			case "d_other_detail": {
				if (!exists(r, "d_other_tran_detl")) return rows(null);
				String k = n == 1 ? "d.shift" : "substr(d.shift,1,7)";
				return rows(one(j, n == 1 ? "特定商品銷售兌換交易分析表" : "特定商品銷售兌換每日統計表", cond, new String[] {n == 1 ? "班別" : "日期", "編號", "品名", "數量", "金額"},
						query(r, "select " + k + ",d.id,d.name,sum(d.qty),sum(d.amt) from d_other_tran_detl d join d_other_tran t on t.island=d.island and t.tran_time=d.tran_time and t.shift=d.shift where d.shift between ? and ? and length(t.void_time)=0 group by 1,2,3 order by 1,2", rg[0], rg[1]), 3));
			}
			case "d_point_detail": {
				if (n == 2) {
					int count = j.p(1).matches("\\d{1,5}") ? Integer.parseInt(j.p(1)) : 50;
					return rows(one(j, "會員卡點數記錄查詢表", "卡號 : " + j.p(0), new String[] {"班別", "時間", "島", "油品", "數量", "金額", "點數", "累計點數"},
							query(r, "select shift,tran_time,island,product_name,qty,amt,point,point_total from d_point_vip_tran where card_no=? and void=0 order by tran_time desc limit ?", j.p(0), count), 8));
				}
				String pt = union(r, "d_point_", years(rg), "p");
				return pt == null ? rows(null) : rows(one(j, "集點統計分析表", cond, new String[] {"日期", "油品", "筆數", "數量", "金額", "點數"},
						query(r, "select substr(shift,1,7),product_name,count(*),sum(qty),sum(amt),sum(point) from " + pt + " where shift between ? and ? and void=0 group by 1,2 order by 1,2", rg[0], rg[1]), 2));
			}
			case "d_analy_detail": {
				String t = union(r, "d_tran_", months, "t"), tt = union(r, "d_tran_detl_", months, "tt");
				if (t == null) return rows(null);
				if (tt == null) tt = "(select ''::varchar shift,''::varchar island,''::varchar gun_no,''::varchar tran_time,0::numeric qty,''::varchar class where false) tt";
				String k = n == 1 ? "substr(t.tran_time,12,2)" : n == 2 ? "substr(t.shift,1,7)" : "substr(t.shift,1,5)";
				return rows(one(j, new String[] {"", "時段業績分析表", "每日業績統計表", "每月業績統計表"}[Math.min(n, 3)], cond, new String[] {n == 1 ? "時段" : n == 2 ? "日期" : "月份", "島", "筆數", "交易金額", "實收金額", "油品數量"},
						query(r, "select " + k + ",t.island,count(*),sum(t.tran_amt),sum(t.real_amt),sum(coalesce(d.qty,0)) from " + t + " left join (select shift,island,gun_no,tran_time,sum(qty) qty from " + tt + " where class='101' group by 1,2,3,4) d on d.shift=t.shift and d.island=t.island and d.gun_no=t.gun_no and d.tran_time=t.tran_time where t.shift between ? and ? and t.void<=1 group by 1,2 order by 1,2", rg[0], rg[1]), 2));
			}
			case "d_bank_detail": {
				// An entry's 收支類別 (type, QuickSelect's bank_type): 1 現金收入, 2 現金支出, 3 應收票據, 4 應付票據.
				String day = String.format(DAY, "d.date"), in = "case when d.type in ('1','3') then d.amt else 0 end", out = "case when d.type in ('1','3') then 0 else d.amt end";
				String kind = "case d.type when '1' then '現金收入' when '2' then '現金支出' when '3' then '應收票據' when '4' then '應付票據' else d.type end";
				String from = " from d_bank_detl d left join d_bank b on b.id=d.id";
				// O02's entries (d_summons): a subject with its income money1 and expense money2
				String summons = " from d_summons s left join d_bank_subject c on c.sid=s.sid where " + String.format(DAY, "s.date") + " between ? and ?";
				switch (n) {
				case 1: return rows(one(j, "營業費用收支明細查詢表", cond, new String[] {"日期", "帳戶", "名稱", "科目", "收入", "支出", "票據號碼", "備註"},
						query(r, "select d.date,d.id,b.name," + kind + "," + in + "," + out + ",d.check_id,d.mark" + from + " where " + day + " between ? and ? union all select s.date,'','',s.sname,s.money1,s.money2,'',s.memo" + summons + " order by 1", g[0], g[1], g[0], g[1]), 4));
				case 2: return rows(one(j, "銀行帳戶餘額分析表", cond, new String[] {"帳戶", "名稱", "期初餘額", "收入", "支出", "餘額"},
						query(r, "select b.id,b.name,b.amt_ini,coalesce(x.i,0),coalesce(x.o,0),b.amt_ini+coalesce(x.i,0)-coalesce(x.o,0) from d_bank b left join (select d.id,sum(" + in + ") i,sum(" + out + ") o from d_bank_detl d where " + day + " <= ? group by 1) x on x.id=b.id order by 1", g[1]), 2));
				case 3: return rows(one(j, "應收付票據分析表", cond, new String[] {"到期日", "票據號碼", "帳戶", "科目", "收入", "支出", "兌現日"},
						query(r, "select d.due_date,d.check_id,b.name," + kind + "," + in + "," + out + ",d.cash_date" + from + " where length(d.check_id)>0 and " + String.format(DAY, "d.due_date") + " between ? and ? order by d.due_date", g[0], g[1]), 4));
				default: {
					List<Object[]> data = query(r, "select " + kind + ",sum(" + in + "),sum(" + out + ")" + from + " where " + day + " between ? and ? group by 1 order by 1", g[0], g[1]);
					// the subjects of O01's 收入類 before those of its 支出類
					data.addAll(query(r, "select s.sname,sum(s.money1),sum(s.money2)" + summons + " group by s.sid,s.sname,c.in_out order by c.in_out='收入類' desc,s.sid", g[0], g[1]));
					data.add(0, new Object[] {"營業收入(班報)", query(r, "select coalesce(sum(amt_total),0) from d_cmn where shift between ? and ?", rg[0], rg[1]).get(0)[0], 0});
					if (num(data.get(0)[1]) == 0 && data.size() == 1) return rows(null);
					return rows(one(j, "精簡型損益分析表", cond, new String[] {"科目", "收入", "支出"}, data, 1));
				}
				}
			}
			case "d_prd_detail": return prd(j, r, n, rg);
			case "d_exg_detail": {
				String p = " from d_exg_prd p left join d_exg_tran t on t.shift=p.shift and t.tran_time=p.tran_time and t.island=p.island where p.shift between ? and ? and p.void=0";
				switch (n) {
				case 1: return rows(one(j, "商品銷售兌換統計分析表", cond, new String[] {"編號", "品名", "數量", "兌換點數", "加價金額"},
						query(r, "select p.id,p.name,sum(p.qty),sum(p.xpoint*p.qty),sum(p.xamt)" + p + " group by 1,2 order by 1", rg[0], rg[1]), 2));
				case 2: return rows(one(j, "贈品屋兌換每日成本", cond, new String[] {"日期", "數量", "兌換點數", "加價金額"},
						query(r, "select substr(p.shift,1,7),sum(p.qty),sum(p.xpoint*p.qty),sum(p.xamt)" + p + " group by 1 order by 1", rg[0], rg[1]), 1));
				case 3: return rows(one(j, "贈品屋兌換商品成本", cond, new String[] {"編號", "品名", "數量", "單價", "成本"},
						query(r, "select p.id,p.name,sum(p.qty),max(p.price),sum(p.qty*p.price)" + p + " group by 1,2 order by 1", rg[0], rg[1]), 2));
				case 4: return rows(one(j, "員工購買統計", cond, new String[] {"員工", "筆數", "金額", "點數"},
						query(r, "select employee_name,count(*),sum(amt),sum(point_change) from d_exg_tran where shift between ? and ? and void=0 and length(employee_name)>0 group by 1 order by 1", rg[0], rg[1]), 1));
				case 5: return rows(one(j, "員工購買商品", cond, new String[] {"員工", "編號", "品名", "數量", "金額"},
						query(r, "select t.employee_name,p.id,p.name,sum(p.qty),sum(p.xamt)" + p + " and length(t.employee_name)>0 group by 1,2,3 order by 1,2", rg[0], rg[1]), 3));
				default: return rows(listing(j, r, "d_exg_tran", "兌換交易明細表", rg));
				}
			}
			case "d_wash_detail":
				if (n == 1) return rows(one(j, "洗車班別銷售統計分析表", cond, new String[] {"班別", "洗車次數"},
						query(r, "select shift,count(*) from d_wash_tran where shift between ? and ? group by 1 order by 1", rg[0], rg[1]), 1));
				return rows(one(j, "洗車每日銷售統計分析表", cond, new String[] {"日期", "編號", "名稱", "數量", "金額"},
						query(r, "select date,wid,wname,sum(qty),sum(amt) from d_wash_date where date between ? and ? and length(wid)>0 group by 1,2,3 order by 1,2", rg[0], rg[1]), 3)); // M09 dates the rows in ROC (1151210)
			case "d_cust_detail": {
				if (n == 4) return rows(one(j, "提貨券客戶額度分析表", "", new String[] {"客戶", "名稱", "存入", "提領", "折讓", "餘額", "安全額度"},
						query(r, "select s.cust_id,c.s_name,s.strd_in,s.strd_out,s.strd_discount,s.strd_balance,s.strd_safe from s_cust_strd s left join d_customer c on c.cust_id=s.cust_id where length(s.cancel_time)=0 order by 1"), 2));
				String t = union(r, "d_tran_", months, "t");
				if (t == null) return rows(null);
				String cust = j.p(2).isEmpty() ? "" : " and t.cust_id=?";
				Object[] args = j.p(2).isEmpty() ? new Object[] {rg[0], rg[1]} : new Object[] {rg[0], rg[1], j.p(2)};
				String from = " from " + t + " left join d_customer c on c.cust_id=t.cust_id where t.shift between ? and ? and t.void<=1 and length(t.cust_id)>0" + cust;
				switch (n) {
				case 1: case 2: return rows(one(j, n == 1 ? "簽帳客戶銷售查詢表" : "應收帳款明細表", cond, new String[] {"客戶", "名稱", "交易時間", "車號", "發票", "金額"},
						query(r, "select t.cust_id,c.s_name,t.tran_time,t.cust_car_no,t.invoice,t.real_amt" + from + " and t.payment='903' order by 1,3", args), 5));
				case 5: return rows(one(j, "現銷客戶銷售分析表", cond, new String[] {"客戶", "名稱", "筆數", "金額"},
						query(r, "select t.cust_id,c.s_name,count(*),sum(t.real_amt)" + from + " and t.payment<>'903' group by 1,2 order by 1", args), 2));
				default: return rows(one(j, "應收帳款統計表", cond, new String[] {"客戶", "名稱", "筆數", "金額"},
						query(r, "select t.cust_id,c.s_name,count(*),sum(t.real_amt)" + from + " and t.payment='903' group by 1,2 order by 1", args), 2));
				}
			}
			case "self_detail": {
				String t = union(r, "d_tran_", months, "t");
				if (t == null) return rows(null);
				String mode = "case when tran_mode='5' then '自助式' else '服務式' end";
				if (n == 1) return rows(one(j, "自助交易明細查詢表", cond, new String[] {"班別", "島", "槍", "交易時間", "付款", "交易金額", "實收金額"},
						query(r, "select shift,island,gun_no,tran_time,payment,tran_amt,real_amt from " + t + " where shift between ? and ? and void<=1 and tran_mode='5' order by tran_time", rg[0], rg[1]), 5));
				String k = n == 2 ? "substr(shift,1,7)" : "island";
				return rows(one(j, "自助交易統計表", cond, new String[] {n == 2 ? "日期" : "島", "方式", "筆數", "交易金額", "實收金額"},
						query(r, "select " + k + "," + mode + ",count(*),sum(tran_amt),sum(real_amt) from " + t + " where shift between ? and ? and void<=1 group by 1,2 order by 1,2", rg[0], rg[1]), 2));
			}
			default: return rows(listing(j, r, family.replace("_detail", ""), j.id, rg));
			}
		}

		static final String[] CMN_LABEL = {"A 主油金額", "B 商品金額", "C 其它收入", "總銷金額A+B+C", "D 銷售折讓", "E 其它折抵", "F 油票", "G 信用卡", "H 其它卡片", "I 簽帳", "J 主油品免稅額", "K 試桶", "L 走字", "應繳現金", "實繳現金", "零用金", "盈虧"};

		// 班報/日報/月報分析表: A the d_cmn items by island, B the guns and products, C fleet cards and
		// charge customers.
		static List<String> cmn(Job j, Connection r, int n, String[] rg) throws SQLException {
			String cond = rangeText(rg);
			if (n == 4) return rows(one(j, "主產品每日銷售月報表", cond, new String[] {"日期", "油品", "數量", "金額"},
					query(r, "select substr(shift,1,7),product_name,sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1,2 order by 1,2", rg[0], rg[1]), 2));
			String letters = n == 1 && j.p(1).matches("[ABC]+") ? j.p(1) : "AB";
			StringBuilder sel = new StringBuilder("select island");
			for (String c : Side.CMN) sel.append(",sum(").append(c).append(")");
			List<Object[]> isl = query(r, sel + " from d_cmn where shift between ? and ? group by island order by island", rg[0], rg[1]);
			if (isl.isEmpty()) return rows(null);
			Pdf pdf = new Pdf().head(new String[] {"", "班報分析表", "日報分析表", "月報分析表"}[Math.min(n, 3)], cond);
			if (letters.contains("A")) {
				String[] h = new String[isl.size() + 2];
				h[0] = "項目";
				for (int i = 0; i < isl.size(); i++) h[i + 1] = text(isl.get(i)[0]) + "島";
				h[h.length - 1] = "合計";
				List<Object[]> grid = new ArrayList<>();
				for (int k = 0; k < 17; k++) {
					Object[] row = new Object[h.length];
					long sum = 0;
					row[0] = CMN_LABEL[k];
					for (int i = 0; i < isl.size(); i++) { row[i + 1] = num(isl.get(i)[k + 1]); sum += num(isl.get(i)[k + 1]); }
					row[h.length - 1] = sum;
					grid.add(row);
				}
				pdf.table(h, grid, null);
			}
			if (letters.contains("B")) {
				List<Object[]> guns = query(r, "select island,gun_no,product_name,max(price),min(vol_num1),max(vol_num2),sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1,2,3 order by 1,2", rg[0], rg[1]);
				if (!guns.isEmpty()) pdf.table(new String[] {"島", "槍", "油品", "單價", "前班累計", "本班累計", "銷售數量", "銷售金額"}, guns, new boolean[] {false, false, false, false, false, false, true, true});
				List<Object[]> prd = query(r, "select product_name,sum(vol_real),sum(amt_real) from d_gun_shift where shift between ? and ? group by 1 order by 1", rg[0], rg[1]);
				if (!prd.isEmpty()) pdf.table(new String[] {"油品", "銷售數量", "銷售金額"}, prd, sums(prd, 3, 1));
			}
			if (letters.contains("C")) {
				String t = union(r, "d_tran_", months(rg), "t");
				if (t != null) {
					List<Object[]> c = query(r, "select case when t.payment='905' then '車隊卡' when t.card_type='捷利卡' then '捷利卡' else '簽帳' end,t.cust_id,coalesce(c.s_name,''),count(*),sum(t.real_amt) from " + t + " left join d_customer c on c.cust_id=t.cust_id where t.shift between ? and ? and t.void<=1 and (t.payment in ('903','905') or t.card_type='捷利卡') group by 1,2,3 order by 1,2", rg[0], rg[1]);
					if (!c.isEmpty()) pdf.table(new String[] {"類別", "客戶", "名稱", "筆數", "金額"}, c, sums(c, 5, 3));
				}
			}
			return pdf.rows;
		}

		static List<String> tank(Job j, Connection r, int n, String[] rg) throws SQLException {
			Connection pos = j.db("pos");
			String cond = rangeText(rg);
			if (n == 2) return rows(one(j, "進油明細統計分析表", cond, new String[] {"班別", "油槽", "油品", "車號", "運送量", "進油量", "單價", "金額"},
					query(pos, "select shift,target_tank,prod_id,truck_no,trans_vol,gasoline_vol,price,amt from oil_change where shift between ? and ? order by target_tank,shift", rg[0], rg[1]), 5));
			if (n == 3) { // 油槽調價損益: stock of the product's tanks at the change x the price change
				String[] g = greg(rg);
				List<Object[]> out = new ArrayList<>();
				for (Object[] a : query(pos, "select effect_date,product_id,price from adj_price where " + String.format(DAY, "effect_date") + " between ? and ? order by effect_date,effect_hour,effect_min", g[0], g[1])) {
					List<Object[]> prev = query(pos, "select price from adj_price where product_id=? and effect_date<? order by effect_date desc,effect_hour desc,effect_min desc limit 1", a[1], a[0]);
					if (prev.isEmpty()) continue;
					String day = key(text(a[0]));
					long stock = 0;
					for (Object[] t : query(pos, "select tankno from tank_data where productno=?", a[1])) {
						String tk = text(t[0]);
						if (!tk.matches("\\d{1,2}") || Integer.parseInt(tk) > 12 || day == null) continue;
						Long v = Side.gauge(r, "shift<?", day, Integer.parseInt(tk), "desc");
						stock += v == null ? 0 : v;
					}
					BigDecimal diff = ((BigDecimal) a[2]).subtract((BigDecimal) prev.get(0)[0]);
					out.add(new Object[] {a[0], a[1], prev.get(0)[0], a[2], diff, stock, diff.multiply(BigDecimal.valueOf(stock)).setScale(0, java.math.RoundingMode.HALF_UP)});
				}
				return rows(one(j, "油槽調價損益分析表", cond, new String[] {"生效日", "油品", "原價", "新價", "價差", "庫存量", "損益"}, out, 6));
			}
			// 每班油面計庫存量表
			List<Object[]> shifts = query(r, "select distinct shift from d_gun_shift where shift between ? and ? order by 1", rg[0], rg[1]);
			List<Object[]> tanks = query(r, "select distinct tank from d_gun_shift where shift between ? and ? and tank ~ '^[0-9]{1,2}$' order by 1", rg[0], rg[1]);
			List<Object[]> out = new ArrayList<>();
			int done = 0;
			for (Object[] s : shifts) {
				j.progress(10 + 80 * done++ / shifts.size());
				String shift = text(s[0]);
				for (Object[] t : tanks) {
					int tk = Integer.parseInt(text(t[0]));
					if (tk > 12) continue;
					Long a = Side.gauge(r, "shift<?", shift, tk, "desc"), e = Side.gauge(r, "shift=?", shift, tk, "desc");
					long av = a == null ? 0 : a, b = Side.oilIn(pos, shift, String.valueOf(tk)), c = Side.sale(r, shift, String.valueOf(tk)), d = av + b - c;
					out.add(new Object[] {shift, String.valueOf(tk), av, b, c, d, e, e == null ? null : e - d});
				}
			}
			return rows(one(j, "每班油面計庫存量表", cond, new String[] {"班別", "槽別", "前班帳存量A", "本班進油B", "本班銷售量C", "標準帳存量D=A+B-C", "油面計E", "差異F=E-D"}, out, 8));
		}

		static List<String> prd(Job j, Connection r, int n, String[] rg) throws SQLException {
			String cond = rangeText(rg);
			if (n == 9) { // 盤點表
				String order = new String[] {"seq", "seq", "id", "qty_new-qty_old desc,seq", "qty_new-qty_old,seq"}[j.p(2).matches("[1-4]") ? Integer.parseInt(j.p(2)) : 1];
				return rows(one(j, "盤點表", "盤點時間 : " + j.p(0) + " 班別 : " + j.p(1), new String[] {"序號", "編號", "條碼", "品名", "帳面數量", "盤點數量", "盤點機數量", "差異"},
						query(r, "select seq,id,barcode,name,qty_old,qty_new,qty_machine,qty_new-qty_old from d_prd_ivtx_detl where tran_time=? order by " + order, j.p(0)), 4));
			}
			String year = rg[0].substring(0, 3), prd = "d_prd_" + year;
			switch (n) {
			case 1: return rows(one(j, "商品進貨明細表", cond, new String[] {"班別", "廠商", "編號", "品名", "數量", "單價", "金額"},
					query(r, "select shift,supply_id,id,name,qty,price,amt from d_prd_in_detl where shift between ? and ? order by shift,seq", rg[0], rg[1]), 4));
			case 2: return rows(one(j, "進貨統計表", cond, new String[] {"編號", "品名", "數量", "金額"},
					query(r, "select id,name,sum(qty),sum(amt) from d_prd_in_detl where shift between ? and ? group by 1,2 order by 1", rg[0], rg[1]), 2));
			case 3: return rows(one(j, "廠商進貨明細表", cond, new String[] {"廠商", "名稱", "筆數", "金額", "稅額"},
					query(r, "select supply_id,supply_name,count(*),sum(total_amt),sum(total_tax) from d_prd_in where shift between ? and ? group by 1,2 order by 1", rg[0], rg[1]), 2));
			case 4: return rows(one(j, "庫存量異動表", cond, new String[] {"班別", "編號", "品名", "數量", "備註", "人員"},
					query(r, "select shift,id,name,qty,mark,employee_name from d_prd_io where shift between ? and ? order by shift,id", rg[0], rg[1]), 3));
			case 5: case 10: case 7:
				if (!exists(r, prd)) return rows(null);
				if (n == 5) return rows(one(j, "即時庫存量", "年度 : " + year, new String[] {"編號", "品名", "單位", "庫存量"},
						query(r, "select id,name,unit,stock_real from " + prd + " where stock_fg<>'0' order by id"), 3));
				if (n == 10) return rows(one(j, "商品存貨分析表", "年度 : " + year, new String[] {"編號", "品名", "庫存量", "單位成本", "存貨金額"},
						query(r, "select id,name,stock_real,cost,round(stock_real*cost) from " + prd + " where stock_real<>0 order by id"), 2));
				String last = "d_prd_" + String.format("%03d", Integer.parseInt(year) - 1);
				if (!exists(r, last)) return rows(null);
				return rows(one(j, "本期期初與前期期末", "年度 : " + year, new String[] {"編號", "品名", "本期期初", "前期期末", "差異"},
						query(r, "select p.id,p.name,p.stock_ini,coalesce(l.stock_real,0),p.stock_ini-coalesce(l.stock_real,0) from " + prd + " p left join " + last + " l on l.id=p.id order by 1"), 2));
			case 6: case 8: {
				if (!exists(r, prd)) return rows(null);
				String tt = union(r, "d_tran_detl_", months(rg), "tt");
				String sales = tt == null ? "(select ''::varchar product_id,0::numeric qty where false) s" : "(select product_id,sum(qty) qty from " + tt + " where shift between ? and ? group by 1) s";
				Object[] args = tt == null ? new Object[] {rg[0], rg[1]} : new Object[] {rg[0], rg[1], rg[0], rg[1]};
				return rows(one(j, n == 6 ? "進銷存分析表" : "進銷存分析表(寄賣)", cond, new String[] {"編號", "品名", "期初", "進貨", "銷售", "調整", "帳面庫存", "實際庫存"},
						query(r, "select p.id,p.name,p.stock_ini,coalesce(i.qty,0),coalesce(s.qty,0),p.stock_modi,p.stock_ini+coalesce(i.qty,0)-coalesce(s.qty,0)+p.stock_modi,p.stock_real from " + prd + " p left join (select id,sum(qty) qty from d_prd_in_detl where shift between ? and ? group by 1) i on i.id=p.id left join " + sales + " on s.product_id=p.id where " + (n == 8 ? "p.stock_fg='S'" : "true") + " order by 1", args), 2));
			}
			case 11: return rows(listing(j, r, "d_prd_correct", "商品庫存調整分析表", rg));
			default: return rows(listing(j, r, prd, "商品資料表", rg));
			}
		}

		// rfid_data member-card reports.
		static List<String> rfid(Job j, int n) throws SQLException {
			Connection c = j.db("rfid");
			if (n == 4) {
				String[] g = {j.p(0).replaceAll("[/-]", ""), j.p(1).replaceAll("[/-]", "")};
				int times = j.p(2).matches("\\d{1,6}") ? Integer.parseInt(j.p(2)) : 1;
				String card = j.p(4).matches("[0-9A-Fa-f]{8}") ? j.p(4) : null;
				String w = " from tran where " + String.format(DAY, "tran_time") + " between ? and ?" + (card == null ? "" : " and rfid_id=?");
				Object[] args = card == null ? new Object[] {g[0], g[1], times} : new Object[] {g[0], g[1], card, times};
				List<Object[]> cards = query(c, "select rfid_id,count(*),sum(qty),sum(amt),sum(modpoints)" + w + " group by 1 having count(*)>=? order by 2 desc,1", args);
				if (cards.isEmpty()) return rows(null);
				Pdf pdf = new Pdf().head("會員卡消費統計分析表", "查詢條件 : " + j.p(0) + " ~ " + j.p(1) + " 次數 >= " + times);
				pdf.table(new String[] {"卡號", "次數", "數量", "金額", "點數"}, cards, sums(cards, 5, 1));
				if (j.p(3).equalsIgnoreCase("Y")) for (Object[] k : cards) {
					pdf.para("卡號 : " + text(k[0]));
					pdf.table(new String[] {"時間", "站", "品名", "數量", "金額", "點數"}, query(c, "select tran_time,station,product_name,qty,amt,modpoints from tran where rfid_id=? and " + String.format(DAY, "tran_time") + " between ? and ? order by tran_time", k[0], g[0], g[1]), null);
				}
				return pdf.rows;
			}
			String[] rg = range(j), g = greg(rg);
			String cond = rangeText(rg), day = String.format(DAY, "tran_time") + " between ? and ?";
			switch (n) {
			case 1: return rows(one(j, "會員卡點數統計表", cond, new String[] {"卡號", "次數", "點數"}, query(c, "select rfid_id,count(*),sum(modpoints) from tran where " + day + " group by 1 order by 1", g[0], g[1]), 1));
			case 2: return rows(one(j, "會員卡銷售統計表", cond, new String[] {"品名", "次數", "數量", "金額"}, query(c, "select product_name,count(*),sum(qty),sum(amt) from tran where " + day + " group by 1 order by 1", g[0], g[1]), 1));
			case 3: return rows(one(j, "會員卡開卡員工統計表", cond, new String[] {"員工", "開卡數"}, query(c, "select mark_person,count(*) from rfid where " + String.format(DAY, "add_date") + " between ? and ? group by 1 order by 1", g[0], g[1]), 1));
			default: return rows(listing(j, c, "tran", "會員卡交易明細表", rg));
			}
		}

		// inv_data e-invoice reports; the first parameter is the period yyyyMM.
		static List<String> einv(Job j, int n) throws Exception {
			Connection c = j.db("inv");
			String period = j.p(0);
			if (!period.matches("\\d{6}") || !exists(c, "inv" + period + "_x")) return rows(null);
			String x = "inv" + period + "_x", d = "inv" + period + "_detl";
			switch (n) {
			case 11: { // 發票號碼偵錯: the numbers from the start that are missing from the period
				String start = j.p(1);
				int count = j.p(2).matches("\\d{1,5}") ? Integer.parseInt(j.p(2)) : 0;
				if (!start.matches("[A-Z]{2}\\d{8}")) return rows(null);
				List<Object[]> out = new ArrayList<>();
				long no = Long.parseLong(start.substring(2));
				for (int i = 0; i < count; i++) {
					String inv = start.substring(0, 2) + String.format("%08d", no + i);
					if (query(c, "select 1 from " + x + " where invoice=?", inv).isEmpty()) out.add(new Object[] {inv, "缺號"});
				}
				return rows(one(j, "發票號碼偵錯", "期別 : " + period + " 起號 : " + start + " 張數 : " + count, new String[] {"發票號碼", "狀態"}, out, 2));
			}
			case 2: case 7: {
				List<String> lines = new ArrayList<>();
				for (Object[] r : query(c, "select invoice,substr(tran_time,1,10),uid,inv_amt,inv_tax,case when length(void_time)>0 then 'V' else 'N' end from " + x + " order by invoice")) {
					StringBuilder sb = new StringBuilder();
					for (Object o : r) sb.append(sb.length() == 0 ? "" : ",").append(text(o));
					lines.add(sb + "\r\n");
				}
				if (n == 2) return lines;
				Path dir = Paths.get(ini.getProperty("assist_txt_home", "/home/supervisor/assistServer/txt"), period);
				Files.createDirectories(dir);
				Files.write(dir.resolve(ini.getProperty("tax_id", "") + ".txt"), String.join("", lines).getBytes(StandardCharsets.UTF_8));
				Files.write(dir.resolve(ini.getProperty("tax_id", "") + ".rpt"), ("期別," + period + "\r\n張數," + lines.size() + "\r\n").getBytes(StandardCharsets.UTF_8));
				return rows(null);
			}
			case 1: return rows(one(j, "發票日期明細表", "期別 : " + period, new String[] {"日期", "張數", "作廢", "銷售額", "稅額"},
					query(c, "select substr(tran_time,1,10),count(*),sum(case when length(void_time)>0 then 1 else 0 end),sum(case when length(void_time)>0 then 0 else inv_amt end),sum(case when length(void_time)>0 then 0 else inv_tax end) from " + x + " group by 1 order by 1"), 1));
			case 3: return rows(one(j, "發票號碼統計表", "期別 : " + period, new String[] {"字軌", "起號", "迄號", "張數", "金額"},
					query(c, "select substr(invoice,1,2),min(invoice),max(invoice),count(*),sum(inv_amt) from " + x + " group by 1 order by 1"), 3));
			case 4: return exists(c, d) ? rows(one(j, "商品金額數量表(每日分析)", "期別 : " + period, new String[] {"日期", "編號", "品名", "數量", "金額"},
					query(c, "select substr(x.tran_time,1,10),d.pid,d.name,sum(d.qty),sum(d.amt) from " + d + " d join " + x + " x on x.invoice=d.invoice where length(x.void_time)=0 group by 1,2,3 order by 1,2"), 3)) : rows(null);
			case 5: return rows(one(j, "免稅發票申報表", "期別 : " + period, new String[] {"發票號碼", "日期", "統編", "金額"},
					query(c, "select invoice,tran_time,uid,inv_amt from " + x + " where tax_type<>'1' and length(void_time)=0 order by invoice"), 3));
			case 6: return rows(one(j, "作廢發票明細表", "期別 : " + period, new String[] {"發票號碼", "日期", "作廢時間", "原因", "金額"},
					query(c, "select invoice,tran_time,void_time,void_reason,inv_amt from " + x + " where length(void_time)>0 order by invoice"), 4));
			default: return rows(one(j, "發票明細表", "期別 : " + period, new String[] {"發票號碼", "日期", "島", "統編", "金額", "稅額", "作廢時間"},
					query(c, "select invoice,tran_time,island,uid,inv_amt,inv_tax,void_time from " + x + " order by invoice"), 4));
			}
		}
	}
}

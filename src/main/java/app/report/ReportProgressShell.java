/*
 * Shows a progress window while a report is produced through a database handshake and written to
 * PDF. The constructor disables the parent, builds the window, starts ReportUpdateThread and runs
 * the event loop. That thread passes ReportCloseTask to syncExec, which calls generateReport on
 * the UI thread and then closes the shell, ending the loop. generateReport removes old output, and
 * waitForResults creates a temporary table, posts a request row to d_report and polls that table
 * for progress and result lines, which PdfReportWriter then exports.
 */
package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 報表
 */
public final class ReportProgressShell extends Thread implements Runnable {

	/**
	 * 顯示區域
	 */
	Shell shell;

	/**
	 * 顯示裝置
	 */
	Display display;

	/**
	 * 報表進度視窗初始化
	 * 
	 * @param prt
	 *            父對像
	 * @param filename
	 *            檔案名稱
	 * @param id
	 *            ID
	 * @param rows
	 *            資料
	 */
	public ReportProgressShell(Shell prt, String filename, int id, String[] rows) {
		// The parent stays disabled until the event loop below ends, so the user cannot act on it
		// while the report runs. It is re-enabled after the catch as well.
		prt.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(prt, SWT.ON_TOP | SWT.BORDER);
			Monitor[] m = display.getMonitors();
			shell.setSize(500, 60);
			// Centres the window on the first monitor. On a 1920-pixel-wide screen the x offset is
			// (1920 - 500) / 2 = 710, and Math.max keeps the offset at 0 on screens narrower than
			// the window.
			int startx = m[0].getBounds().x
					+ Math.max(0, (m[0].getBounds().width - 500) / 2);
			int starty = m[0].getBounds().y
					+ Math.max(0, (m[0].getBounds().height - 60) / 2);
			shell.setBounds(startx, starty, 500, 60);
			shell.setBackground(new Color(display, new RGB(64, 128, 128)));
			shell.addPaintListener(new ReportBorderPainter2(this));

			ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			// Leaves a 6-pixel margin on each side (6 + 488 + 6 = 500 and 6 + 48 + 6 = 60), so the
			// blue border stays visible around the bar.
			progressBar.setBounds(6, 6, 488, 48);
			progressBar.addPaintListener(new ReportProgressPainter3(this,
					progressBar));

			ReportUpdateThread update = new ReportUpdateThread(this,
					progressBar, filename, id, rows);
			// The thread starts before the shell opens. Its syncExec waits until readAndDispatch
			// in the loop below runs the task, so report generation happens on the UI thread
			// inside this loop.
			update.start();
			shell.setActive();
			shell.open();

			// Loops until ReportCloseTask closes the shell, which is why the constructor does not
			// return until the report is finished.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// On failure the shell is closed if possible, and any error there is ignored so the
			// parent still gets re-enabled.
			try {
				shell.close();
			} catch (Exception e2) {
			}
		}
		prt.setEnabled(true);
	}

	/**
	 * 產生報表
	 * 
	 * @param filename
	 *            檔案名稱
	 * @param id
	 *            ID
	 * @param rows
	 *            資料
	 * @param progressBar
	 *            物件
	 */
	static void generateReport(final String filename, int id,
			final String[] rows, ProgressBar progressBar) {
		String reportid;
		// The report id is the group key of the request in d_report; for example, id 3 gives
		// "d_cust_detail_3".
		reportid = "d_cust_detail_" + id;
		progressBar.setSelection(1);

		// Removes output from an earlier run: the PDF and its sibling link, where "out.pdf" maps
		// to "out_viewer.lnk". replace changes every ".pdf" occurrence in the path.
		if ((new File(filename)).getAbsoluteFile().exists())
			(new File(filename)).delete();
		if ((new File(filename.replace(".pdf", "_viewer.lnk")))
				.getAbsoluteFile().exists())
			(new File(filename.replace(".pdf", "_viewer.lnk"))).delete();
		Vector result = new Vector();
		// waitForResults replaces the initial empty Vector and returns an empty Vector when no
		// result arrived.
		result = waitForResults(reportid, rows, progressBar);
		PdfReportWriter.exportReportWithFormat(filename, result,
				progressBar, 91, 99, "");
	}

	/**
	 * 建立暫存資料表
	 * 
	 * @param tmp
	 *            表格名稱
	 */
	private static void createTempTable(String tmp) {
		// Errors are printed to stderr and swallowed, so callers see a failure only through the
		// table-existence polling in waitForResults.
		try {
			Connection vpmaconn_sub = Bootstrap.getReportConnection();
			// An existing table is kept as is, and no 'begin' row is inserted into it.
			if (DbUtil.tableExists(vpmaconn_sub, tmp)) {
				return;
			}
			String[] command = new String[10];
			for (int i = 0; i < 10; i++) {
				command[i] = "";
			}
			command[0] = "CREATE TABLE  " + tmp + " (";
			command[1] = "seq       int4         not null DEFAULT 0 ,";
			command[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
			command[3] = "CONSTRAINT " + tmp
					+ "_pkey PRIMARY KEY (seq)";
			command[4] = ")";
			String command2 = "";
			// Empty fragments are skipped, giving "CREATE TABLE  name (seq ... ,gvalue ...
			// ,CONSTRAINT name_pkey PRIMARY KEY (seq))".
			for (int i = 0; i < 10; i++) {
				if (command[i].length() > 0) {
					command2 += command[i];
				}
			}
			vpmaconn_sub.createStatement().execute(command2);
			// Row seq 0 is the status row that waitForResults polls; it starts as 'begin'.
			vpmaconn_sub
					.createStatement()
					.executeUpdate(
							"insert into " + tmp
									+ " (seq,gvalue) values (0,'begin')");
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "
					+ e);
		}
	}

	/**
	 * 等待結果
	 * 
	 * @param reportid
	 *            報表ID
	 * @param rows
	 *            資料
	 * @param progressBar
	 *            進度條
	 * @return 報表結果
	 */
	private static Vector waitForResults(String reportid, String[] rows,
			ProgressBar progressBar) {
		Vector result = new Vector();
		// The millisecond suffix gives each request its own table name.
		String tmp = "d_tmp" + System.currentTimeMillis();
		createTempTable(tmp);

		long ori = System.currentTimeMillis();
		long now = System.currentTimeMillis();
		int atm = 0;
		boolean makedata = false;
		// Waits up to about 10 seconds, checking once per second, for the table to exist. The bar
		// is set to the attempt count 0, 1, 2 and so on.
		while (now - ori <= 10000) {
			progressBar.setSelection(10 * (atm++) / 10);
			if (!DbUtil.tableExists(Bootstrap.getReportConnection(), tmp)) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			} else {
				makedata = true;
				break;
			}
			now = System.currentTimeMillis();
		}
		// The bar sits at 10 from here whether or not the table appeared. If it never appeared,
		// makedata stays false and no request is posted.
		progressBar.setSelection(10);
		if (makedata) {

			String pstr = "";
			// Builds the request payload: each row followed by "@@", empty rows written as "null",
			// then the table name. For example, {"A", "", "B"} with table d_tmp5 gives
			// "A@@null@@B@@d_tmp5".
			for (int i = 0; i < rows.length; i++) {
				pstr += (rows[i].length() == 0 ? "null" : rows[i]) + "@@";
			}
			pstr += tmp;
			String tranTime = DataUtil.getDateTime();
			String groupid = reportid;
			PreparedStatement pstmt = null;
			try {
				pstmt = Bootstrap
						.getReportConnection()
						.prepareStatement(
								"insert into d_report (tran_time,id,code) values (?,?,?)");
				pstmt.setString(1, tranTime);
				pstmt.setString(2, groupid);
				pstmt.setString(3, pstr);
				pstmt.addBatch();
				// Auto-commit is turned off only around the batch; the statement is closed on
				// every path; the catch rolls back and resets auto-commit.
				Bootstrap.getReportConnection().setAutoCommit(false);
				pstmt.executeBatch();
				Bootstrap.getReportConnection().setAutoCommit(true);
			} catch (Exception ex) {
				System.err.println(DbUtil.getClassName() + "."
						+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "
						+ ex);
				DbUtil.rollback(Bootstrap.getReportConnection());
				// Clearing makedata skips the polling loop, so the table is dropped and an empty
				// result is returned.
				makedata = false;
			} finally {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}

			// 透過暫存資料表等待報表產生結果
			Statement stmt = null;
			try {
				stmt = Bootstrap.getReportConnection().createStatement();
				long ori2 = System.currentTimeMillis();
				long now2 = System.currentTimeMillis();
				// 14.6 min timeout
				while (makedata && now2 - ori2 <= 880L * 1000L) {
					String str = "";
					// Reads the status row once a second. The value "end" means the result rows
					// with seq 1 and up are ready.
					ResultSet rs = stmt.executeQuery("select * from " + tmp
							+ " where seq=0");
					if (rs.next()) {
						str = rs.getString("gvalue");
					}
					rs.close();
					if (str.equals("end")) {
						// 停止等待
						ResultSet rs2 = stmt.executeQuery("select * from "
								+ tmp + " where seq>=1 order by seq");
						// Result lines are collected in seq order, which is the order the PDF
						// writer receives them.
						while (rs2.next()) {
							result.add(rs2.getString("gvalue"));
						}
						rs2.close();
						break;
					} else if (str.startsWith("percent")
							&& str.replace("percent", "").length() > 0) {
						// 畫面更新進度
						int x = 10
								+ Integer.valueOf(str.replace("percent", ""))
										* 89 / 100;
						// A status such as "percent50" maps remote progress 0..100 into 10..99 on
						// the bar: 10 + 50 * 89 / 100 = 54 with integer division. A bare "percent"
						// is ignored.
						progressBar.setSelection(x);
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					now2 = System.currentTimeMillis();
				}
			} catch (Exception e) {
				System.err.println(DbUtil.getClassName() + "."
						+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "
						+ e);
			} finally {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
		// The temporary table is dropped on every outcome, including a timeout, and drop errors
		// are ignored.
		try {
			Bootstrap.getReportConnection().createStatement()
					.execute("drop table IF EXISTS " + tmp);
		} catch (Exception e) {
		}
		// After a timeout or failure this Vector is empty, and generateReport still exports it.
		return result;
	}
}

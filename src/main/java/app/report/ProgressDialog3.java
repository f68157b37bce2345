/*
 * Shows a small borderless progress window while a report is produced. The constructor disables
 * the parent shell, creates the bar and starts ReportLoadThread with the bar and report arguments.
 * It then runs an event loop until the progress shell is disposed. generateReport clears old
 * output, gathers rows through a database handshake in collectReport and passes them to the PDF
 * writer, moving the same bar along the way. progressShell and display are package-visible for the
 * border painter.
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

public final class ProgressDialog3 extends Thread implements Runnable {

	Shell progressShell;
	Display display;

	public ProgressDialog3(Shell shell, String message, int reportId, String[] params) {

		shell.setEnabled(false);

		try {

			display = Display.getDefault();

			progressShell = new Shell(shell, SWT.BORDER | SWT.ON_TOP);
			
			Monitor listMonitor[] = display.getMonitors();

			final int SHELL_WIDTH = 500;

			final int SHELL_HEIGHT = 60;

			progressShell.setSize(SHELL_WIDTH, SHELL_HEIGHT);

			final int x = listMonitor[0].getBounds().x
					+ Math.max(0, (listMonitor[0].getBounds().width - SHELL_WIDTH) / 2);

			final int y = listMonitor[0].getBounds().y
					+ Math.max(0, (listMonitor[0].getBounds().height - SHELL_HEIGHT) / 2);

			progressShell.setBounds(x, y, SHELL_WIDTH, SHELL_HEIGHT);

			progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));

			progressShell.addPaintListener(new BorderPaintListener15(this));

			ProgressBar bar = new ProgressBar(progressShell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			// The 6-pixel inset leaves a margin for the 5-pixel border painted on the shell:
			// 500-2*6=488 wide and 60-2*6=48 high.
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new ReportProgressPainter4(this, bar));

			// The thread starts before the shell opens; the loop below then runs until
			// progressShell is disposed.
			new ReportLoadThread(this, bar, message, reportId, params).start();

			progressShell.setActive();

			progressShell.open();

			while (!progressShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception err) {
			
			try {
				progressShell.close();
			} catch (Exception ex) {
			}
		}

		// Reached after a normal close and after a failure, so the parent is re-enabled on both
		// paths.
		shell.setEnabled(true);
	}

	/**
	 * Deletes any previous output and its viewer shortcut, then builds the report; report 1 and 2
	 * collect rows, other values pass an empty list.
	 */
	static void generateReport(String file, int reportId, String[] params, ProgressBar bar) {

		bar.setSelection(1);

		// The shortcut path is made by replacing ".pdf" in the name, so "r.pdf" gives
		// "r_viewer.lnk".
		if (new File(file).getAbsoluteFile().exists())
			new File(file).delete();

		if (new File(file.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists())
			new File(file.replace(".pdf", "_viewer.lnk")).delete();

		Vector<String> rows = new Vector<String>();

		if (reportId == 1)
			rows = collectReport("d_point_detail_1", params, bar);
		else if (reportId == 2)
			rows = collectReport("d_point_detail_2", params, bar);

		// Report 3 passes the "H" format flag.
		PdfReportWriter.exportReportWithFormat(file, rows, bar, 91, 99, reportId == 3 ? "H" : "");
	}

	/**
	 * Creates a two-column table keyed by seq and seeds row 0 with 'begin', unless a table with
	 * that name already exists. Only the first five DDL slots are filled, and empty slots are
	 * skipped when joining. Errors are swallowed, so a failed creation shows up only when
	 * collectReport later checks for the table.
	 */
	private static void createTempTable(String tbl) {

		try {
			Connection conn = Bootstrap.getReportConnection();

			if (DbUtil.tableExists(conn, tbl))
				return;

			String[] ddl = new String[10];

			for (int i = 0; i < ddl.length; i++)
				ddl[i] = "";

			ddl[0] = "CREATE TABLE  " + tbl + " (";
			ddl[1] = "seq       int4         not null DEFAULT 0 ,";
			ddl[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
			ddl[3] = "CONSTRAINT " + tbl + "_pkey PRIMARY KEY (seq)";
			ddl[4] = ")";

			String sql = "";

			for (int j = 0; j < ddl.length; j++)
				if (ddl[j].length() > 0)
					sql = sql + ddl[j];

			conn.createStatement().execute(sql);

			conn.createStatement().executeUpdate("insert into " + tbl + " (seq,gvalue) values (0,'begin')");

		} catch (Exception e) {
		}
	}

	/*
	 * Registers the request in d_report and polls the temporary table: row 0 holds
	 * the progress ("percent..") until it reads "end", then rows from seq 1 hold the result.
	 */
	private static Vector<String> collectReport(String reportId, String[] params, ProgressBar bar) {

		Vector<String> rows = new Vector<String>();

		String paramCode = "";

		for (int i = 0; i < params.length; i++)
			paramCode = paramCode + (params[i].length() == 0 ? "null" : params[i]) + "@@";

		String tmp = "d_tmp" + System.currentTimeMillis();

		createTempTable(tmp);

		long start = System.currentTimeMillis();

		long millis = System.currentTimeMillis();

		boolean ready = false;

		// Checks once a second, for about 10 seconds, that the temp table exists. Because 10*i/10
		// equals i, the bar shows 0, 1, 2 and so on as the wait goes by.
		for (int i = 0; (millis - start) <= (10 * 1000); i++) {

			bar.setSelection(10 * i / 10);

			if (DbUtil.tableExists(Bootstrap.getReportConnection(), tmp)) {

				ready = true;
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			millis = System.currentTimeMillis();
		}

		String code = paramCode + tmp;

		try {

			PreparedStatement prst = Bootstrap.getReportConnection()
					.prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
			prst.setString(1, DataUtil.getDateTime());
			prst.setString(2, reportId);
			prst.setString(3, code);
			prst.addBatch();
			// Turning auto-commit back on after the batch commits the insert under JDBC rules. On
			// failure the insert is rolled back and ready is cleared, so no polling happens.
			Bootstrap.getReportConnection().setAutoCommit(false);
			prst.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);
			prst.close();

		} catch (Exception err) {

			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + err);
			DbUtil.rollback(Bootstrap.getReportConnection());
			ready = false;
		}

		bar.setSelection(10);

		if (ready) {

			Statement st = null;

			try {

				st = Bootstrap.getReportConnection().createStatement();

				boolean done = false;

				start = System.currentTimeMillis();

				millis = System.currentTimeMillis();

				String status = "";

				// Polls row 0 once a second for up to two minutes. "end" finishes the wait.
				// "percentN" maps N onto bar positions 10-99; for example, "percent50" gives
				// 10+50*89/100 = 54.
				for (int i = 0; (millis - start) <= (60 * 2 * 1000); i++) {

					status = "";

					ResultSet rs = st.executeQuery("select * from " + tmp + " where seq=0");

					if (rs.next())
						status = rs.getString("gvalue");

					rs.close();

					if (status.equals("end")) {

						done = true;
						break;
					}

					if (status.startsWith("percent") && status.replace("percent", "").length() > 0)
						bar.setSelection(10 + Integer.valueOf(status.replace("percent", "")) * 89 / 100);

					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}

					millis = System.currentTimeMillis();
				}

				if (done) {

					// Result rows are read in seq order from 1 upward; after a timeout or error,
					// rows stays empty.
					ResultSet rs = st.executeQuery("select * from " + tmp + " where seq>=1 order by seq");

					while (rs.next()) {
						rows.add(rs.getString("gvalue"));
					}

					rs.close();
				}

			} catch (Exception err) {

				System.err.println(DbUtil.getClassName() + "."
						+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + err);

			} finally {

				try {
					st.close();
				} catch (Exception e) {
				}
			}

		}

		try {

			// The temp table is dropped whether or not the report finished; errors here are
			// ignored.
			Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmp);

		} catch (Exception err) {
		}

		return rows;
	}
}

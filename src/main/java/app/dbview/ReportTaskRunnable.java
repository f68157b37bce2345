/*
 * Requests a server-side report by inserting a row into d_report, then waits for a temporary
 * result table named after the request and polls its progress row to drive the progress bar. The
 * request code is '<code>@@d_tmp<millis>', built on the loop's first pass and sent on its second,
 * where the work runs and the method returns. The temporary table is dropped at the end and the
 * progress shell is closed.
 */
package app.dbview;

import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DataUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReportTaskRunnable implements Runnable {
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String reportCode;

	ReportTaskRunnable(ReportThread thread, ProgressBar progressBar, Shell shell, String code) {
		this.progressBar = progressBar;
		this.shell = shell;
		reportCode = code;
	}

	@Override
	public final void run() {
		// A disposed progress bar means the shell is just closed and no request is sent.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		String[] codes = new String[]{ reportCode };
		ProgressBar progress = progressBar;
		String[] arrayOfCodes = codes;
		String reportId = "d_tank_st";
		String codePrefix = "";
		int report = 0;
		// The loop runs exactly twice: pass 0 only builds codePrefix, pass 1 sends the request and
		// returns.
		while (true) {
			if (report > 0) {
				String tmpId = "d_tmp" + System.currentTimeMillis();
				String reportCode = codePrefix + tmpId;
				String tableId = reportId;
				PreparedStatement sql = null;
				try {
					(sql = Bootstrap.getReportConnection().prepareStatement(
							"insert into d_report (tran_time,id,code) values (?,?,?)")).setString(1, DataUtil.getDateTime());
					sql.setString(2, tableId);
					sql.setString(3, reportCode);
					sql.addBatch();
					// Auto-commit is off only around the batch; the finally block turns it back on
					// even when the insert fails.
					Bootstrap.getReportConnection().setAutoCommit(false);
					sql.executeBatch();
					Bootstrap.getReportConnection().setAutoCommit(true);
					sql.close();
				} catch (Exception ex) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
				} finally {
					try {
						Bootstrap.getReportConnection().setAutoCommit(true);
					} catch (Exception e) {
					}
					try {
						if (sql != null)
							sql.close();
					} catch (Exception e) {
					}
				}
				// wait up to 10 seconds for the result table to appear
				long start = System.currentTimeMillis();
				long now = System.currentTimeMillis();
				int count = 0;
				boolean state = false;
				// Checks once a second for up to 10 seconds; the bar shows the check count, since
				// 10*count/10 equals count.
				while (now - start <= 10000L) {
					progress.setSelection(10 * count++ / 10);
					if (DbUtil.tableExists(Bootstrap.getReportConnection(), tmpId)) {
						state = true;
						break;
					}
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
					}
					now = System.currentTimeMillis();
				}
				progress.setSelection(10);
				// If the table never appeared, polling is skipped but the drop and shell close
				// still run.
				if (state) {
					Statement statement = null;
					try {
						statement = Bootstrap.getReportConnection().createStatement();
						long pollStart = System.currentTimeMillis();
						now = System.currentTimeMillis();
						// poll the progress row until it reports "end" or 4 minutes pass
						while (now - pollStart <= 240000L) {
							String value = "";
							ResultSet resultSet;
							if ((resultSet = statement.executeQuery("select * from " + tmpId + " where seq=0"))
									.next())
								value = resultSet.getString("gvalue");
							resultSet.close();
							if (value.equals("end"))
								break;
							// A value like 'percent50' maps to 10 + 50*89/100 = 54, so 0 to 100
							// percent fills 10 to 99, and 100 is set only at the end.
							if ((value.startsWith("percent")) && (value.replace("percent", "").length() > 0))
								progress.setSelection(10 + Integer.valueOf(value.replace("percent", "")).intValue() * 89 / 100);
							try {
								Thread.sleep(1000L);
							} catch (Exception e) {
							}
							now = System.currentTimeMillis();
						}
					} catch (Exception ex) {
						System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
					} finally {
						try {
							statement.close();
						} catch (Exception e) {
						}
					}
				}
				try {
					Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmpId);
				} catch (Exception e) {
				}
				this.progressBar.setSelection(100);
				this.progressBar.dispose();
				shell.close();
				return;
			}
			// An empty code is sent as 'null'; code 'ABC' gives the prefix 'ABC@@'.
			codePrefix = codePrefix + (arrayOfCodes[0].length() == 0 ? "null" : arrayOfCodes[0]) + "@@";
			report++;
		}
	}
}

/*
 * Shows a small modal-style progress window while a chart report is requested through the report
 * database and its result rows are collected. The constructor disables the parent shell, builds
 * the window and progress bar, and starts a loader thread that hands the work back to the UI
 * thread. It then spins the event loop until the shell is disposed. loadCharts maps a chart type
 * to a report id, and fetchChartRows inserts a request row, waits for a result table to appear,
 * polls its status row, reads the data rows and drops the table, storing the rows in the shared
 * session log.
 */
package app.report;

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

public final class ChartProgressDialog extends Thread implements Runnable {
	/**
	 * Shared with the paint listeners and the loader task, which draw on the shell and close it
	 * through these fields.
	 */
	Shell shell = null;
	Display display = null;

	/**
	 * Blocks the caller until the load ends. The parent is re-enabled after the loop exits,
	 * including when setup throws.
	 */
	public ChartProgressDialog(Shell shell, int chartType, String[] logIds) {
		shell.setEnabled(false);
		try {
			this.display = Display.getDefault();
			this.shell = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
			Monitor[] displayMonitors = this.display.getMonitors();
			this.shell.setSize(500, 60);
			// Centers the 500x60 window on the first monitor; for a 1920-wide monitor at x 0, x =
			// (1920 - 500) / 2 = 710. Math.max keeps the offset at zero on screens narrower than
			// the window.
			int x = displayMonitors[0].getBounds().x
					+ Math.max(
							0,
							(displayMonitors[0].getBounds().width - 500) / 2);
			int y = displayMonitors[0].getBounds().y
					+ Math.max(
							0,
							(displayMonitors[0].getBounds().height - 60) / 2);
			this.shell.setBounds(x, y, 500, 60);
			Color background = new Color(this.display, new RGB(64, 128, 128));
			this.shell.setBackground(background);
			this.shell.addPaintListener(new BorderPaintListener13(this));

			ProgressBar progressBar = new ProgressBar(this.shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);
			progressBar.addPaintListener(new ProgressTextPaintListener2(this,
					progressBar));

			ChartLoaderThread loaderThread = new ChartLoaderThread(this, progressBar,
					chartType, logIds);
			// The thread is started before open, but its syncExec task can only run once the loop
			// below dispatches events.
			loaderThread.start();

			this.shell.setActive();
			this.shell.open();

			// Runs until the loader task closes the shell.
			while (!this.shell.isDisposed()) {
				if (!this.display.readAndDispatch()) {
					this.display.sleep();
				}
			}
		} catch (Exception e1) {
			try {
				this.shell.close();
			} catch (Exception ignored) {
			}
		}

		shell.setEnabled(true);
	}

	/**
	 * Types 1 to 3 select a report id. Any other type stores an empty Vector, and each call
	 * replaces the previous session rows.
	 */
	static void loadCharts(int method, String[] logIds, ProgressBar bar) {

		Vector v = new Vector();

		if (method == 1) {
			v = fetchChartRows("d_gun_chart_1", logIds, bar);
		} else if (method == 2) {
			v = fetchChartRows("d_gun_chart_2", logIds, bar);
		} else if (method == 3) {
			v = fetchChartRows("d_gun_chart_3", logIds, bar);
		}

		Bootstrap.sessionLog.rows = v;
	}

	/**
	 * Returns one String[] per data row, split on "@@". It is empty if the result table never
	 * appears, if "end" is not seen within two minutes, or if a query fails.
	 */
	private static Vector fetchChartRows(String reportId, String[] seqArr,
			ProgressBar bar) {
		Vector v = new Vector();
		
		Statement queryStmt = null;

		String _seq = "";

		for(int i = 0; i < seqArr.length; ++i) {
			// Empty ids are sent as the word null and each id is followed by "@@"; ids {"a", ""}
			// with table d_tmp123 give "a@@null@@d_tmp123".
			_seq = _seq + (seqArr[i].length() == 0? "null" : seqArr[i]) + "@@";
		}

		String tableName = "d_tmp" + System.currentTimeMillis();
		String request = _seq + tableName;

		try {
			PreparedStatement stmt = Bootstrap.getReportConnection()
					.prepareStatement(
							"insert into d_report (tran_time,id,code) values (?,?,?)");
			stmt.setString(1, DataUtil.getDateTime());
			stmt.setString(2, reportId);
			stmt.setString(3, request);
			stmt.addBatch();
			// Per JDBC, switching auto-commit back on commits the batched insert.
			Bootstrap.getReportConnection().setAutoCommit(false);
			stmt.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);

			stmt.close();
		} catch (Exception e1) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e1);
			DbUtil.rollback(Bootstrap.getReportConnection());
		}

		long start = System.currentTimeMillis();
		long now = System.currentTimeMillis();
		boolean isTableExist = false;

		// wait up to 10 seconds for the result table to be created
		int progress = 0;
		while(true) {
			if(now - start > 10000L) {
				break;
			}
			
			// progress++ * 10 / 10 equals progress, so the bar shows 0, 1, 2 and so on, one step
			// per second of waiting.
			bar.setSelection(progress++ * 10 / 10);
			
			if(!DbUtil.tableExists(Bootstrap.getReportConnection(), tableName)) {
				try {
					Thread.sleep(1000L);
				} catch (Exception ex) {
					
				}
				
				now = System.currentTimeMillis();
			} else {
				isTableExist = true;
				break;
			}
			
		}

		bar.setSelection(10);

		if(isTableExist) {
			try {
				queryStmt = Bootstrap.getReportConnection().createStatement();
				String gvalue = "";
				start = System.currentTimeMillis();
				now = System.currentTimeMillis();
				
				// poll the status row (seq=0) for up to 2 minutes
		loop:	while(now - start <= 120000L) {
					ResultSet rs = queryStmt.executeQuery("select * from " + tableName
							+ " where seq=0");
					gvalue = "";
					if (rs.next()) {
						gvalue = rs.getString("gvalue");
					}

					rs.close();

					// On "end" every row with seq >= 1 is collected, and the labeled break leaves
					// the polling loop.
					if (gvalue.equals("end")) {
						rs = queryStmt.executeQuery("select * from " + tableName
								+ " where seq>=1");

						while(true) {
							if (!rs.next()) {
								rs.close();
								break loop;
							}

							gvalue = rs.getString("gvalue");
							v.add(gvalue.split("@@"));
						}
					}

					if (gvalue.startsWith("percent")
							&& gvalue.replace("percent", "").length() > 0) {
						int percent = Integer.valueOf(gvalue
								.replace("percent", "")).intValue();
						// Maps the reported percent into the 10 to 99 band, for example percent 50
						// gives 10 + 4450 / 100 = 54. A non-numeric suffix throws and ends
						// polling.
						bar.setSelection(10 + percent * 89 / 100);
					}

					try {
						Thread.sleep(1000L);
					} catch (Exception ignored) {
					}

					now = System.currentTimeMillis();
				}
			} catch (Exception ex) {
				System.err.println(DbUtil.getClassName()
						+ "."
						+ Thread.currentThread().getStackTrace()[1]
								.getMethodName() + " : " + ex);
			} finally {
				try {
					queryStmt.close();
				} catch (Exception ignored) {
				}
			}
		}

		// The result table is dropped even when the wait timed out or polling failed.
		try {
			queryStmt = Bootstrap.getReportConnection().createStatement();
			queryStmt.execute("drop table IF EXISTS " + tableName);
		} catch (Exception ignored) {
		}

		return v;
	}
}

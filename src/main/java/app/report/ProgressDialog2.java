/*
 * Shows an always-on-top progress window while a report is produced in the database, then collects
 * its rows. The constructor disables the parent shell, builds a 500 by 60 window centred on the
 * first monitor and starts ChartUpdateThread with the report code and parameters. It then runs its
 * own event loop until the window is disposed and re-enables the parent. loadChart picks the
 * report id from the code and stores the fetched rows in the shared session log. fetchReportRows
 * queues the request, waits for a result table and polls it while moving the bar.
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

public final class ProgressDialog2 extends Thread implements Runnable {
    Shell window;
    Display display;

    /**
     * The constructor does not return until the window is disposed, and the parent stays disabled
     * for that whole time. If building the window throws, the window is closed and the parent is
     * still re-enabled.
     */
    public ProgressDialog2(Shell shell, int i, String[] params) {
        shell.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.window = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
            Monitor[] monitors = this.display.getMonitors();
            this.window.setSize(500, 60);
            // Centring uses the first monitor only. On a 1920-pixel-wide monitor x is (1920 - 500)
            // / 2 = 710 pixels from its left edge, and Math.max keeps the window at the edge on
            // screens smaller than the window.
            this.window.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                    monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2),
                    500, 60);
            this.window.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.window.addPaintListener(new ChartBorderPainter2(this));
            ProgressBar progressBar = new ProgressBar(this.window, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            // The bar is inset 6 pixels on every side of the 500 by 60 window: 500 - 12 = 488 wide
            // and 60 - 12 = 48 high.
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new ChartProgressPainter(this, progressBar));
            new ChartUpdateThread(this, progressBar, i, params).start();
            this.window.setActive();
            this.window.open();
            while (!this.window.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (Exception e) {
            try {
                this.window.close();
            } catch (Exception e2) {
            }
        }
        shell.setEnabled(true);
    }

    static void loadChart(int reportCode, String[] params, ProgressBar progressBar) {
        Vector rows = new Vector();
        // Codes other than 1 and 2 leave the vector empty, and that empty result still replaces
        // the session log's rows.
        if (reportCode == 1) {
            rows = fetchReportRows("d_cust_chart_1", params, progressBar);
        } else if (reportCode == 2) {
            rows = fetchReportRows("d_cust_chart_2", params, progressBar);
        }
        ReportTemplates reportTemplates = Bootstrap.sessionLog;
        Vector fetchedRows = rows;
        reportTemplates.rows = fetchedRows;
    }

    /**
     * Queues a report request in d_report, waits for the generated temporary table,
     * then polls its status row until the result rows are complete.
     */
    private static Vector fetchReportRows(String reportId, String[] params, ProgressBar progressBar) {
        Vector result = new Vector();
        String useenable = "";
        // Parameters are joined with "@@" after each one, and empty ones become the word null. For
        // example {"A", ""} gives "A@@null@@", and the result table name is appended to that to
        // form the request code.
        for (int i = 0; i < params.length; i++) {
            useenable = useenable + (params[i].length() == 0 ? "null" : params[i]) + "@@";
        }
        // The millisecond timestamp gives each request its own table name, and that same name is
        // later polled and dropped.
        String timestamp = "d_tmp" + System.currentTimeMillis();
        String code = useenable + timestamp;

        try {
            PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
            ps.setString(1, DataUtil.getDateTime());
            ps.setString(2, reportId);
            ps.setString(3, code);
            ps.addBatch();
            // Autocommit is switched off only around the batch and turned back on afterwards. A
            // failed insert is logged and rolled back, but the wait below still runs and then
            // times out.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ps.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ps.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }

        boolean done = false;
        long startTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        int progressCounter = 0;

        // Wait up to 10 seconds for the result table to be created
        while (true) {
            if (now - startTime > 10000) {
                break;
            }
            // (10 * n) / 10 equals n, so the bar rises by one point per second of waiting and is
            // near 10 when the ten-second limit passes.
            progressBar.setSelection((10 * progressCounter++) / 10);
            if (DbUtil.tableExists(Bootstrap.getReportConnection(), timestamp)) {
                done = true;
                break;
            }
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
                // ignore
            }
            now = System.currentTimeMillis();
        }

        // The bar is set to 10 whether or not the table appeared. Without the table no rows are
        // read and the empty vector is returned.
        progressBar.setSelection(10);
        if (done) {
            Statement stmt = null;
            try {
                try {
                    stmt = Bootstrap.getReportConnection().createStatement();
                    startTime = System.currentTimeMillis();

                    String gvalue;
                    ResultSet rs;
                    // Row seq=0 holds the status: "percentNN" while running, "end" when finished
                    for (now = System.currentTimeMillis(); now - startTime <= 120000L; now = System.currentTimeMillis()) {
                        gvalue = "";
                        rs = stmt.executeQuery("select * from " + timestamp + " where seq=0");
                        if (rs.next()) {
                            gvalue = rs.getString("gvalue");
                        }

                        rs.close();
                        if (gvalue.equals("end")) {
                            rs = stmt.executeQuery("select * from " + timestamp + " where seq>=1");

                            while (rs.next()) {
                                gvalue = rs.getString("gvalue");
                                // Each result row's gvalue is split on "@@" into a String array,
                                // the same separator the request parameters use.
                                result.add(gvalue.split("@@"));
                            }

                            rs.close();
                            break;
                        }

                        if (gvalue.startsWith("percent") && gvalue.replace("percent", "").length() > 0) {
                            // Progress is mapped onto the range 10 to 99. For example "percent50"
                            // gives 10 + (89 * 50) / 100 = 10 + 44 = 54, and "percent100" gives
                            // 99.
                            progressBar.setSelection(10 + (89 * Integer.valueOf(gvalue.replace("percent", "")).intValue()) / 100);
                        }

                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                } catch (Exception e) {
                    System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
                }
            } finally {
                try {
                    stmt.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        try {
            // The temporary table is dropped on every path, including timeouts and the case where
            // it never appeared, where IF EXISTS avoids an error.
            Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + timestamp);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }
}

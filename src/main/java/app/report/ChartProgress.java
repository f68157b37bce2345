/*
 * Shows a small progress window while chart data is fetched from the report database. The
 * constructor disables the parent and builds a centered shell with a progress bar and two
 * painters. It then starts a ChartLauncher2 thread and runs a nested event loop until that worker
 * closes the shell. On the worker thread, storeChartData picks a request id, and fetchChartRows
 * inserts a request row, waits for a temporary result table, polls its status row while moving the
 * bar, collects the rows and drops the table.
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

public final class ChartProgress
        extends Thread
        implements Runnable {

    Shell shell;
    Display display;

    public ChartProgress(Shell parent, final int chartNo, final String[] items) {
        // The parent stays disabled while the window is up and is re-enabled at the end, after the
        // loop exits or an Exception is caught.
        parent.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
            final Monitor[] monitors = this.display.getMonitors();
            this.shell.setSize(500, 60);
            // Centers the 500x60 window on the first monitor: on a 1920-pixel-wide monitor at x=0,
            // rx = (1920 - 500) / 2 = 710. The max clamps the offset to 0 on a monitor narrower
            // than the window.
            final int rx = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            final int ry = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            this.shell.setBounds(rx, ry, 500, 60);
            this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.shell.addPaintListener(new ChartBorderPainter(this));
            final ProgressBar bar = new ProgressBar(this.shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // Leaves a 6-pixel margin on every side: 6 + 488 + 6 = 500 and 6 + 48 + 6 = 60.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ChartTextPainter(this, bar));
            // Started before the event loop so the work begins right away; its syncExec calls
            // for the bar and shell wait until this thread dispatches events.
            new ChartLauncher2(this, bar, chartNo, items).start();
            this.shell.setActive();
            this.shell.open();
            // Blocks the constructor until the worker closes the shell; readAndDispatch also runs
            // the worker's syncExec calls, and sleep idles until the next event.
            while (!this.shell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (final Exception e) {
            try {
                this.shell.close();
            } catch (final Exception ex) {
            }
        }
        parent.setEnabled(true);
    }

    /**
     * Runs on the worker thread. chartNo 1 to 5 selects self_chart_1 to self_chart_5; any other
     * value leaves the empty Vector, which still replaces Bootstrap.sessionLog.rows.
     */
    static void storeChartData(final int chartNo, final String[] items, final ProgressBar bar) {
        Vector rows = new Vector();
        if (chartNo == 1) {
            rows = fetchChartRows("self_chart_1", items, bar);
        } else if (chartNo == 2) {
            rows = fetchChartRows("self_chart_2", items, bar);
        } else if (chartNo == 3) {
            rows = fetchChartRows("self_chart_3", items, bar);
        } else if (chartNo == 4) {
            rows = fetchChartRows("self_chart_4", items, bar);
        } else if (chartNo == 5) {
            rows = fetchChartRows("self_chart_5", items, bar);
        }
        Bootstrap.sessionLog.rows = rows;
    }

    private static Vector fetchChartRows(final String id, final String[] items, final ProgressBar bar) {
        final Vector rows = new Vector();
        String parameters = "";
        for (int i = 0; i < items.length; ++i) {
            // Joins the items with @@, writing null for empty ones, and the temporary table name
            // is appended last: items {"A", ""} with table d_tmp123 give A@@null@@d_tmp123.
            parameters = String.valueOf(parameters) + ((items[i].length() == 0) ? "null" : items[i]) + "@@";
        }
        final String tmpTableName = "d_tmp" + System.currentTimeMillis();
        parameters = String.valueOf(parameters) + tmpTableName;
        try {
            final PreparedStatement ppst = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
            ppst.setString(1, DataUtil.getDateTime());
            ppst.setString(2, id);
            ppst.setString(3, parameters);
            ppst.addBatch();
            // Auto-commit is off only around the batch; switching it back on commits the inserted
            // request row.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ppst.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ppst.close();
        } catch (final Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                // Restores auto-commit even when the insert failed, so the connection is not left
                // with it off.
                Bootstrap.getReportConnection().setAutoCommit(true);
            } catch (final Exception ex) {
            }
        }
        // wait up to 10 seconds for the temporary result table to be created
        final long ts = System.currentTimeMillis();
        long tc = System.currentTimeMillis();
        int tick = 0;
        boolean exists = false;
        while (tc - ts <= 10000L) {
            // step equals the tick count, so the bar reads 0, 1, 2 and so on, one step per second,
            // while the table is awaited.
            final int step = tick++ * 10 / 10;
            bar.getDisplay().syncExec(() -> bar.setSelection(step));
            exists = DbUtil.tableExists(Bootstrap.getReportConnection(), tmpTableName);
            if (exists) {
                break;
            }
            try {
                Thread.sleep(1000L);
            } catch (final Exception ex) {
            }
            tc = System.currentTimeMillis();
        }
        // Set to 10 whether or not the table appeared.
        bar.getDisplay().syncExec(() -> bar.setSelection(10));
        if (exists) {
            Statement stmt = null;
            try {
                stmt = Bootstrap.getReportConnection().createStatement();
                // poll the status row (seq=0) for up to 2 minutes until it reports "end"
                long tp = System.currentTimeMillis();
                long tx;
                // Each pass reads the status row once and sleeps a second; if "end" never arrives
                // within two minutes, rows stays empty.
                for (tx = System.currentTimeMillis(); tx - tp <= 120000L; tx = System.currentTimeMillis()) {
                    String gvalue = "";
                    ResultSet rs = stmt.executeQuery("select * from " + tmpTableName + " where seq=0");
                    if (rs.next()) {
                        gvalue = rs.getString("gvalue");
                    }
                    rs.close();
                    if (gvalue.equals("end")) {
                        rs = stmt.executeQuery("select * from " + tmpTableName + " where seq>=1");
                        while (rs.next()) {
                            gvalue = rs.getString("gvalue");
                            // Each result line becomes a String[] split on @@.
                            rows.add(gvalue.split("@@"));
                        }
                        rs.close();
                        break;
                    }
                    if (gvalue.startsWith("percent") && gvalue.replace("percent", "").length() > 0) {
                        // Maps the reported 0 to 100 onto bar positions 10 to 99: percent50 gives
                        // 10 + 50 * 89 / 100 = 54. A non-numeric suffix throws, which ends polling
                        // through the catch below.
                        final int percent = 10 + Integer.valueOf(gvalue.replace("percent", "")) * 89 / 100;
                        bar.getDisplay().syncExec(() -> bar.setSelection(percent));
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (final Exception ex) {
                    }
                }
            } catch (final Exception e) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            } finally {
                try {
                    // stmt is null if createStatement failed; the resulting exception is ignored.
                    stmt.close();
                } catch (final Exception ex) {
                }
            }
        }
        try {
            // Runs after every outcome, including when the table never appeared. Errors are
            // ignored, and the rows gathered so far are returned.
            Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmpTableName);
        } catch (final Exception e) {
        }
        return rows;
    }
}

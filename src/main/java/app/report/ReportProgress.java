/*
 * Shows a small progress window while a report is generated and exported. The constructor disables
 * the parent and builds a centered shell with a progress bar and two painters. It then starts a
 * ReportLauncher thread and runs a nested event loop until that worker closes the shell. On the
 * worker thread, generateReport removes old output files. fetchReportRows inserts a request row,
 * waits for a temporary result table, polls its status row while moving the bar, collects the
 * result lines in seq order and drops the table. Those lines then go to PdfReportWriter on the UI
 * thread.
 */
package app.report;

import java.io.File;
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

public final class ReportProgress
        extends Thread
        implements Runnable {

    Shell shell;
    Display display;

    public ReportProgress(Shell parent, final String path, final int reportType, final String[] items) {
        // The parent stays disabled while the window is up and is re-enabled at the end, after the
        // loop exits or an Exception is caught.
        parent.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
            final Monitor[] monitors = this.display.getMonitors();
            this.shell.setSize(500, 60);
            // Centers the 500x60 window on the first monitor: on a 1080-pixel-high monitor at y=0,
            // ry = (1080 - 60) / 2 = 510. The max clamps a negative offset to 0.
            final int rx = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            final int ry = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            this.shell.setBounds(rx, ry, 500, 60);
            this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.shell.addPaintListener(new ReportBorderPainter(this));
            final ProgressBar bar = new ProgressBar(this.shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // Leaves a 6-pixel margin on every side of the 500x60 shell.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ReportTextPainter(this, bar));
            // Must start before the loop; its syncExec calls for the bar and shell only run once
            // this thread dispatches events.
            new ReportLauncher(this, bar, path, reportType, items).start();
            this.shell.setActive();
            this.shell.open();
            // Blocks the constructor until the worker closes the shell; readAndDispatch also runs
            // the worker's syncExec calls.
            while (!this.shell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (final Exception e) {
            try {
                // If the failure came before the shell was created, shell is null and the
                // resulting exception is swallowed.
                this.shell.close();
            } catch (final Exception ex) {
            }
        }
        parent.setEnabled(true);
    }

    static void generateReport(final String filePath, final int reportType, final String[] items, final ProgressBar bar) {
        bar.getDisplay().syncExec(() -> bar.setSelection(1));
        // Removes a previous output at filePath and its companion found by replacing .pdf with
        // _viewer.lnk: out/a.pdf also removes out/a_viewer.lnk.
        if (new File(filePath).getAbsoluteFile().exists()) {
            new File(filePath).delete();
        }
        if (new File(filePath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
            new File(filePath.replace(".pdf", "_viewer.lnk")).delete();
        }
        // Starts empty, so an unknown reportType still exports an empty list. It is reassigned
        // below, so the lambda needs the final copy fetched.
        Vector rows = new Vector();
        if (reportType == 1) {
            rows = fetchReportRows("self_detail_1", items, bar);
        } else if (reportType == 2) {
            rows = fetchReportRows("self_detail_2", items, bar);
        } else if (reportType == 3) {
            rows = fetchReportRows("self_detail_3", items, bar);
        }
        // The export sets the bar itself, so it runs on the UI thread.
        final Vector fetched = rows;
        bar.getDisplay().syncExec(() -> PdfReportWriter.exportReportWithFormat(filePath, fetched, bar, 91, 99, ""));
    }

    private static Vector fetchReportRows(final String id, final String[] items, final ProgressBar bar) {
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
            // Auto-commit is off only around the batch; switching it back on commits the request
            // row.
            Bootstrap.getReportConnection().setAutoCommit(false);
            ppst.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            ppst.close();
        } catch (final Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            // On failure the connection is handed to DbUtil.rollback after logging; auto-commit is
            // not restored here.
            DbUtil.rollback(Bootstrap.getReportConnection());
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
                        rs = stmt.executeQuery("select * from " + tmpTableName + " where seq>=1 order by seq");
                        while (rs.next()) {
                            gvalue = rs.getString("gvalue");
                            // Lines are kept whole, as strings, in seq order.
                            rows.add(gvalue);
                        }
                        rs.close();
                        break;
                    }
                    if (gvalue.startsWith("percent") && gvalue.replace("percent", "").length() > 0) {
                        // Maps the reported 0 to 100 onto bar positions 10 to 99: percent100 gives
                        // 10 + 100 * 89 / 100 = 99. A non-numeric suffix throws, which ends
                        // polling through the catch below.
                        final int percent = 10 + Integer.valueOf(gvalue.replace("percent", "")) * 89 / 100;
                        bar.getDisplay().syncExec(() -> bar.setSelection(percent));
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (final Exception ex) {
                    }
                }
            } catch (final Exception e2) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e2);
            } finally {
                try {
                    // stmt is null if createStatement failed; the resulting exception is ignored.
                    stmt.close();
                } catch (final Exception ex2) {
                }
            }
        }
        try {
            // Runs after every outcome, including when the table never appeared. Errors are
            // ignored, and the rows gathered so far are returned.
            Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmpTableName);
        } catch (final Exception e3) {
        }
        return rows;
    }
}

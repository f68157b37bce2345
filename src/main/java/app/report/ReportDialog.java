/*
 * Shows a small on-top progress shell over a disabled parent, starts a worker thread that runs the
 * report, and spins the SWT event loop until the worker closes the shell. The worker calls
 * generateReport, which clears old output, gets the chosen report's rows from fetchRows and then
 * exports them. fetchRows goes through the database. It creates a temporary table whose seq 0 row
 * starts as 'begin' and inserts a request row into d_report that names that table. It then polls
 * the seq 0 row for 'percentNN' values until it reads 'end', and finally collects the numbered
 * rows.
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
 * Progress dialog
 */
public final class ReportDialog extends Thread implements Runnable {
    /**
     * Read by both painters and by the worker thread, and null until the constructor creates it.
     */
    Shell progressShell;
    Display display;

    /**
     * Blocks the caller until the report is done, because the event loop below returns only once
     * the shell is disposed.
     */
    public ReportDialog(Shell parent_shell, String report_full_path, int report_no, String[] p) {
        this.progressShell = null;
        this.display = null;
        // The parent stays disabled while the report runs and is re-enabled after the loop ends,
        // whether normally or through the catch.
        parent_shell.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.progressShell = new Shell(parent_shell, SWT.ON_TOP | SWT.BORDER);
            Monitor[] monitors = this.display.getMonitors();
            this.progressShell.setSize(500, 60);
            // Centres the 500x60 shell on the first monitor: a 1920-wide monitor at x 0 gives
            // (1920-500)/2 = 710. Math.max keeps the offset from going negative on a monitor
            // narrower than the shell.
            int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            this.progressShell.setBounds(x, y, 500, 60);
            this.progressShell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.progressShell.addPaintListener(new BorderPainter26(this));
            ProgressBar pb = new ProgressBar(this.progressShell, SWT.HORIZONTAL);
            pb.setMinimum(0);
            pb.setMaximum(100);
            pb.setSelection(0);
            // The bar takes 488+6+6 = 500 by 48+6+6 = 60, leaving a 6-pixel margin in which the
            // shell's blue frame stays visible.
            pb.setBounds(6, 6, 488, 48);
            pb.addPaintListener(new ProgressLabelPainter5(this, pb));
            // The thread runs the report itself and hands only the bar and shell calls to the
            // display thread through syncExec.
            new ReportThread4(this, pb, report_full_path, report_no, p).start();
            this.progressShell.setActive();
            this.progressShell.open();
            // Ends only when ReportTask2 closes the shell; sleep waits whenever no events are
            // pending.
            while (!this.progressShell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (Exception e) {
            // A setup failure closes the shell, and the inner catch absorbs the case where the
            // shell is null or already gone.
            try {
                this.progressShell.close();
            } catch (Exception e2) {
            }
        }
        parent_shell.setEnabled(true);
    }

    /**
     * Runs on the worker thread, so each bar update goes through syncExec, since SWT widgets may
     * be touched only on the display thread.
     */
    static void generateReport(String report_full_path, int report_no, String[] p, ProgressBar pb) {
        pb.getDisplay().syncExec(() -> pb.setSelection(1));
        // Removes any earlier output and its '_viewer.lnk' companion. If the path contains no
        // '.pdf', the second name equals the first.
        if (new File(report_full_path).getAbsoluteFile().exists()) {
            new File(report_full_path).delete();
        }
        if (new File(report_full_path.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
            new File(report_full_path.replace(".pdf", "_viewer.lnk")).delete();
        }
        Vector r = new Vector();
        // Report numbers 1 to 6 each select a data object id. Any other number leaves the row list
        // empty, and the export still runs with no rows.
        if (report_no == 1) {
            r = fetchRows("d_exg_detail_1", p, pb);
        } else if (report_no == 2) {
            r = fetchRows("d_exg_detail_2", p, pb);
        } else if (report_no == 3) {
            r = fetchRows("d_exg_detail_3", p, pb);
        } else if (report_no == 4) {
            r = fetchRows("d_exg_detail_4", p, pb);
        } else if (report_no == 5) {
            r = fetchRows("d_exg_detail_5", p, pb);
        } else if (report_no == 6) {
            r = fetchRows("d_exg_detail_6", p, pb);
        }
        // The export reports progress in the 91..99 band that follows the fetch phase; only report
        // 1 passes the "H" format. It sets the bar itself, so it runs on the display thread.
        Vector rows = r;
        // r is reassigned above, so it is copied into rows to be captured by the lambda.
        pb.getDisplay().syncExec(() -> PdfReportWriter.exportReportWithFormat(report_full_path, rows, pb, 91, 99, report_no == 1 ? "H" : ""));
    }

    /**
     * Creates a table with an int primary key seq and a varchar gvalue, then seeds seq 0 with
     * 'begin'. That is the status row fetchRows polls. Nothing happens if the table exists
     * already, and errors are swallowed, so fetchRows learns of a failure only through its
     * existence wait.
     */
    private static void createTempTable(String a_tbl) {
        try {
            Connection w_con = Bootstrap.getReportConnection();
            if (!DbUtil.tableExists(w_con, a_tbl)) {
                String[] table_ddl = new String[10];
                for (int i = 0; i < 10; i++) {
                    table_ddl[i] = "";
                }
                // Only five of the ten slots are filled, and empty slots are skipped. The pieces
                // are joined with no separator, so each carries its own punctuation.
                table_ddl[0] = new StringBuilder("CREATE TABLE  ").append(a_tbl).append(" (").toString();
                table_ddl[1] = "seq       int4         not null DEFAULT 0 ,";
                table_ddl[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
                table_ddl[3] = new StringBuilder("CONSTRAINT ").append(a_tbl).append("_pkey PRIMARY KEY (seq)").toString();
                table_ddl[4] = ")";
                String sql = "";
                for (int i2 = 0; i2 < 10; i2++) {
                    if (table_ddl[i2].length() > 0) {
                        sql = new StringBuilder(String.valueOf(sql)).append(table_ddl[i2]).toString();
                    }
                }
                w_con.createStatement().execute(sql);
                w_con.createStatement().executeUpdate(new StringBuilder("insert into ").append(a_tbl).append(" (seq,gvalue) values (0,'begin')").toString());
            }
        } catch (Exception e) {
        }
    }

    private static Vector fetchRows(String obj_id, String[] obj_parm, ProgressBar pb) {
        String req_parm = "";
        // Each parameter is followed by '@@', with empty ones written as null, so {"A", ""}
        // becomes A@@null@@.
        for (int i = 0; i < obj_parm.length; i++) {
            req_parm = new StringBuilder(String.valueOf(req_parm)).append(obj_parm[i].length() == 0 ? "null" : obj_parm[i]).append("@@").toString();
        }
        String a_out_tbl = new StringBuilder("d_tmp").append(System.currentTimeMillis()).toString();
        createTempTable(a_out_tbl);
        // wait up to 10 seconds for the temporary table to become visible
        boolean tableReady = false;
        long waitStart = System.currentTimeMillis();
        long waitNow = System.currentTimeMillis();
        int tick = 0;
        while (waitNow - waitStart <= 10000L) {
            // In integer arithmetic 10*tick/10 equals tick, so the bar advances one step per
            // second of waiting, reaching about 10 at most.
            int step = 10 * tick++ / 10;
            // step is a new local on each pass, which lets the lambda capture it.
            pb.getDisplay().syncExec(() -> pb.setSelection(step));
            if (DbUtil.tableExists(Bootstrap.getReportConnection(), a_out_tbl)) {
                tableReady = true;
                break;
            }
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
            waitNow = System.currentTimeMillis();
        }
        // The temporary table name goes last, so the request code ends with it, as in A@@null@@
        // followed by the table name.
        String param = new StringBuilder(String.valueOf(req_parm)).append(a_out_tbl).toString();
        String tmvs = DataUtil.getDateTime();
        try {
            PreparedStatement stmt = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
            stmt.setString(1, tmvs);
            stmt.setString(2, obj_id);
            stmt.setString(3, param);
            stmt.addBatch();
            // Turning auto-commit back on commits the batched insert under JDBC rules, so the
            // request row is committed only after both calls.
            Bootstrap.getReportConnection().setAutoCommit(false);
            stmt.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            stmt.close();
        } catch (Exception e) {
            System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ").append(e).toString());
            DbUtil.rollback(Bootstrap.getReportConnection());
            // A failed request skips polling; the table is still dropped and an empty list is
            // returned.
            tableReady = false;
        }
        Vector result = new Vector();
        // 10 marks the end of the setup phase, and polling then maps progress into 10..99.
        pb.getDisplay().syncExec(() -> pb.setSelection(10));
        if (tableReady) {
            Statement stmt2 = null;
            try {
                try {
                    stmt2 = Bootstrap.getReportConnection().createStatement();
                    long pollStart = System.currentTimeMillis();
                    long pollNow = System.currentTimeMillis();
                    // Polls once a second for up to 120 seconds. On timeout the result stays
                    // empty.
                    while (pollNow - pollStart <= 120000) {
                        String status = "";
                        ResultSet rs = stmt2.executeQuery(new StringBuilder("select * from ").append(a_out_tbl).append(" where seq=0").toString());
                        if (rs.next()) {
                            status = rs.getString("gvalue");
                        }
                        rs.close();
                        // 'end' means the data rows are complete. They are read in seq order from
                        // 1, which skips the status row.
                        if (status.equals("end")) {
                            ResultSet rs2 = stmt2.executeQuery(new StringBuilder("select * from ").append(a_out_tbl).append(" where seq>=1 order by seq").toString());
                            while (rs2.next()) {
                                result.add(rs2.getString("gvalue"));
                            }
                            rs2.close();
                            break;
                        }
                        if (status.startsWith("percent") && status.replace("percent", "").length() > 0) {
                            // Maps 0..100 onto 10..99: 'percent50' gives 10 + 50*89/100 = 10 + 44
                            // = 54, and 'percent100' gives 99. A non-numeric suffix throws, and
                            // the catch below logs it, ending polling.
                            int percent = 10 + ((Integer.valueOf(status.replace("percent", "")).intValue() * 89) / 100);
                            pb.getDisplay().syncExec(() -> pb.setSelection(percent));
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                        }
                        pollNow = System.currentTimeMillis();
                    }
                    try {
                        stmt2.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // Any query or parse failure ends polling with whatever rows were gathered so
                    // far, possibly none.
                    System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ").append(e).toString());
                    try {
                        stmt2.close();
                    } catch (Exception ex) {
                    }
                }
            } catch (Throwable th) {
                try {
                    stmt2.close();
                } catch (Exception e) {
                }
                // Throwables that are not Exceptions are rethrown after the statement is closed,
                // which skips the table drop.
                throw th;
            }
        }
        try {
            // The table is dropped whether polling succeeded, timed out or failed, and a failed
            // drop still returns the rows.
            Bootstrap.getReportConnection().createStatement().execute(new StringBuilder("drop table IF EXISTS ").append(a_out_tbl).toString());
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}

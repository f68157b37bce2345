/*
 * Shows a small progress popup while a report is exported, keeping the parent shell disabled until
 * it closes. The constructor builds the popup and bar, starts an ExportThread and runs the SWT
 * event loop until the popup is disposed. ExportRunnable calls exportReport on the UI thread and
 * closes the popup when it finishes. exportReport removes old output and picks a report id, and
 * fetchResults runs a database exchange: it creates a temporary table, records a request row in
 * d_report, polls the table for progress and rows, then drops it.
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
 * 顯示報表產生進度視窗, 並刪除舊的輸出檔.
 */
public final class ProgressWindow extends Thread implements Runnable {

    /**
     * Package-visible so ExportRunnable and the painters can close the popup and fetch system
     * colours through these fields.
     */
    Shell shell;
    Display display;

    public ProgressWindow(Shell shell, String excelFile, int format, String[] values) {
        // The parent stays disabled until the loop below ends, and it is re-enabled after the try
        // even when setup throws.
        shell.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(shell, SWT.BORDER | SWT.ON_TOP);
            Monitor[] displays = this.display.getMonitors();
            this.shell.setSize(500, 60);
            // Centres the 500×60 popup on the first monitor: on a 1920×1080 monitor at the origin,
            // x = (1920 - 500) / 2 = 710 and y = (1080 - 60) / 2 = 510. Math.max keeps the offset
            // at zero on a monitor smaller than the popup.
            int x = displays[0].getBounds().x + Math.max(0, (displays[0].getBounds().width - 500) / 2);
            int y = displays[0].getBounds().y + Math.max(0, (displays[0].getBounds().height - 60) / 2);
            this.shell.setBounds(x, y, 500, 60);
            Color color = new Color(this.display, new RGB(0x40, 0x80, 0x80));
            this.shell.setBackground(color);
            this.shell.addPaintListener(new ProgressBorderPainter4(this));
            ProgressBar bar = new ProgressBar(this.shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // The bar sits 6 pixels in from every edge (6 + 488 + 6 = 500, 6 + 48 + 6 = 60),
            // leaving a margin for the blue border.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ProgressTextPainter25(this, bar));
            // The export is posted back through syncExec, so it is carried out while this UI
            // thread processes events, as in the loop below.
            new ExportThread(this, bar, excelFile, format, values).start();
            this.shell.setActive();
            this.shell.open();
            // Runs until ExportRunnable closes the popup; sleep waits for the next event whenever
            // none is pending.
            while (!this.shell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        } catch (Exception e) {
            // Any failure closes the popup quietly, and the inner catch covers a shell that is
            // null or already disposed.
            try {
                this.shell.close();
            } catch (Exception ignore) {
            }
        }
        shell.setEnabled(true);

    }

    static void exportReport(String excelFile, int format, String[] values,
                              ProgressBar bar) {
        bar.setSelection(1);
        // Removes an existing output file and its companion shortcut. The shortcut name replaces
        // ".pdf" with "_viewer.lnk", so "daily.pdf" pairs with "daily_viewer.lnk".
        if (new File(excelFile).getAbsoluteFile().exists()) {
            new File(excelFile).delete();
        }
        if (new File(excelFile.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) {
            new File(excelFile.replace(".pdf", "_viewer.lnk")).delete();
        }
        Vector table = new Vector();
        // Formats 1 to 4 map to ids "d_cmn_detail_1" to "d_cmn_detail_4". Any other format leaves
        // the row list empty, and that empty list still goes to the writer.
        if (format == 1) {
            table = fetchResults("d_cmn_detail_1", values, bar);
        } else if (format == 2) {
            table = fetchResults("d_cmn_detail_2", values, bar);
        } else if (format == 3) {
            table = fetchResults("d_cmn_detail_3", values, bar);
        } else if (format == 4) {
            table = fetchResults("d_cmn_detail_4", values, bar);
        }

        PdfReportWriter.exportReportWithFormat(excelFile, table, bar, 91, 99, "");
    }


    /**
     * Creates a table with an int4 primary key seq and a varchar(800) gvalue, seeded with the row
     * (0, 'begin'). It returns at once if the table exists and swallows every exception, so
     * callers learn of success only by checking for the table.
     */
    private static void createTempTable(String name) {
        try {
            Connection reportConn = Bootstrap.getReportConnection();
            if (DbUtil.tableExists(reportConn, name)) {
                return;
            }
            // Ten slots are joined with empty ones skipped, so only the five filled fragments form
            // the statement.
            String[] def = new String[10];
            for (int i = 0; i < def.length; i++) {
                def[i] = "";
            }
            def[0] = "CREATE TABLE  " + name + " (";
            def[1] = "seq       int4         not null DEFAULT 0 ,";
            def[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
            def[3] = "CONSTRAINT " + name + "_pkey PRIMARY KEY (seq)";
            def[4] = ")";
            String execStr = "";
            for (int i = 0; i < def.length; i++) {
                if (def[i].length() > 0)
                    execStr += def[i];
            }
            reportConn.createStatement().execute(execStr);
            reportConn.createStatement().executeUpdate(
                "insert into " + name + " (seq,gvalue) values (0,'begin')");
        } catch (Exception ex) {
        }
    }

    /**
     * Requests report id fun and returns its gvalue rows in seq order. The Vector comes back empty
     * if the table never appears, the request insert fails, no "end" arrives in time or polling
     * throws.
     */
    private static Vector fetchResults(String fun, String[] values, ProgressBar bar) {
        Vector table = new Vector();


        String tmp = "";
        // Joins values with "@@" as separator and terminator, writing "null" for empty entries:
        // {"A", "", "B"} becomes "A@@null@@B@@".
        for (int i = 0; i < values.length; i++) {
            tmp += (values[i].length() == 0 ? "null" : values[i]) + "@@";
        }
        // The table name is "d_tmp" followed by the current millisecond clock value.
        String name = "d_tmp" + System.currentTimeMillis();
        createTempTable(name);
        long sTime = System.currentTimeMillis();
        long eTime = System.currentTimeMillis();
        int cnt = 0;
        boolean prsdTempl = false;
        // 等待暫存表建立, 最多 10 秒
        while (eTime - sTime <= 10000) {
            // 10 * cnt / 10 equals cnt, so during the wait the bar moves one step per pass (0, 1,
            // 2, ...), about once a second.
            bar.setSelection(10 * cnt++ / 10);
            if (DbUtil.tableExists(Bootstrap.getReportConnection(), name)) {
                prsdTempl = true;
                break;
            }
            try {
                Thread.sleep(1000L);
            } catch (Exception ignore) {
            }
            eTime = System.currentTimeMillis();
        }

        // The bar is set to 10 whether or not the table appeared.
        bar.setSelection(10);


        // The table name closes the parameter string, e.g. "A@@null@@B@@d_tmp…", so the request
        // row carries where results go.
        tmp = tmp + name;
        // The row holds a timestamp, the report id and the parameter string. Auto-commit is turned
        // off around the batch and back on, and turning it back on commits the pending insert.
        try {
            PreparedStatement pmt = Bootstrap.getReportConnection()
                .prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
            pmt.setString(1, DataUtil.getDateTime());
            pmt.setString(2, fun);
            pmt.setString(3, tmp);
            pmt.addBatch();
            Bootstrap.getReportConnection().setAutoCommit(false);
            pmt.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            pmt.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "."
                + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
            // On failure the insert is rolled back and prsdTempl is cleared, so polling is skipped
            // and only the drop below runs.
            DbUtil.rollback(Bootstrap.getReportConnection());
            prsdTempl = false;
        }
        if (prsdTempl) {
            Statement stmt = null;
            try {
                stmt = Bootstrap.getReportConnection().createStatement();
                sTime = System.currentTimeMillis();
                eTime = System.currentTimeMillis();
                // 輪詢暫存表狀態, 直到 "end" 或逾時
                while (eTime - sTime <= 10 * 60 * 1000 - 1000) {
                    String end = "";
                    ResultSet rs = stmt.executeQuery("select * from " + name + " where seq=0");
                    if (rs.next()) {
                        end = rs.getString("gvalue");
                    }
                    rs.close();
                    // On "end", every row with seq >= 1 is collected in seq order and polling
                    // stops.
                    if (end.equals("end")) {
                        ResultSet rs1 = stmt.executeQuery("select * from " + name + " where seq>=1 order by seq");
                        while (rs1.next()) {
                            table.add(rs1.getString("gvalue"));
                        }
                        rs1.close();
                        break;
                    }
                    // "percent50" maps into the bar's 10..99 band as 10 + 50 * 89 / 100 = 54, and
                    // "percent100" gives 99. A non-numeric suffix throws, and the catch below ends
                    // polling.
                    if (end.startsWith("percent") && end.replace("percent", "").length() > 0) {
                        bar.setSelection(10 + Integer.valueOf(end.replace("percent", "")).intValue() * 89 / 100);
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception ignore) {
                    }
                    eTime = System.currentTimeMillis();
                }
            } catch (Exception ex) {
                System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + " : " + ex);
            } finally {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }

        try {
            Statement stmt = Bootstrap.getReportConnection().createStatement();
            // The temp table is dropped on every path, including timeout and failure, and a failed
            // drop is ignored.
            stmt.execute("drop table IF EXISTS " + name);
        } catch (Exception e) {
        }

        return table;
    }


}

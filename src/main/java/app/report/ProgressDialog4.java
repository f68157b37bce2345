/*
 * Shows a progress popup over a disabled parent shell while a report is generated to a file path.
 * The constructor builds a bordered 500×60 shell with a 0–100 bar, starts a ProgressSyncThread and
 * runs the SWT event loop until the shell is disposed; that thread queues a ProgressCompletion2 on
 * the UI thread, which calls generateReport and then closes the shell. generateReport removes old
 * output, gets rows from fetchResults for some ids and passes them to PdfReportWriter.
 * fetchResults creates a temp table, records a request row in d_report, then polls that table's
 * seq 0 status row for progress and completion.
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

public final class ProgressDialog4
    extends Thread
    implements Runnable {

    Shell dialogShell;
    Display display;

    /**
     * Blocks until the dialog shell is disposed, so the caller resumes only after the report run
     * ends or fails; the parent stays disabled meanwhile.
     */
    public ProgressDialog4(Shell shell, String path, int reportId, String params[]) {
        shell.setEnabled(false);
        try {
            display = Display.getDefault();
            dialogShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
            final Monitor monitors[] = display.getMonitors();
            dialogShell.setSize(500, 60);
            // Centers on the first monitor: width 1920 gives x = bounds.x + (1920 - 500) / 2 =
            // bounds.x + 710; a monitor narrower than 500 clamps the offset to 0.
            int x = monitors[0].getBounds().x +
                        Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int y = monitors[0].getBounds().y +
                         Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            dialogShell.setBounds(x, y, 500, 60);
            dialogShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            dialogShell.addPaintListener(new DialogBorderPainter5(this));

            final ProgressBar progressBar;
            (progressBar = new ProgressBar(dialogShell, SWT.HORIZONTAL)).
                setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new ProgressTextPainter37(this, progressBar));
            // Started before the event loop so the job it queues through syncExec is run by
            // readAndDispatch below.
            new ProgressSyncThread(this, progressBar, path, reportId, params).start();
            dialogShell.setActive();
            // Dispatches pending events, sleeps when idle, and exits once ProgressCompletion2
            // closes the shell.
            for (dialogShell.open(); ! (dialogShell.isDisposed()); ) {
                if (! (display.readAndDispatch()))
                    display.sleep();
            }
        }
        catch (Exception e) {
            // Any failure closes the dialog best-effort; a second failure, such as the shell never
            // having been created, is ignored.
            try {
                dialogShell.close();
            }
            catch (Exception ex) {
            }
        }
        shell.setEnabled(true);
    }

    static void generateReport(String path, int reportId, String params[], ProgressBar
                               progressBar) {
        progressBar.setSelection(1);
        // Removes stale output first: the file itself and its sibling link, e.g. out/r.pdf and
        // out/r_viewer.lnk.
        if ( (new File(path)).getAbsoluteFile().exists())
            (new File(path)).delete();
        if ( (new File(path.replace(".pdf", "_viewer.lnk"))).getAbsoluteFile().
            exists()) {
            (new File(path.replace(".pdf", "_viewer.lnk"))).delete();
        }
        Vector<String> vector = new Vector<String>();
        // Only ids 1 and 2 fetch rows, so any other id exports an empty list; id 9 alone passes
        // the format H.
        if (reportId == 1)
            vector = fetchResults("d_other_detail_1", params, progressBar);
        else if (reportId == 2)
            vector = fetchResults("d_other_detail_2", params, progressBar);
        PdfReportWriter.exportReportWithFormat(path, vector,
                                               progressBar, 91, 99, reportId == 9 ?
                                               "H" : "");
        return;
    }

    /**
     * Creates the exchange table unless it already exists and seeds the seq 0 status row with
     * 'begin'; every error is swallowed, so the caller checks for the table itself.
     */
    private static void createTempTable(String tableName) {
        try {
            Connection connection;
            if (DbUtil.tableExists(connection = Bootstrap.getReportConnection(), tableName))
                return;
            // Ten slots with five filled; only non-empty slots are joined, giving CREATE TABLE
            // d_tmp123 (seq ... ,gvalue ... ,CONSTRAINT d_tmp123_pkey PRIMARY KEY (seq)).
            String ddl[] = new String[10];
            for (int i = 0; i < 10; i++)
                ddl[i] = "";

            ddl[0] = (new StringBuilder("CREATE TABLE  ")).append(tableName).append(" (").
                toString();
            ddl[1] = "seq       int4         not null DEFAULT 0 ,";
            ddl[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
            ddl[3] = (new StringBuilder("CONSTRAINT ")).append(tableName).append(
                "_pkey PRIMARY KEY (seq)").toString();
            ddl[4] = ")";
            String sql = "";
            for (int k = 0; k < 10; k++)
                if (ddl[k].length() > 0)
                    sql = (new StringBuilder(String.valueOf(sql))).append(ddl[k]).
                        toString();

            connection.createStatement().execute(sql);
            // Seq 0 is the status row that fetchResults polls; data rows use seq 1 and up.
            connection.createStatement().executeUpdate
                              ((new StringBuilder("insert into ")).append(tableName).
                               append(" (seq,gvalue) values (0,'begin')")
                               .toString());
        }
        catch (Exception e) {
        }
        return;
    }

    /**
     * Returns the gvalue strings of rows with seq >= 1 in seq order once the status row reads end,
     * an empty vector on timeout or failed registration, or whatever was read before an error; the
     * temp table is dropped at the end.
     */
    private static Vector fetchResults(String reportId, String params[], ProgressBar
                                       progressBar) {
        Vector<String> vector = new Vector<String>();
        String paramCode = "";
        // Each param becomes its text, or null when empty, followed by @@: {"A","","B"} gives
        // A@@null@@B@@.
        for (int i = 0; i < params.length; i++)
            paramCode = (new StringBuilder(String.valueOf(paramCode))).append(
                params[i].length() != 0 ? params[i] : "null").append("@@").toString();

        String tmpTable = (new StringBuilder("d_tmp")).append(System.currentTimeMillis()).
            toString();
        createTempTable(tmpTable);
        // If the table never shows within the window, ready stays false, which skips polling below
        // but still drops the table at the end.
        long waitStart = System.currentTimeMillis();
        long waitNow = System.currentTimeMillis();
        int seconds = 0;
        boolean ready = false;
        // wait up to 10 seconds for the temporary table to appear
        do {
            if (waitNow - waitStart > 10000L)
                break;
            // Equals seconds, so the bar shows 0, 1, 2... seconds waited.
            progressBar.setSelection(10 * seconds++ / 10);
            if (!DbUtil.tableExists(Bootstrap.getReportConnection(), tmpTable)) {
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception e) {
                }
                waitNow = System.currentTimeMillis();
            }
            else {
                ready = true;
                break;
            }
        }
        while (true);
        // The request code is the joined params followed by the table name, e.g.
        // A@@null@@B@@d_tmp123, stored in d_report with the report id and time.
        String code = (new StringBuilder(String.valueOf(paramCode))).append(tmpTable).
            toString();
        try {
            PreparedStatement preparedstatement;
            (preparedstatement = Bootstrap.getReportConnection().
             prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)"))
                .setString(1, DataUtil.getDateTime());
            preparedstatement.setString(2, reportId);
            preparedstatement.setString(3, code);
            preparedstatement.addBatch();
            // Auto-commit is switched off only around the batch; if it fails, the catch rolls back
            // and turns it back on for the shared connection.
            Bootstrap.getReportConnection().setAutoCommit(false);
            preparedstatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            preparedstatement.close();
        }
        catch (Exception e) {
            System.err.println( (new StringBuilder(String.valueOf(DbUtil.
                getClassName()))).append(".").append(Thread.currentThread().
                getStackTrace()[1].getMethodName()).append(" : ").append(e).
                                toString());
            DbUtil.rollback(Bootstrap.getReportConnection());
            // A failed registration skips the polling below, so an empty vector is returned.
            ready = false;
        }
        // 10 is the start of the range that the percent updates below fill, 10 to 99.
        progressBar.setSelection(10);
        if (ready) {
            Statement statement = null;
            try {
                statement = Bootstrap.getReportConnection().createStatement();
                long pollStart = System.currentTimeMillis();
                long pollNow = System.currentTimeMillis();
                // poll the status row (seq 0) for up to 2 minutes until it reads "end"
                do {
                    if (pollNow - pollStart > 120000L)
                        break;
                    String status = "";
                    ResultSet resultset;
                    if ( (resultset = statement.executeQuery
                          ( (new StringBuilder(
                        "select * from ")).append(tmpTable).append(" where seq=0").
                        toString())).next())
                        status = resultset.getString("gvalue");
                    resultset.close();
                    // On end, every data row is read in seq order into the vector and polling
                    // stops.
                    if (status.equals("end")) {
                        ResultSet resultset1 = statement.executeQuery
                            ( (new StringBuilder(
                            "select * from ")).append(tmpTable).append(
                            " where seq>=1 order by seq").toString());
                        do {
                            if (!resultset1.next())
                                break;
                            vector.add(resultset1.getString("gvalue"));
                        }
                        while (true);
                        resultset1.close();
                        break;
                    }
                    // A status such as percent50 maps to 10 + 89 * 50 / 100 = 54 in integer math,
                    // and percent100 to 99; a non-numeric remainder throws and ends polling
                    // through the catch.
                    if (status.startsWith("percent") && status.replace("percent", "").
                        length() > 0)
                        progressBar.setSelection(10 + 89 *
                                                 Integer.valueOf(status.replace(
                            "percent", "")).intValue() / 100);
                    try {
                        Thread.sleep(1000L);
                    }
                    catch (Exception e) {
                    }
                    pollNow = System.currentTimeMillis();
                }
                while (true);
            }
            catch (Exception e) {
                System.err.println( (new StringBuilder(
                    String.valueOf(DbUtil.getClassName()))).append(
                    ".").append(Thread.currentThread().getStackTrace()[1]
                               .getMethodName()).append(" : ").append(
                    e).toString());
            }
            finally {
                // The statement is closed even after an error; if it was never created, the
                // resulting exception is ignored.
                try {
                    statement.close();
                }
                catch (Exception e) {
                }
            }
        }
        // Runs whether or not results arrived; errors here are ignored.
        try {
            Bootstrap.getReportConnection().createStatement().execute( (new StringBuilder(
                "drop table IF EXISTS ")).append(tmpTable).toString());
        }
        catch (Exception e) {
        }
        return vector;
    }

}

package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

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
     * Blocks the caller by running its own event loop until the dialog shell is disposed; the
     * parent stays disabled until then, even after an exception.
     */
    public ProgressDialog4(Shell shell, String s, int i, String as[]) {
        shell.setEnabled(false);
        try {
            display = Display.getDefault();
            dialogShell = new Shell(shell, 18432);
            final Monitor monitors[] = display.getMonitors();
            dialogShell.setSize(500, 60);
            // Centers the 500x60 dialog on the first monitor, never placing it left of or above
            // that monitor's origin.
            int debth = monitors[0].getBounds().x +
                        Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int height = monitors[0].getBounds().y +
                         Math.max(0, (monitors[0].getBounds().height - 60) / 2);
            dialogShell.setBounds(debth, height, 500, 60);
            dialogShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            dialogShell.addPaintListener(new DialogBorderPainter5(this));

            final ProgressBar progressBar;
            (progressBar = new ProgressBar(dialogShell, 256)).
                setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new ProgressTextPainter37(this, progressBar));
            // The report is built by a thread that hands the work back to the UI thread through
            // syncExec, so this loop keeps dispatching while it waits.
            new ProgressSyncThread(this, progressBar, s, i, as).start();
            dialogShell.setActive();
            for (dialogShell.open(); ! (dialogShell.isDisposed()); ) {
                if (! (display.readAndDispatch()))
                    display.sleep();
            }
        }
        catch (Exception _ex) {
            try {
                dialogShell.close();
            }
            catch (Exception _ex1) {
            }
        }
        shell.setEnabled(true);
    }

    /**
     * Deletes any old PDF and its viewer shortcut, then fills the data for report 1 or 2. Any
     * other id gives an empty row list, and id 9 selects format "H".
     */
    static void generateReport(String s, int i, String as[], ProgressBar
                               progressBar) {
        progressBar.setSelection(1);
        if ( (new File(s)).getAbsoluteFile().exists())
            (new File(s)).delete();
        if ( (new File(s.replace(".pdf", "_viewer.lnk"))).getAbsoluteFile().
            exists()) {
            (new File(s.replace(".pdf", "_viewer.lnk"))).delete();
        }
        Vector<String> vector = new Vector<String>();
        if (i == 1)
            vector = fetchResults("d_other_detail_1", as, progressBar);
        else if (i == 2)
            vector = fetchResults("d_other_detail_2", as, progressBar);
        PdfReportWriter.exportReportWithFormat(s, vector,
                                               progressBar, 91, 99, i == 9 ?
                                               "H" : "");
        return;
    }

    /**
     * Creates a two-column work table keyed on seq and seeds row 0 with "begin" as its status.
     * Nothing is done if the table exists, and all errors are swallowed.
     */
    private static void createTempTable(String s) {
        try {
            Connection connection;
            if (DbUtil.tableExists(connection = Bootstrap.getReportConnection(), s))
                return;
            String as[] = new String[10];
            for (int i = 0; i < 10; i++)
                as[i] = "";

            as[0] = (new StringBuilder("CREATE TABLE  ")).append(s).append(" (").
                toString();
            as[1] = "seq       int4         not null DEFAULT 0 ,";
            as[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
            as[3] = (new StringBuilder("CONSTRAINT ")).append(s).append(
                "_pkey PRIMARY KEY (seq)").toString();
            as[4] = ")";
            String s1 = "";
            for (int k = 0; k < 10; k++)
                if (as[k].length() > 0)
                    s1 = (new StringBuilder(String.valueOf(s1))).append(as[k]).
                        toString();

            connection.createStatement().execute(s1);
            connection.createStatement().executeUpdate
                              ((new StringBuilder("insert into ")).append(s).
                               append(" (seq,gvalue) values (0,'begin')")
                               .toString());
        }
        catch (Exception _ex) {
        }
        return;
    }

    /**
     * Posts a request row to d_report whose code is each parameter followed by "@@" (empty ones as
     * "null") and then the work table name. It returns the gvalue rows with seq >= 1 once row 0
     * reads "end", or an empty list on timeout.
     */
    private static Vector fetchResults(String s, String as[], ProgressBar
                                       progressBar) {
        Vector<String> vector = new Vector<String>();
        String s1 = "";
        for (int i = 0; i < as.length; i++)
            s1 = (new StringBuilder(String.valueOf(s1))).append(
                as[i].length() != 0 ? as[i] : "null").append("@@").toString();

        // The millisecond suffix makes the table name unique per request, so concurrent reports do
        // not share a table.
        String s2 = (new StringBuilder("d_tmp")).append(System.currentTimeMillis()).
            toString();
        createTempTable(s2);
        long l1 = System.currentTimeMillis();
        long l2 = System.currentTimeMillis();
        int i1 = 0;
        boolean flag = false;
        // wait up to 10 seconds for the temporary table to appear
        do {
            if (l2 - l1 > 10000L)
                break;
            // Equals i1, so the bar shows 0, 1, 2... seconds waited.
            progressBar.setSelection(10 * i1++ / 10);
            if (!DbUtil.tableExists(Bootstrap.getReportConnection(), s2)) {
                try {
                    Thread.sleep(1000L);
                }
                catch (Exception _ex) {
                }
                l2 = System.currentTimeMillis();
            }
            else {
                flag = true;
                break;
            }
        }
        while (true);
        String s3 = (new StringBuilder(String.valueOf(s1))).append(s2).
            toString();
        String s4 = s;
        try {
            PreparedStatement preparedstatement;
            (preparedstatement = Bootstrap.getReportConnection().
             prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)"))
                .setString(1, DataUtil.getDateTime());
            preparedstatement.setString(2, s4);
            preparedstatement.setString(3, s3);
            preparedstatement.addBatch();
            // Auto-commit is switched off only around the batch; if it fails, the catch rolls back
            // and turns it back on for the shared connection.
            Bootstrap.getReportConnection().setAutoCommit(false);
            preparedstatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            preparedstatement.close();
        }
        catch (Exception exception) {
            System.err.println( (new StringBuilder(String.valueOf(DbUtil.
                getClassName()))).append(".").append(Thread.currentThread().
                getStackTrace()[1].getMethodName()).append(" : ").append(exception).
                                toString());
            DbUtil.rollback(Bootstrap.getReportConnection());
            flag = false;
        }
        progressBar.setSelection(10);
        if (flag) {
            Statement statement = null;
            try {
                statement = Bootstrap.getReportConnection().createStatement();
                long l = System.currentTimeMillis();
                long l3 = System.currentTimeMillis();
                // poll the status row (seq 0) for up to 2 minutes until it reads "end"
                do {
                    if (l3 - l > 120000L)
                        break;
                    String s5 = "";
                    ResultSet resultset;
                    if ( (resultset = statement.executeQuery
                          ( (new StringBuilder(
                        "select * from ")).append(s2).append(" where seq=0").
                        toString())).next())
                        s5 = resultset.getString("gvalue");
                    resultset.close();
                    if (s5.equals("end")) {
                        ResultSet resultset1 = statement.executeQuery
                            ( (new StringBuilder(
                            "select * from ")).append(s2).append(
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
                    // A status of "percentN" maps N onto 10..99; e.g. "percent50" gives 10 +
                    // 89*50/100 = 54.
                    if (s5.startsWith("percent") && s5.replace("percent", "").
                        length() > 0)
                        progressBar.setSelection(10 + 89 *
                                                 Integer.valueOf(s5.replace(
                            "percent", "")).intValue() / 100);
                    try {
                        Thread.sleep(1000L);
                    }
                    catch (Exception _ex) {
                    }
                    l3 = System.currentTimeMillis();
                }
                while (true);
            }
            catch (Exception exception1) {
                System.err.println( (new StringBuilder(
                    String.valueOf(DbUtil.getClassName()))).append(
                    ".").append(Thread.currentThread().getStackTrace()[1]
                               .getMethodName()).append(" : ").append(
                    exception1).toString());
            }
            finally {
                try {
                    statement.close();
                }
                catch (Exception _ex) {
                }
            }
        }
        // The work table is always dropped, including after a timeout or an error.
        try {
            Bootstrap.getReportConnection().createStatement().execute( (new StringBuilder(
                "drop table IF EXISTS ")).append(s2).toString());
        }
        catch (Exception _ex) {
        }
        return vector;
    }

}

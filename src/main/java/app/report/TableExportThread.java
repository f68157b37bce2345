/*
 * Background thread that starts a table export and hands all of the work to the display thread
 * through syncExec. The table, progress bar and shell are therefore touched only on the UI thread,
 * while this thread blocks until the export returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class TableExportThread extends Thread
{
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String queryText;
    private final java.sql.Connection connection;
    private final String tableName;
    private final String[] columnNames;
    private final Table table;
    private final String title;

    TableExportThread(Display display, ProgressBar progressBar, Shell shell, String queryText, java.sql.Connection connection, String tableName, String[] columnNames, Table table, String title) {
        this.display=display; this.progressBar=progressBar; this.shell=shell; this.queryText=queryText; this.connection=connection; this.tableName=tableName; this.columnNames=columnNames; this.table=table; this.title=title;
    }

    public final void run()
    {
        // The task receives this thread's fields unchanged; this thread does no export work of its
        // own.
        this.display.syncExec(new TableExportTask(this, this.progressBar, this.shell, this.queryText, this.connection, this.tableName, this.columnNames, this.table, this.title));
    }
}

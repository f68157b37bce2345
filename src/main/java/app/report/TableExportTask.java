/*
 * Performs a spreadsheet export on the UI thread. Rows come either from the visible table or from
 * a database query, ExcelExporter writes them, and the outcome is left in its static succeeded
 * flag. The progress bar is reset, advanced, set to 100 and disposed, and then the shell hosting
 * it is closed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class TableExportTask implements Runnable
{
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String queryText;
    private final java.sql.Connection connection;
    private final String tableName;
    private final String[] columnNames;
    private final Table table;
    private final String title;

    TableExportTask(TableExportThread thread, ProgressBar progressBar, Shell shell, String queryText, java.sql.Connection connection, String tableName, String[] columnNames, Table table, String title) {
        this.progressBar=progressBar; this.shell=shell; this.queryText=queryText; this.connection=connection; this.tableName=tableName; this.columnNames=columnNames; this.table=table; this.title=title;
    }

    public final void run()
    {
        // A disposed bar means the progress window is already gone, so the task only closes the
        // shell and exports nothing.
        if (this.progressBar.isDisposed())
        {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        java.util.Vector rows = new java.util.Vector();
        // If queryText is empty, export the loaded table contents; otherwise query database
        if (this.queryText.length() <= 0)
        {
            String[] header = new String[this.table.getColumns().length];
            for (int i = 0; i < this.table.getColumns().length; i++) header[i] = this.table.getColumns()[i].getText();
            // The header row, built from the column captions, comes first so the sheet starts with
            // titles.
            rows.addElement(header);
            for (int i = 0; i < this.table.getItemCount(); i++)
            {
                // Reading the table fills only the first 80 percent, in integer steps. With 50
                // rows, row 25 sets 25*80/50 = 40. This line runs only inside the loop, so an
                // empty table never divides by zero.
                this.progressBar.setSelection(i * 80 / this.table.getItemCount());
                String[] vals = new String[this.table.getColumns().length];
                for (int j = 0; j < this.table.getColumnCount(); j++) vals[j] = this.table.getItems()[i].getText(j);
                rows.addElement(vals);
            }
        }
        else
        {
            // The query branch gets the bar too, so it can report its own progress.
            rows = ExcelExporter.queryRows(this.connection, this.queryText, this.tableName, this.columnNames, this.progressBar);
        }
        ExcelExporter.succeeded = ExcelExporter.writeSimpleXls(this.title, rows, this.progressBar);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

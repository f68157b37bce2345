/*
 * Does the same steps as ExportTask but through ExcelTransfer: buildQueryRows builds the rows,
 * writeXls writes them under fileName, and the result goes into the static ExcelTransfer.done. It
 * calls the progress bar and shell directly, with no syncExec, so it is only valid when run on
 * their display thread, as ImportThread arranges.
 */
package app.export;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class ImportTask implements Runnable {
    private final ProgressBar progressBar;
    private final String sourcePath;
    private final Vector rows;
    private final Table table;
    private final String fileName;
    private final Shell shell;
    private final Connection connection;

    ImportTask(ImportThread thread, ProgressBar bar, Shell shell, Connection connection,
               String sourcePath, Vector rows, Table table, String fileName) {

        this.progressBar = bar;
        this.shell = shell;
        this.connection = connection;
        this.sourcePath = sourcePath;
        this.rows = rows;
        this.table = table;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // A disposed bar means the dialog is gone, so the shell is closed and the transfer is
        // skipped.
        if (this.progressBar.isDisposed()) {
            this.shell.close();
            return;
        } else {
            // Direct widget calls here and below need the caller to already be on the display
            // thread.
            this.progressBar.setSelection(0);
            Vector cellRows = ExcelTransfer.buildQueryRows(this.connection, this.sourcePath, this.rows, this.table,
                                              this.progressBar);
            ExcelTransfer.done = ExcelTransfer.writeXls(this.fileName, cellRows, this.progressBar);
            this.progressBar.setSelection(100);
            // The bar is disposed before the shell closes, so a later run would take the disposed
            // branch.
            this.progressBar.dispose();
            this.shell.close();
            return;
        }

    }
}

/*
 * Runs one export on the calling thread: it hands the connection, source path, rows, table and
 * progress bar to ExcelExporter.buildCellRows, then writes the returned rows with
 * ExcelExporter.writeWorkbook under fileName. Every widget call goes through display.syncExec, so
 * the slow work stays off the UI thread while the bar and shell change only on their own thread.
 */
package app.export;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Runs on the worker thread; its widget calls go to the thread's display.
 */
final class ExportTask implements Runnable {
    private final Display display;
    private final ProgressBar progressBar;
    private final String sourcePath;
    private final Vector rows;
    private final Table table;
    private final String fileName;
    private final Shell shell;
    private final Connection connection;

    ExportTask(ExportThread thread, ProgressBar bar, Shell shell, Connection connection,
               String sourcePath, Vector rows, Table table, String fileName) {
        // The display comes from the thread object, so widget calls go to whatever display the
        // ExportThread was built with.
        this.display = thread.display;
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
        // A bar that is already disposed means the dialog is gone, so the shell is closed and no
        // export runs.
        if (this.progressBar.isDisposed()) {
            this.display.syncExec(this.shell::close);
            return;
        } else {
            this.display.syncExec(() -> this.progressBar.setSelection(0));
            Vector cellRows = ExcelExporter.buildCellRows(this.connection, this.sourcePath, this.rows, this.table,
                                              this.progressBar);
            // The write result is kept in the static ExcelExporter.done, shared with any code that
            // reads it after the export.
            ExcelExporter.done = ExcelExporter.writeWorkbook(this.fileName, cellRows, this.progressBar);
            // Set to 100, dispose and close run in one syncExec, so they happen together in this
            // order.
            this.display.syncExec(() -> { this.progressBar.setSelection(100); this.progressBar.dispose(); this.shell.close(); });
            return;
        }

    }
}

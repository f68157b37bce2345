/*
 * UI-thread half of a two-part progress run: BatchProgressWorker posts this task through
 * Display.syncExec, and run then brackets one FormDataAccess.queryRecords call with bar updates.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the batch record query with the bar, stores it in FormDataAccess.loadedRows, then closes the shell.
 */
final class BatchProgressTask implements Runnable {
    BatchProgressTask(BatchProgressWorker worker, ProgressBar bar, Shell shell, Connection connection, String query
            , Vector items, String title) {
        this.bar = bar;
        this.shell = shell;
        this.connection = connection;
        this.query = query;
        this.items = items;
        this.title = title;
    }

    @Override
    public final void run() {
        // A bar that is already disposed skips the query entirely, so FormDataAccess.loadedRows
        // keeps whatever it held before and only the shell is closed.
        if (bar.isDisposed()) {
            shell.close();
        } else {
            // The selection is reset to 0 before the query and forced to 100 after it, whatever
            // queryRecords did to the bar in between.
            bar.setSelection(0);
            FormDataAccess.loadedRows = FormDataAccess.queryRecords(connection, query, items, title, bar);
            bar.setSelection(100);
            bar.dispose();
            shell.close();
        }
    }

    private final ProgressBar bar;
    private final Shell shell;
    private final Connection connection;
    private final String query;
    private final Vector items;
    private final String title;
}

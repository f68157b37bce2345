/*
 * Runnable executed on the UI thread through ProgressWorker4's syncExec. It resets the bar, runs
 * DataUtil.queryRows with the bar, publishes the rows in the static DataUtil.results, then sets
 * the bar to 100, disposes it and closes the shell.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressTask implements Runnable {
    ProgressTask(ProgressWorker4 work, ProgressBar bar, Shell shell, Connection connection, String query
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
        // If the bar is gone, the query is skipped, DataUtil.results keeps its previous value and
        // only the shell is closed.
        if (bar.isDisposed()) {
            shell.close();
        } else {
            bar.setSelection(0);
            DataUtil.results = DataUtil.queryRows(connection, query, items, title, bar);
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

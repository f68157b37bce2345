/*
 * Background thread that hands a BatchProgressTask to the display. run builds the task from the
 * captured connection, query, items, title, bar and shell, then waits in syncExec while the task
 * runs on the UI thread.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class BatchProgressWorker extends Thread {
    BatchProgressWorker(Display display, ProgressBar bar, Shell shell, Connection connection, String query
            , Vector items, String title) {
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.connection = connection;
        this.query = query;
        this.items = items;
        this.title = title;
    }

    @Override
    public final void run() {
        // syncExec returns only after the task has run, so this thread ends once the query is done
        // and the shell is closed.
        display.syncExec(new BatchProgressTask(this, bar, shell, connection, query, items, title));
    }

    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Connection connection;
    private final String query;
    private final Vector items;
    private final String title;
}

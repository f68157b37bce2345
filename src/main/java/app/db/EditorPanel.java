package app.db;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Worker thread that hands the row query to the UI thread; the rows go to TableDataAccess.results
 * while the bar moves, then the progress shell is closed.
 */
final class EditorPanel extends Thread {
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Connection connection;
    private final String tableName;
    private final Vector columnStructures;
    private final String where;

    EditorPanel(Display display, ProgressBar progressBar, Shell shell, Connection connection, String tableName, Vector columnStructures, String where) {
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.connection = connection;
        this.tableName = tableName;
        this.columnStructures = columnStructures;
        this.where = where;
    }

    @Override
    public final void run() {
        display.syncExec(new Runnable() {
            public void run() {
                // a bar already disposed means the shell only has to close
                if (!progressBar.isDisposed()) {
                    progressBar.setSelection(0);
                    TableDataAccess.results = TableDataAccess.queryRows(connection, tableName, columnStructures, where, progressBar);
                    progressBar.setSelection(100);
                    progressBar.dispose();
                }
                shell.close();
            }
        });
    }
}

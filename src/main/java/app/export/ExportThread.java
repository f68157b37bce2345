/*
 * Holds the export inputs and, when started, builds an ExportTask from them and calls its run
 * method directly on this thread. Because run is called in place rather than through syncExec, the
 * export work happens in the background, and ExportTask is left to route each widget update to the
 * display thread.
 */
package app.export;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Worker thread that runs the export; ExportTask sends its widget calls to the UI thread.
 */
final class ExportThread extends Thread {
    /**
     * Package-private because ExportTask's constructor reads it from this thread object.
     */
    final Display display;
    private final String fileName;
    private final Shell shell;
    private final ProgressBar progressBar;
    private final String sourcePath;
    private final Vector rows;
    private final Table table;
    private final Connection connection;

    ExportThread(Display display, ProgressBar bar, Shell shell, Connection connection,
                 String sourcePath, Vector rows, Table table, String fileName) {
        this.display = display;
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
        // A direct call, so the task finishes before this thread's run returns and the thread
        // ends.
        new ExportTask(this, this.progressBar, this.shell, this.connection, this.sourcePath,
                                             this.rows, this.table, this.fileName).run();
    }
}

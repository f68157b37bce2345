/*
 * Carries the import inputs unchanged and, when started, wraps them in an ImportTask that is
 * passed to the display. The display thread runs the whole transfer itself and is busy until the
 * task returns. Meanwhile this thread only waits, and it ends once the shell has closed or the
 * task has taken its early exit.
 */
package app.export;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Only forwards the work to the UI thread via syncExec, so the work itself does not run in the
 * background.
 */
final class ImportThread extends Thread {
    private final Display display;
    private final String fileName;
    private final Shell shell;
    private final ProgressBar progressBar;
    private final String sourcePath;
    private final Vector rows;
    private final Table table;
    private final Connection connection;

    ImportThread(Display display, ProgressBar bar, Shell shell, Connection connection,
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
        // syncExec blocks this thread until ImportTask.run has returned on the display thread.
        this.display.syncExec(new ImportTask(this, this.progressBar, this.shell, this.connection, this.sourcePath,
                                             this.rows, this.table, this.fileName));
    }
}

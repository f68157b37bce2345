/*
 * Thread that passes its report settings to a ReportBuilder and runs it on the UI thread through
 * Display.syncExec, so the builder can use SWT widgets directly.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class TableExportWorker extends Thread {
    private final String month;
    private final ProgressBar progressBar;
    private final Table table;
    private final String stationId;
    private final Display display;
    private final String pdfPath;
    private final Shell shell;
    private final int mode;

    TableExportWorker(final Display display, final ProgressBar progressBar, final Shell shell, final String pdfPath, final String stationId, final String month, final int mode, final Table table) {
        super();
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.pdfPath = pdfPath;
        this.stationId = stationId;
        this.month = month;
        this.mode = mode;
        this.table = table;
    }

    @Override
    public final void run() {
        // This thread waits in syncExec until the whole report is built and written, and the UI
        // thread runs the builder when its event loop next dispatches.
        display.syncExec(new ReportBuilder(this, progressBar, shell, pdfPath, stationId, month, mode, table));
    }
}

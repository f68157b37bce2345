/*
 * Background thread whose only work is to hand a DataLoadTask to the display through syncExec, so
 * the load and all widget access run on the UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadThread extends Thread {
    /**
     * Read by DataLoadTask through this thread.
     */
    MonthReportWindow host;

    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;

    DataLoadThread(MonthReportWindow host, Display display, ProgressBar progressBar, Shell shell) {
        this.host = host;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() { this.display.syncExec(new DataLoadTask(this, progressBar, shell)); }
}

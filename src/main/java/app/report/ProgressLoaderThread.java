/*
 * Passes a ReportRunnable holding this thread, the bar and the shell to the UI thread and blocks
 * in syncExec until it ends; owner stays package-visible and is not read here.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressLoaderThread extends Thread {
    ShiftReportView owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;

    ProgressLoaderThread(ShiftReportView owner, Display display, ProgressBar progressBar, Shell shell) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() {
        this.display.syncExec(new ReportRunnable(this, this.progressBar, this.shell));
    }
}

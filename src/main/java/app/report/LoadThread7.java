/*
 * Hands a LoadFinisher, built with this thread, the bar and the loading shell, to the UI thread;
 * syncExec keeps this thread waiting until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread7 extends Thread {
    LoadThread7(TranReportWindow window, Display display, ProgressBar progressBar, Shell loadShell) {
        this.window = window;
        this.display = display;
        this.progressBar = progressBar;
        this.loadShell = loadShell;
    }

    public final void run() {
        this.display.syncExec(new LoadFinisher(this, this.progressBar, this.loadShell));
    }

    /**
     * Package-visible and not read in this class.
     */
    TranReportWindow window;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell loadShell;
}

/*
 * Background thread whose run only hands a ProgressRunnable to display.syncExec. The row load
 * therefore runs on the UI thread while this thread blocks.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread8 extends Thread {
    /**
     * Package-visible so ProgressRunnable can reach the window through thread.owner.
     */
    GunTotalWindow owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;

    ProgressThread8(GunTotalWindow owner, Display display, ProgressBar progressBar, Shell shell) {
        this.owner = owner;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
    }

    public final void run() {
        display.syncExec(new ProgressRunnable(this, progressBar, shell));
    }
}

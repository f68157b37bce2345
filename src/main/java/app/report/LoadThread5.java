/*
 * A thread whose run passes a LoadRunnable to display.syncExec. The row query therefore runs on
 * the UI thread while this thread blocks until it ends. LoadRunnable reads the view field through
 * owner.view.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread5 extends Thread {
    PriceScheduleWindow view;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;

    LoadThread5(PriceScheduleWindow view,Display display,ProgressBar progressBar,Shell shell) {
        this.view = view;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;

    }

    public final void run() {
        display.syncExec(new LoadRunnable(this,progressBar,shell));
    }
}

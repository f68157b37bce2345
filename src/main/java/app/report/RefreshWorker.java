/*
 * Background thread whose only work is to hand a RefreshTask4 to the display with syncExec. The
 * query and the bar updates therefore run on the UI thread, and this thread waits until they
 * finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshWorker extends Thread
{
    TransferGrid owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;

    RefreshWorker(TransferGrid owner, Display display, ProgressBar bar, Shell shell) {
        this.owner = owner;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
    }
    
    public final void run() {
        display.syncExec(new RefreshTask4(this, bar, shell));
    }
}

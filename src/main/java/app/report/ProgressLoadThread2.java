/*
 * A background thread whose only work is to pass DataLoadRunnable to the UI thread with syncExec,
 * so the load runs there and run() returns after it ends.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressLoadThread2 extends Thread {
    /**
     * Package-visible so DataLoadRunnable can read the window from it.
     */
    ShiftReportWindow owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;

    ProgressLoadThread2(ShiftReportWindow owner, Display display, ProgressBar bar, Shell shell) {
        this.owner   = owner;
        this.display = display;
        this.bar     = bar;
        this.shell   = shell;
    }

    @Override
    public final void run() {
        // 資料載入交由 UI 執行緒同步執行
        display.syncExec(new DataLoadRunnable(this, bar, shell));
    }
}

/*
 * A worker thread that only passes a SortColumnUpdater3 to the UI thread with syncExec. The sort
 * and all widget access therefore run there, and run() returns once the sort is done.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread15 extends Thread {
    /**
     * Package-visible so SortColumnUpdater3 can reach the window through owner.owner.
     */
    ColumnSortListener4 owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int index;

    SortThread15(ColumnSortListener4 owner, Display display, ProgressBar bar, Shell shell, Event event, int index) {
        this.owner   = owner;
        this.display = display;
        this.bar     = bar;
        this.shell   = shell;
        this.event   = event;
        this.index   = index;
    }

    @Override
    public final void run() {
        // 排序作業交由 UI 執行緒同步執行
        display.syncExec(new SortColumnUpdater3(this, bar, shell, event, index));
    }
}

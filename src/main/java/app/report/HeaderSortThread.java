/*
 * A background thread whose only work is to hand a ColumnSortTask3 to the UI thread with syncExec,
 * so the table sort itself runs on the UI thread while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class HeaderSortThread extends Thread {
    /**
     * ColumnSortTask3 reads this field to reach the OrderPanel.
     */
    SortActionListener owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int index;

    HeaderSortThread(SortActionListener owner, Display display, ProgressBar bar, Shell shell, Event event, int index) {
        this.owner = owner;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.index = index;
    }

    @Override
    public final void run() {
        this.display.syncExec(new ColumnSortTask3(this, this.bar, this.shell, this.event, this.index));
    }
}

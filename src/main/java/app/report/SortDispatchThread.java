/*
 * Hands a column-header event and column index, together with the progress bar and shell, to a
 * SortDispatchTask run through syncExec. The task therefore runs on the display thread while this
 * thread blocks until it returns. The owner field stays package-visible so the task can reach it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortDispatchThread extends Thread {
    SortColumnListener9 owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortDispatchThread(final SortColumnListener9 owner, final Display display, final ProgressBar bar, final Shell shell,
            final Event event, final int columnIndex) {
        super();
        this.owner = owner;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        this.display.syncExec(new SortDispatchTask(this, this.bar, this.shell, this.event, this.columnIndex));
    }
}

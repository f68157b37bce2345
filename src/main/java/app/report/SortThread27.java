/*
 * Passes the header event, column index, bar and shell to a SortRunnable7 run through syncExec.
 * The sort therefore executes on the display thread, inside SortProgressListener6's event loop,
 * while this thread waits. The owner field is package-visible because SortRunnable7 reaches the
 * view through it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread27 extends Thread {
    SortProgressListener6 owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread27(final SortProgressListener6 owner, final Display display, final ProgressBar bar, final Shell shell,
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
        this.display.syncExec(new SortRunnable7(this, this.bar, this.shell, this.event, this.columnIndex));
    }
}

/*
 * Background thread that hands a SortTask7 to the display with syncExec, so the sort runs on the
 * UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread21 extends Thread {
    /**
     * Package-private so SortTask7 reaches the listener, and through it the window, as
     * owner.owner.
     */
    SortListener owner;
    private final Display display;
    private final ProgressBar bar;
    private final Shell shell;
    private final Event event;
    private final int columnIndex;

    SortThread21(final SortListener SortListener, final Display display, final ProgressBar bar, final Shell shell, final Event event,
            final int column) {
        owner = SortListener;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        columnIndex = column;
    }

    @Override
    public final void run() {
        // syncExec returns only after SortTask7 has run on the UI thread.
        display.syncExec(new SortTask7(this, bar, shell, event, columnIndex));
    }
}

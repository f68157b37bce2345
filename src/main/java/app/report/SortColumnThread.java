/*
 * Background thread that carries the column-header event and column index into a
 * SortColumnRunnable and passes it to display.syncExec, so the sort runs on the UI thread while
 * this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortColumnThread extends Thread {
    /**
     * Read by SortColumnRunnable, which goes one level further to reach the window being sorted.
     */
    ProgressShellListener owner;

    private final Display display;

    private final ProgressBar progressBar;

    private final Shell shell;

    private final Event event;

    private final int columnIndex;

    SortColumnThread(ProgressShellListener owner, Display display, ProgressBar progressBar, Shell shell, Event event,
            int columnIndex) {
        this.owner=owner;
        this.display=display;
        this.progressBar=progressBar;
        this.shell=shell;
        this.event=event;
        this.columnIndex=columnIndex;
    }

    @Override
    public final void run() {
        display.syncExec(new SortColumnRunnable(this,progressBar,shell,event,columnIndex));
    }
}

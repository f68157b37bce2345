package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Background thread of ProgressDialogListener's column sort: the sort itself runs on the UI
 * thread in SortColumnTask6, which closes the progress shell when done.
 */
final class SortProgressThread2 extends Thread {
    ProgressDialogListener owner;

    private final Display display;

    private final ProgressBar bar;

    private final Shell shell;

    private final Event event;

    private final int index;

    SortProgressThread2(ProgressDialogListener owner, Display display, ProgressBar bar, Shell shell, Event event, int index) {
        this.owner = owner;
        this.display = display;
        this.bar = bar;
        this.shell = shell;
        this.event = event;
        this.index = index;
    }

    @Override
    public final void run() {
        // syncExec blocks this thread until SortColumnTask6 has finished on the UI thread. The
        // thread therefore ends only after the sort and the shell closing are done.
        this.display.syncExec(new SortColumnTask6(this, this.bar, this.shell, this.event, this.index));
    }
}

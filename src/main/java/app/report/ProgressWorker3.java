/*
 * Background thread that only hands a SortColumnTask4, built from its fields, to Display.syncExec,
 * so the task runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressWorker3 extends Thread {
    private final Display display;
    private final Event event;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final int mode;
    ProgressListener2 parent;

    ProgressWorker3(final ProgressListener2 progressListener2, final Display display, final ProgressBar progressBar, final Shell shell, final Event event, final int mode) {
        super();
        parent = progressListener2;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.event = event;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // syncExec blocks until the task returns, and the popup's event loop dispatches it
        // meanwhile.
        display.syncExec(new SortColumnTask4(this, progressBar, shell, event, mode));
    }
}

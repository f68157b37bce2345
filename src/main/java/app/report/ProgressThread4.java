/*
 * Thread that wraps its display, progress bar, popup shell and caption into a ProgressTask2 and
 * runs it through the display's syncExec. That task executes on the UI thread while this thread
 * blocks until it returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread4 extends Thread {

    private final Display display;
    private final ProgressBar progressBar;
    private final Shell popupShell;
    private final String caption;

    ProgressThread4(Display display, ProgressBar progressBar, Shell popupShell,
                    String caption) {
        this.display = display;
        this.progressBar = progressBar;
        this.popupShell = popupShell;
        this.caption = caption;
    }

    @Override
    public final void run() {
        this.display.syncExec(
            new ProgressTask2(this, this.progressBar, this.popupShell,
                               this.caption));
    }
}

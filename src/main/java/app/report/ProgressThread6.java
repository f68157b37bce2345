/*
 * Hands a ReportLoadTask to the display's syncExec. The loading therefore runs on the UI thread
 * while this background thread waits for it to finish, and the task reads owner to reach the form.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread6 extends Thread {
    PosForm owner;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;

    ProgressThread6(PosForm posForm, Display display, ProgressBar bar, Shell shell) {
        this.owner = posForm;
        this.display = display;
        this.progressBar = bar;
        this.shell = shell;
    }

    public final void run() {
        display.syncExec(new ReportLoadTask(this, this.progressBar, this.shell));
    }
}

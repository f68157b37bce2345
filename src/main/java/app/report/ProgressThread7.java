/*
 * Thread whose whole work is to pass a ProgressUpdater3 to the display with syncExec. The row
 * query and the progress-bar updates therefore run on the UI thread, while this thread blocks
 * until they finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread7 extends Thread
{
    private final ProgressBar progressBar;
    private final Shell shell;
    private final Display display;
    /**
     * Package-visible so that ProgressUpdater3 can reach the window's queryRows and rows.
     */
    CustomerStrdWindow window;
    
    ProgressThread7(final CustomerStrdWindow window, final Display display, final ProgressBar progressBar, final Shell shell) {
        this.window=window;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
    }
    
    @Override
    public final void run() {
        this.display.syncExec(new ProgressUpdater3(this, this.progressBar, this.shell));
    }

}

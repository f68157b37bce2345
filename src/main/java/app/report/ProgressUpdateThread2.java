/*
 * A background thread whose only work is to pass a ProgressUpdateTask2 to the display with
 * syncExec. The loading and progress updates therefore run on the UI thread, and this thread waits
 * until the task returns.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdateThread2 extends Thread
{
    /**
     * Package-visible because the task stores the loaded rows through owner.window.
     */
    SummaryPanel window;
    private final Display display;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String className;

    ProgressUpdateThread2(final SummaryPanel window, final Display display, final ProgressBar progressBar, final Shell shell, final String className)
    {
        this.window = window;
        this.display = display;
        this.progressBar = progressBar;
        this.shell = shell;
        this.className = className;
    }

    @Override
	public final void run()
    {
        this.display.syncExec(new ProgressUpdateTask2(this, this.progressBar, this.shell, this.className));
    }
}

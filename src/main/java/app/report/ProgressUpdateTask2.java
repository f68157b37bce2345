/*
 * Runs on the UI thread to load a shift's summary rows while driving a progress bar. It stores the
 * result in the owning thread's panel, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdateTask2 implements Runnable
{
    private ProgressUpdateThread2 owner;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final String className;

    ProgressUpdateTask2(final ProgressUpdateThread2 owner, final ProgressBar progressBar, final Shell shell, final String className)
    {
        this.owner = owner;
        this.progressBar = progressBar;
        this.shell = shell;
        this.className = className;
    }

    @Override
	public final void run()
    {
        // If the bar is already disposed, nothing is loaded and only the shell is closed.
        if (this.progressBar.isDisposed())
        {
            this.shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        // buildSummaryRows receives the bar itself, and its result replaces the panel's rows.
        this.owner.window.rows = SummaryPanel.buildSummaryRows(this.progressBar, this.className);
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        this.shell.close();
    }
}

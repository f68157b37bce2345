/*
 * Runs on the SWT UI thread, posted by ProgressThread2, to finish the progress display. If the bar
 * still exists, it resets the bar, calls PdfReportWriter.createInternetShortcut with the file path
 * and the bar, sets the bar to 100 and disposes it. The shell is closed in both cases.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressCompleteRunnable implements Runnable
{
	final private ProgressBar bar;
	final private Shell shell;
	final private String filePath;

	ProgressCompleteRunnable(final ProgressThread2 progressThread, final ProgressBar bar, final Shell shell, final String filePath)
	{
		this.bar = bar;
		this.shell = shell;
		this.filePath = filePath;
	}

	@Override
	public final void run()
	{
		// A disposed bar cannot be updated, so only the shell is closed.
		if (this.bar.isDisposed()) 
		{
			this.shell.close();
		}
		else
		{
			this.bar.setSelection(0);
			PdfReportWriter.createInternetShortcut(this.filePath, 
					this.bar);
			this.bar.setSelection(100);
			this.bar.dispose();
			this.shell.close();
		}
	}
}

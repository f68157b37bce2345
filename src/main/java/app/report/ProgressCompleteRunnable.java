package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs on the UI thread; it writes the file, then always closes the shell.
 */
final class ProgressCompleteRunnable implements Runnable
{
	final private ProgressBar paramProgressBar;
	final private Shell paramShell;
	final private String filePath;

	ProgressCompleteRunnable(final ProgressThread2 progressThread, final ProgressBar paramProgressBar, final Shell paramShell, final String filePath)
	{
		this.paramProgressBar = paramProgressBar;
		this.paramShell = paramShell;
		this.filePath = filePath;
	}

	@Override
	public final void run()
	{
		// If the bar was already disposed, nothing is written and only the shell is closed.
		if (this.paramProgressBar.isDisposed()) 
		{
			this.paramShell.close();
		}
		else
		{
			this.paramProgressBar.setSelection(0);
			// The bar is passed in so the writer can move it between 0 and 100.
			PdfReportWriter.createInternetShortcut(this.filePath, 
					this.paramProgressBar);
			this.paramProgressBar.setSelection(100);
			this.paramProgressBar.dispose();
			this.paramShell.close();
		}
	}
}

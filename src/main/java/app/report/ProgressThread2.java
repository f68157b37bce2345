package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Worker thread whose whole job runs back on the UI thread through syncExec, so run blocks until
 * that job finishes.
 */
final class ProgressThread2 extends Thread
{
	final private Display paramDisplay;
	final private ProgressBar paramProgressBar;
	final private Shell paramShell;
	final private String filePath;

	ProgressThread2(final Display paramDisplay, final ProgressBar paramProgressBar, final Shell paramShell, 
			final String filePath)
	{
		this.paramDisplay = paramDisplay;
		this.paramProgressBar = paramProgressBar;
		this.paramShell = paramShell;
		this.filePath = filePath;
	}

	@Override
	public final void run()
	{
		// syncExec is required because the runnable touches widgets, which SWT allows only on the
		// display thread.
		this.paramDisplay.syncExec(new ProgressCompleteRunnable(this, this.paramProgressBar , this.paramShell, filePath));

	}
}

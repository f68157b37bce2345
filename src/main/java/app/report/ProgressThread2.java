/*
 * A background thread that, once started, hands a ProgressCompleteRunnable to the Display. SWT
 * widgets may only be touched on the UI thread, so the bar and shell work happens there.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread2 extends Thread
{
	final private Display display;
	final private ProgressBar bar;
	final private Shell shell;
	final private String filePath;

	ProgressThread2(final Display display, final ProgressBar bar, final Shell shell, 
			final String filePath)
	{
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.filePath = filePath;
	}

	@Override
	public final void run()
	{
		// syncExec blocks until the UI thread has run the runnable, so this thread ends only after
		// the shell has been closed.
		this.display.syncExec(new ProgressCompleteRunnable(this, this.bar , this.shell, filePath));

	}
}

/*
 * Runs on the UI thread through syncExec: it replaces the report's summary rows with the result of
 * querySummary, moving the bar from 0 to 100, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final 
class
LoadTask9 implements Runnable
{
	private LoadThread10 thread;
	
	private final ProgressBar bar;
	private final Shell shell;

	LoadTask9(LoadThread10 thread, ProgressBar bar, Shell shell)
	{
		this.thread = thread;		
		this.bar = bar;
		this.shell = shell;
	}

	public final void run()	
	{
		// A disposed bar still leads to closing the shell, because closing it ends the event loop
		// in loadSummary that is waiting for this task.
		if (bar.isDisposed()) {
			shell.close();
			return;
		}

		bar.setSelection(0);
		thread.owner.summaryRows = thread.owner.querySummary(bar);
		bar.setSelection(100);

		bar.dispose();
		shell.close();
	}
}

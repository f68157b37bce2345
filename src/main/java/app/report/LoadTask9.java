package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs querySummary on the UI thread and then closes the loading window.
 */
final 
class
LoadTask9 implements Runnable
{
	private LoadThread10 tt;
	
	private final ProgressBar bar;
	private final Shell shell;

	LoadTask9(LoadThread10 t, ProgressBar b, Shell s)
	{
		tt = t;		
		bar = b;
		shell = s;
	}

	public final void run()	
	{
		if (bar.isDisposed()) {
			shell.close();
			return;
		}

		bar.setSelection(0);
		tt.owner.summaryRows = tt.owner.querySummary(bar);
		bar.setSelection(100);

		bar.dispose();
		// Closing the shell ends the loop in loadSummary, which then returns the rows.
		shell.close();
	}
}

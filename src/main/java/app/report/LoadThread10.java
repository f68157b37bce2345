/*
 * Worker thread that passes a LoadTask9 to display.syncExec and blocks until the UI thread has run
 * it, so the query itself runs on the UI thread, driven by the event loop in loadSummary.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final 
class
LoadThread10 extends Thread
{
	TransactionReport2 owner;

	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	LoadThread10(TransactionReport2 owner, Display display, ProgressBar bar, Shell shell)
	{
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	public final
	void
	run()
	{
		LoadTask9 updateProgressTask = new LoadTask9(this, bar, shell);
		display.syncExec(updateProgressTask);
	}
}

/*
 * A background thread that hands a LoadTask8 to the display's syncExec, so the load runs on the UI
 * thread while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

//整理明細表執行緒
final class LoadThread9 extends Thread {

	/**
	 * LoadTask8 reads this to reach the window's rows and selection fields.
	 */
	CreditDetailWindow owner;

	private final Display display;

	private final ProgressBar progressBar;

	private final Shell shell;

	LoadThread9(CreditDetailWindow owner, Display display,
			ProgressBar progressBar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
	}

	public final void run() {
		display.syncExec(new LoadTask8(this, progressBar, shell));
	}
}

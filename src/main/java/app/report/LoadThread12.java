/*
 * Hands LoadRunnable3 to display.syncExec, so the load itself runs on the UI thread while this
 * thread only waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread12 extends Thread {

	private final Display display;

	private final ProgressBar progressBar;
	private final Shell shell;
	/**
	 * LoadRunnable3 reads this field to reach the window it loads into.
	 */
	SalesWindow owner;

	LoadThread12(SalesWindow salesWindow, Display display, ProgressBar progressBar1, Shell shell) {
		super();

		owner            = salesWindow;
		this.display       = display;
		this.progressBar = progressBar1;
		this.shell       = shell;
	}

	public final void run() {
		display.syncExec(new LoadRunnable3(this, progressBar, shell));
	}
}

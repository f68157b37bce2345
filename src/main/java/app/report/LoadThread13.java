/*
 * Thread that only hands a LoadRunnable4 to display.syncExec, so the row query runs on the UI
 * thread while this thread blocks until it finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread13 extends Thread {
	ShiftTableWindow owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;

	LoadThread13(ShiftTableWindow owner, Display display, ProgressBar progressBar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		this.display.syncExec(new LoadRunnable4(this, this.progressBar, this.shell));
	}
}

/*
 * Runs on the UI thread: it resets the bar, has the owner query its rows while the query reports
 * progress on the bar, and stores the result.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadTask10 implements Runnable {
	private LoadThread14 thread;

	private final ProgressBar bar;

	private final Shell shell;

	LoadTask10(LoadThread14 thread, ProgressBar bar,
			Shell shell) {
		this.thread = thread;
		this.bar = bar;
		this.shell = shell;
	}

	public final void run() {
		// When the bar is already disposed, only the shell is closed and no query runs.
		if (bar.isDisposed()) {
			shell.close();
		}
		else {
			bar.setSelection(0);
			thread.owner.rows = thread.owner.queryRows(bar);
			bar.setSelection(100);
			bar.dispose();
			shell.close();
		}
	}
}

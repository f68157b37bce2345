/*
 * Reloads the owner's rows through queryRows while driving the progress bar, then closes the
 * progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshRunnable implements Runnable {

	private final ProgressBar progressBar;
	private final Shell shell;
	private RefreshThread2 thread;

	RefreshRunnable(RefreshThread2 t, ProgressBar bar, Shell shell) {
		this.thread = t;
		this.progressBar = bar;
		this.shell = shell;
	}

	public final void run() {
		// If the bar is already gone, the query is skipped and only the shell is closed.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		this.thread.owner.rows = this.thread.owner.queryRows(progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

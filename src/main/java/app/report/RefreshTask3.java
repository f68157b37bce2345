/*
 * Reloads the view's rows on the UI thread while a progress bar tracks the query, then disposes
 * the bar and closes its shell. If the bar is already disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshTask3 implements Runnable {
	private final ProgressBar progressBar;
	private final Shell shell;
	private RefreshThread4 refreshThread;

	RefreshTask3(RefreshThread4 thread, ProgressBar bar, Shell shell) {
		this.refreshThread = thread;
		this.progressBar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);

		refreshThread.view.rows = refreshThread.view.queryRows(progressBar);

		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();

	}

}

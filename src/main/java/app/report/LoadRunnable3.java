/*
 * Runs the window's row query on the UI thread, passing it the progress bar. The result goes into
 * owner.rows, and the progress shell is then closed, or closed at once if the bar is already
 * disposed.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadRunnable3 implements Runnable {

	private LoadThread12 thread;
	private final ProgressBar progressBar;
	private final Shell shell;

	LoadRunnable3(LoadThread12 loadthread12, ProgressBar progressBar1, Shell shell) {
		thread      = loadthread12;
		progressBar = progressBar1;
		this.shell    = shell;
	}

	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);
		// The bar is handed to queryRowsWithTotal so the query can advance it while it runs.
		thread.owner.rows = thread.owner.queryRowsWithTotal(progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();

		shell.close();
	}
}

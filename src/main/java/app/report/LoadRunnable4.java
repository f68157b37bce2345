/*
 * Loads the window's rows on the UI thread, passing the progress bar to queryRows so it can report
 * progress, then disposes the bar and closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadRunnable4 implements Runnable {
	private LoadThread13 loadThread;
	private final ProgressBar progressBar;
	private final Shell shell;

	LoadRunnable4(LoadThread13 loadThread, ProgressBar progressBar, Shell shell) {
		this.loadThread = loadThread;
		this.progressBar = progressBar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		// If the bar is already disposed, only the shell is closed and no rows are loaded.
		if (progressBar.isDisposed()) {
			shell.close();
		} else {
			progressBar.setSelection(0);
			loadThread.owner.rows = loadThread.owner.queryRows(progressBar);
			progressBar.setSelection(100);
			progressBar.dispose();
			shell.close();
		}
	}
}

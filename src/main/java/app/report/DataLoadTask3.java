/*
 * Runs on the UI thread to fill the tank monitor's rows through queryRows, passing it the progress
 * bar, then disposes the bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadTask3 implements Runnable {
	private DataLoadThread3 loader;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	DataLoadTask3(DataLoadThread3 aLoadThread, ProgressBar aProgressBar, Shell aShell) {
		loader = aLoadThread;
		progressBar = aProgressBar;
		shell = aShell;
	}
	
	public final void run() {
		// If the bar is already disposed, the shell is just closed and no query runs.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		loader.owner.rows = loader.owner.queryRows(progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

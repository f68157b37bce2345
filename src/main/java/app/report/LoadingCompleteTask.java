/*
 * Runs on the UI thread, handed over by LoadingThread. It fills the frame's shift records while
 * moving the progress bar from 0 to 100, then disposes the bar and closes the loading shell. If
 * the bar is already disposed, it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadingCompleteTask implements Runnable {
	private LoadingThread owner;
	private final ProgressBar progressBar;
	private final Shell shell;

	LoadingCompleteTask(LoadingThread t, ProgressBar bar, Shell shell) {
		this.owner = t;
		this.progressBar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
		} else {
			progressBar.setSelection(0);
			owner.owner.shiftRecords = TankTestFrame.loadShiftSummaries(progressBar);
			progressBar.setSelection(100);
			progressBar.dispose();

			shell.close();
		}
	}
}

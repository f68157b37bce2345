/*
 * Runs on the UI thread to reload the view's shift rows. It sets the bar to 0 before the load and
 * 100 after, then disposes the bar and closes the progress shell. If the bar is already disposed,
 * it only closes the shell.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshRunnable2 implements Runnable {
	
	private final ProgressBar progressBar;
	private final Shell shellClose;
	private SyncRefreshThread thread;

	RefreshRunnable2(final SyncRefreshThread thread, final ProgressBar progressBar, final Shell shellClose) {
		this.thread = thread;
		this.progressBar = progressBar;
		this.shellClose = shellClose;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			shellClose.close();
		} else {
			progressBar.setSelection(0);
			thread.view.shiftRows = thread.view.loadShiftNames(progressBar);
			progressBar.setSelection(100);
			progressBar.dispose();
			shellClose.close();
		}
	}
}

/*
 * Performs the card query on the UI thread: the bar is reset to 0, owner.queryCards fills the
 * owner's cards using the bar, and the bar is then set to 100 and disposed before the progress
 * shell closes.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressUpdater implements Runnable {
	private ProgressThread progressThread;
	private final ProgressBar bar;
	private final Shell shell;

	ProgressUpdater(ProgressThread thread, ProgressBar bar, Shell shell) {
		this.progressThread = thread;
		this.bar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		// If the bar is already disposed, the query is skipped and only the shell is closed.
		if (bar.isDisposed()) {
			shell.close();
			return;
		}
		bar.setSelection(0);
		progressThread.owner.cards = progressThread.owner.queryCards(bar);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}

/*
 * A background thread whose only work is to pass LoadingCompleteTask to the display with syncExec,
 * so the loading runs on the UI thread while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadingThread extends Thread {
	TankTestFrame owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;

	LoadingThread(TankTestFrame owner, Display display, ProgressBar progressBar, Shell shell) {
		this.owner =owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		display.syncExec(new LoadingCompleteTask(this, progressBar, shell));
	}
}

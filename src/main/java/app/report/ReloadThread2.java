/*
 * Runs a ShiftSyncTask through syncExec, blocking until it finishes on the display's
 * user-interface thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReloadThread2 extends Thread {

	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String file;
	/**
	 * Left package-visible so the task, which receives this thread, can reach the window.
	 */
	DetailQueryWindow owner;

	ReloadThread2(DetailQueryWindow g, Display display, ProgressBar bar, Shell shell, String file) {
		this.owner = g;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
		this.file = file;
	}

	public final void run() {
		display.syncExec(new ShiftSyncTask(this, progressBar, shell, file));
	}
}

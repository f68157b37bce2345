/*
 * A background thread whose only work is a blocking syncExec of ProgressCompletionTask, so row
 * loading and progress updates run on the UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressWorkerThread
extends Thread {
	/**
	 * Package-visible so that ProgressCompletionTask can reach the window whose rows it fills.
	 */
	TankTableWindow window;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	
	ProgressWorkerThread(TankTableWindow tankTableWindow, Display display, ProgressBar progressBar, Shell shell) {
		this.window = tankTableWindow;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
	}
	
	@Override
	public final void run() {
		this.display.syncExec(new ProgressCompletionTask(this, this.progressBar, this.shell));
	}
}

/*
 * Runs a RefreshRunnable through syncExec, which blocks this thread until the runnable has
 * finished on the display's user-interface thread, so the row query itself runs there rather than
 * on this thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshThread2 extends Thread {

	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	DetailQueryWindow owner;

	RefreshThread2(DetailQueryWindow g, Display display, ProgressBar bar, Shell shell) {
		this.owner = g;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
	}

	public final void run() {
		display.syncExec(new RefreshRunnable(this, progressBar, shell));
	}
}

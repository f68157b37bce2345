/*
 * Runs the card query for a background thread by handing a ProgressUpdater to Display.syncExec.
 * The query and all widget updates therefore execute on the UI thread, while this thread waits
 * until they finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressThread extends Thread {
	StoredCardWindow owner;
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;

	ProgressThread(StoredCardWindow owner, Display display, ProgressBar bar, Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	@Override
	public final void run() {
		display.syncExec(new ProgressUpdater(this, bar, shell));
	}
}

/*
 * Background thread whose only work is to pass a LoadTask10 to syncExec, so the row query and the
 * bar updates run on the UI thread while this thread waits.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadThread14 extends Thread {
	private final Display display;

	private final ProgressBar bar;

	private final Shell shell;

	/**
	 * LoadTask10 reaches the window through this field to store the queried rows.
	 */
	SalesWindow2 owner;

	LoadThread14(SalesWindow2 owner, Display display, ProgressBar bar,
                        Shell shell) {
		this.owner = owner;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	public final void run() {
		display.syncExec(new LoadTask10(this, bar, shell));
	}

}

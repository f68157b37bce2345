/*
 * Passes the click event and column index to a SortColumnUpdater4 run through syncExec, blocking
 * until the sort finishes on the user-interface thread.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread24 extends Thread {

	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int index;
	/**
	 * Package-visible because SortColumnUpdater4 reaches the window through this field.
	 */
	SortColumnListener7 owner;

	SortThread24(SortColumnListener7 h, Display display, ProgressBar bar, Shell shell, Event event, int index) {
		this.owner = h;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	public final void run() {
		display.syncExec(new SortColumnUpdater4(this, progressBar, shell, event, index));
	}
}

/*
 * Background thread that passes SortRunnable8 to display.syncExec. The sort then runs on the UI
 * thread, dispatched by SortHandler3's event loop, while this thread waits for it to finish.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread28 extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	/**
	 * SortRunnable8 reads this field to reach the handler and through it the window being sorted.
	 */
	SortHandler3 handler;
	private final int column;

	SortThread28(SortHandler3 sortHandler, Display display, ProgressBar progressBar, Shell shell, Event event, int column) {
		super();
		handler = sortHandler;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.column = column;
	}

	public final void run() {
		display.syncExec(new SortRunnable8(this, progressBar, shell, event, column));
	}
}

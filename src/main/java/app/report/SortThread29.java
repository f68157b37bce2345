/*
 * Background thread that only runs a SortRunnable9 through display.syncExec, passing it the
 * clicked column's event and sort index; this thread waits while the UI thread performs the sort.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortThread29 extends Thread {
	SortClickListener3 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int sortIndex;

	SortThread29(SortClickListener3 owner, Display display, ProgressBar progressBar, Shell shell, Event event,
			int sortIndex) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.sortIndex = sortIndex;
	}

	@Override
	public final void run() {
		this.display.syncExec(new SortRunnable9(this, this.progressBar, this.shell, this.event, this.sortIndex));
	}
}

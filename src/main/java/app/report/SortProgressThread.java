/*
 * Runs a SortColumnTask7 for the clicked column on the SWT UI thread through syncExec. It passes
 * on the progress bar, the dialog shell and the header event it was given.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortProgressThread extends Thread {
	SortColumnListener3 owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell progressShell;
	private final Event event;
	private final int columnIndex;

	SortProgressThread(SortColumnListener3 listener, Display display,
			ProgressBar progressBar, Shell progressShell, Event event,
			int columnIndex) {
		this.owner = listener;
		this.display = display;
		this.progressBar = progressBar;
		this.progressShell = progressShell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void run() {
		// syncExec blocks this background thread until the task has finished on the UI thread.
		this.display.syncExec(new SortColumnTask7(this,
				this.progressBar, this.progressShell, this.event,
				this.columnIndex));
	}
}

/*
 * Worker thread that hands column sorting to the UI thread: run posts a ColumnSortTask2 with
 * syncExec and blocks until it finishes. The task receives this thread, through which it can reach
 * viewHolder.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ColumnSortThread2 extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
	SortColumnListener8 viewHolder;

	ColumnSortThread2(SortColumnListener8 listener, Display display, ProgressBar bar, Shell shell, Event event,
			int i) {
		viewHolder = listener;
		this.display = display;
		this.progressBar = bar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = i;
	}

	@Override
	public final void run() {
		display.syncExec(new ColumnSortTask2(this, progressBar, shell, event, columnIndex));
	}

}

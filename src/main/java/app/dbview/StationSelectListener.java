package app.dbview;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Worker thread that hands the column sort to the UI thread.
 */
final class StationSelectListener extends Thread {
	DateTimeRefreshTask owner;
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	/**
	 * The event and column index are kept so the sort runs on the UI thread with the arguments of
	 * the triggering click.
	 */
	StationSelectListener(DateTimeRefreshTask owner, Display display, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
		this.owner = owner;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void run() {
		// blocks until the sort, which runs on the UI thread, is done
		display.syncExec(new ColumnSortRunnable(this, progressBar, shell, event, columnIndex));
	}
}

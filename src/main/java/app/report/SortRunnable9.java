/*
 * Runs a column sort on the UI thread. It picks the sort direction from the clicked header and
 * sorts the window's rows through DbUtil while the progress bar is updated. It then sets the
 * table's sort indicator and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable9 implements Runnable {
	private SortThread29 sortThread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int sortIndex;

	SortRunnable9(SortThread29 sortThread, ProgressBar progressBar, Shell shell, Event event, int sortIndex) {
		this.sortThread = sortThread;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.sortIndex = sortIndex;
	}

	@Override
	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);
		TableColumn sortColumn = sortThread.owner.owner.table.getSortColumn();
		TableColumn clickedColumn = (TableColumn) (((Object) event.widget));
		sortThread.owner.owner.dir = sortThread.owner.owner.table.getSortDirection();
		// Clicking the current sort column flips 128 (SWT.UP) to 1024 (SWT.DOWN) and any other
		// value to 128; clicking a new column always starts ascending.
		if (sortColumn == clickedColumn) {
			sortThread.owner.owner.dir = sortThread.owner.owner.dir == 128 ? 1024 : 128;
		} else {
			sortThread.owner.owner.table.setSortColumn(clickedColumn);
			sortThread.owner.owner.dir = 128;
		}

		// The sorted list replaces the owner's rows; the table itself is redrawn by
		// SortClickListener3 once the shell has closed.
		sortThread.owner.owner.rows = DbUtil.sortRows(sortThread.owner.owner.rows, sortIndex,
				sortThread.owner.owner.dir, progressBar);
		sortThread.owner.owner.table.setSortDirection(sortThread.owner.owner.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

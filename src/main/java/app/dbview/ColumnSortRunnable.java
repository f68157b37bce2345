/*
 * Re-sorts the shared table rows when a column header is clicked, then closes the progress shell
 * it was given. Clicking the current sort column flips the direction, and any other column becomes
 * the sort column in ascending order.
 */
package app.dbview;

import app.report.DbUtil;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnSortRunnable implements Runnable {
	private StationSelectListener parent;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	ColumnSortRunnable(StationSelectListener listener, ProgressBar progressBar, Shell shell,
			Event event, int columnIndex) {
		this.parent = listener;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void run() {
		// If the progress bar is already disposed, only the shell is closed and nothing is sorted.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		TableColumn currentSort = parent.owner.owner.table.getSortColumn();
		TableColumn clickedColumn = (TableColumn) event.widget;
		parent.owner.owner.dir = parent.owner.owner.table.getSortDirection();

		if (currentSort == clickedColumn) {
			// 128 and 1024 are SWT.UP and SWT.DOWN, so repeat clicks toggle between them; a NONE
			// direction becomes UP.
			parent.owner.owner.dir = (parent.owner.owner.dir == 128 ? 1024 : 128);
		} else {
			parent.owner.owner.table.setSortColumn(clickedColumn);
			parent.owner.owner.dir = 128;
		}

		// The direction is settled before sorting because sortRows takes it as an argument; the
		// header indicator is set only after the rows are replaced.
		parent.owner.owner.rows = DbUtil.sortRows(parent.owner.owner.rows, this.columnIndex,
				parent.owner.owner.dir, progressBar);
		parent.owner.owner.table.setSortDirection(parent.owner.owner.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

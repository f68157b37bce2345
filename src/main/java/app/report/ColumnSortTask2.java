/*
 * Runs a column sort on the UI thread behind a progress bar, then closes the progress shell.
 * Clicking the column that is already sorted flips the direction; clicking another column makes it
 * the sort column in ascending order. The owning view's rows are replaced by the sorted result,
 * and the table's sort indicator is set to match.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnSortTask2 implements Runnable {
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
	private ColumnSortThread2 sortThread;

	ColumnSortTask2(ColumnSortThread2 thread, ProgressBar bar, Shell shell, Event event, int columnIndex) {
		this.sortThread = thread;
		this.progressBar = bar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void run() {
		// If the progress window has already been torn down, only the shell is closed and the sort
		// is skipped.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);

		var old_column = sortThread.viewHolder.owner.table.getSortColumn();
		var new_column = (TableColumn) event.widget;
		sortThread.viewHolder.owner.dir = sortThread.viewHolder.owner.table.getSortDirection();
		if (old_column == new_column) {
			sortThread.viewHolder.owner.dir = sortThread.viewHolder.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			sortThread.viewHolder.owner.table.setSortColumn(new_column);
			sortThread.viewHolder.owner.dir = SWT.UP;
		}

		sortThread.viewHolder.owner.rows = DbUtil.sortRows(sortThread.viewHolder.owner.rows, columnIndex,
				sortThread.viewHolder.owner.dir, progressBar);
		sortThread.viewHolder.owner.table.setSortDirection(sortThread.viewHolder.owner.dir);

		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();

	}

}

/*
 * Performs the header sort on the UI thread. It picks the new sort direction, reorders the
 * window's rows through DbUtil.sortRows and updates the table's sort indicator. Finally it closes
 * the progress popup, which ends the nested loop in SortHeaderListener3.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable10 implements Runnable {
	private SortThread31 thread;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortRunnable10(SortThread31 thread1, ProgressBar bar1, Shell shell1, Event
			event1, int colIndex) {
		this.thread = thread1;
		this.bar = bar1;
		this.shell = shell1;
		this.event = event1;
		this.columnIndex = colIndex;
	}

	@Override
	public final void run() {
		// If the bar is already gone, closing the shell still lets the waiting loop finish.
		if (bar.isDisposed()) {
			shell.close();
			return;
		}
		bar.setSelection(0);
		// determine new sort column and direction
		TableColumn sortColumn = thread.owner.owner.table.getSortColumn();
		// event.widget is a TableColumn
		TableColumn currentColumn = (TableColumn) event.widget;
		thread.owner.owner.dir =
				thread.owner.owner.table.getSortDirection();

		// Clicking the current sort column flips the direction, and any other column becomes the
		// sort column in ascending order. E.g. with column 0 UP, clicking it again gives DOWN,
		// while clicking column 3 gives column 3 UP.
		if (sortColumn == currentColumn) {
			thread.owner.owner.dir =
					thread.owner.owner.dir == SWT.UP ? SWT.DOWN
							: SWT.UP;
		} else {
			thread.owner.owner.table.setSortColumn
					(currentColumn);
			thread.owner.owner.dir = SWT.UP;
		}

		// sort the data based on columnIndex and direction
		thread.owner.owner.rows = DbUtil.sortRows(thread.owner.owner.rows,
				columnIndex, thread.owner.owner
				.dir, bar);

		thread.owner.owner.table.setSortDirection
				(thread.owner.owner.dir);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}

/*
 * Sorts the rows behind the main table by one column while a progress bar runs in its own shell,
 * then records the new sort column and direction on the table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask4 implements Runnable {
	private ProgressWorker3 owner;
	private final ProgressBar progressBar;
	private final Shell progressShell;
	private final Event event;
	private final int columnIndex;
	SortColumnTask4(ProgressWorker3 g, ProgressBar p, Shell s, Event e, int i) {
		owner = g;
		progressBar = p;
		progressShell = s;
		event = e;
		columnIndex = i;
	}
	@Override
	public final void run() {
		// If the progress bar is disposed before the task runs, its shell is closed and the sort
		// is skipped.
		if (progressBar.isDisposed()) {
			progressShell.close();
			return;
		}
		progressBar.setSelection(0);
		TableColumn sortColumn = owner.parent.parent.mainTable.getSortColumn();
		TableColumn sortYet = (TableColumn) event.widget;
		owner.parent.parent.dir = owner.parent.parent.mainTable.getSortDirection();
		// clicking the current sort column flips the direction, another column starts ascending
		if (sortColumn == sortYet) {
			owner.parent.parent.dir = owner.parent.parent.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			owner.parent.parent.mainTable.setSortColumn(sortYet);
			owner.parent.parent.dir = SWT.UP;
		}
		// DbUtil.sortRows reports progress on the bar; the table's sort direction is set only
		// after the rows are sorted.
		owner.parent.parent.rows = DbUtil.sortRows(owner.parent.parent.rows, columnIndex, owner.parent.parent.dir, progressBar);
		owner.parent.parent.mainTable.setSortDirection(owner.parent.parent.dir);

		progressBar.setSelection(100);
		// The bar is disposed and its shell closed when sorting ends.
		progressBar.dispose();
		progressShell.close();
	}
}

/*
 * Performs a column sort on the UI thread. It picks the direction, sorts owner.rows through
 * DbUtil.sortRows while the bar shows progress, sets the table's sort indicator, then disposes the
 * bar and closes the progress shell.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable8 implements Runnable {

	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int column;
	private SortThread28 thread;

	SortRunnable8(SortThread28 sortthread28, ProgressBar progressBar1, Shell shell1, Event event1, int column1) {
		thread = sortthread28;
		progressBar = progressBar1;
		shell = shell1;
		event = event1;
		column = column1;
	}

	public final void run() {
		// A bar that is already gone closes the shell without sorting, so the waiting loop in
		// SortHandler3 still ends.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);
		TableColumn column1 = thread.handler.owner.table.getSortColumn();
		TableColumn column2 = (TableColumn) event.widget;
		thread.handler.owner.dir = thread.handler.owner.table.getSortDirection();
		// Selecting the same column again flips 128 (SWT.UP) to 1024 (SWT.DOWN), and any other
		// prior value becomes 128. A newly selected column always starts at 128, so two clicks on
		// qty sort ascending and then descending.
		if (column1 == column2) {
			thread.handler.owner.dir = thread.handler.owner.dir == 128 ? 1024 : 128;
		}
		else {
			thread.handler.owner.table.setSortColumn(column2);
			thread.handler.owner.dir = 128;
		}
		thread.handler.owner.rows = DbUtil.sortRows(thread.handler.owner.rows, column, thread.handler.owner.dir, progressBar);
		thread.handler.owner.table.setSortDirection(thread.handler.owner.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

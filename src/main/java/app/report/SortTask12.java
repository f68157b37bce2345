/*
 * Runs on the UI thread to sort the panel's rows for a clicked column header. It picks the new
 * direction from the table's current sort state, sorts with DbUtil while the bar reports progress,
 * and stores the result back in the panel. It then records the direction on the table and closes
 * the progress box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask12 implements Runnable {
	private final ProgressBar bar;

	private SortThread30 thread;

	private final Shell shell;

	private final Event event;

	private final int column;

	SortTask12(SortThread30 x, ProgressBar b, Shell s, Event e, int c) {
	    thread = x;
		bar = b;
		shell = s;
		event = e;
		column = c;
	}

	public final void run() {
		if (bar.isDisposed())
			shell.close();
		else {
			bar.setSelection(0);
			TableColumn sortColumn = thread.owner.panel.table.getSortColumn();
			TableColumn currentColumn = (TableColumn) event.widget;
			thread.owner.panel.dir = thread.owner.panel.table.getSortDirection();
			// Clicking the column that is already the sort column flips the direction: UP becomes
			// DOWN, and any other value becomes UP. Clicking a different column makes it the sort
			// column and starts at UP.
			if (sortColumn == currentColumn) {
				thread.owner.panel.dir = thread.owner.panel.dir == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				thread.owner.panel.table.setSortColumn(currentColumn);
				thread.owner.panel.dir = SWT.UP;
			}
            // The sort uses the column index given at construction, not the position of the
            // clicked widget.
            thread.owner.panel.rows = DbUtil.sortRows(thread.owner.panel.rows,
                    column, thread.owner.panel.dir, bar);
			// The direction is set on the table only after sorting, so the header arrow matches
			// the stored rows.
			thread.owner.panel.table.setSortDirection(thread.owner.panel.dir);
			bar.setSelection(100);
			bar.dispose();
			shell.close();
		}
	}
}

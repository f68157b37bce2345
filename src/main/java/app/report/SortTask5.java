/*
 * Performs a column sort on the UI thread for the sort dialog, then disposes the bar and closes
 * the dialog so the waiting listener can refresh the table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask5 implements Runnable {

	private SortThread19 owner;
	private final ProgressBar bar;
	private final Shell shell;
	private final Event event;
	private final int column;

	SortTask5(SortThread19 owner, final ProgressBar bar, final Shell shell,
	        final Event event, final int column) {
		this.owner = owner;
		this.bar = bar;
		this.shell = shell;
		this.event = event;
		this.column = column;
	}

	@Override
	public final void run() {
		if(bar. isDisposed ()) {
			shell.close();
			return;
		}
		bar.setSelection(0);
		final TableColumn sortColumn = owner.owner.owner.table.getSortColumn();
		final TableColumn currentColumn = (TableColumn) event.widget;
		// Clicking the current sort column flips its direction; clicking any other column makes it
		// the sort column and starts it ascending.
		owner.owner.owner.dir = owner.owner.owner.table.getSortDirection();
		if (sortColumn == currentColumn) {
			owner.owner.owner.dir = (owner.owner.owner.dir == SWT.UP) ? SWT.DOWN : SWT.UP;
		} else {
			owner.owner.owner.table.setSortColumn(currentColumn);
			owner.owner.owner.dir = SWT.UP;
		}
		// The direction is settled before sorting, so DbUtil.sortRows and the table header use the
		// same value.
		owner.owner.owner.rows = DbUtil.sortRows(owner.owner.owner.rows, column,
		        owner.owner.owner.dir, bar);
		owner.owner.owner.table.setSortDirection(owner.owner.owner.dir);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}

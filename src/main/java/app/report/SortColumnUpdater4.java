/*
 * Sorts the window's rows by the clicked column on the user-interface thread, picking the new
 * direction, updating the table's sort markers and then closing the progress shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnUpdater4 implements Runnable {

	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int index;
	private SortThread24 thread;

	SortColumnUpdater4(SortThread24 k, ProgressBar bar, Shell shell, Event event, int index) {
		this.thread = k;
		this.progressBar = bar;
		this.shell = shell;
		this.event = event;
		this.index = index;
	}

	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);
		TableColumn ptc = this.thread.owner.owner.table.getSortColumn();
		TableColumn tc = (TableColumn) event.widget;
		this.thread.owner.owner.dir = this.thread.owner.owner.table.getSortDirection();
		// Clicking the current sort column flips the direction, e.g. UP becomes DOWN; any value
		// other than UP, such as none, becomes UP. A different column always starts at UP.
		if (ptc == tc) {
			this.thread.owner.owner.dir = this.thread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			this.thread.owner.owner.table.setSortColumn(tc);
			this.thread.owner.owner.dir = SWT.UP;
		}
		// The direction is stored on the window before sorting, so anything reading dir during the
		// sort sees the new one.
		this.thread.owner.owner.rows = DbUtil.sortRows(this.thread.owner.owner.rows, index, this.thread.owner.owner.dir,
				progressBar);
		// The table's arrow is set only after the sorted rows are in place.
		this.thread.owner.owner.table.setSortDirection(this.thread.owner.owner.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

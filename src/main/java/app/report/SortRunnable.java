/*
 * Runs on the UI thread through SortThread9 and sorts sortWindow's rows by the clicked column.
 * Rows are sorted by DbUtil.sortRows, which is given the progress bar. The table's sort direction
 * is then set, the bar filled to 100 and disposed, and the progress shell closed. If the bar is
 * already disposed, only the shell is closed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortRunnable implements Runnable {

	private SortThread9 owner;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortRunnable(SortThread9 owner,ProgressBar progressBar,Shell shell,Event event,int columnIndex) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}
	
	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
		} else {
			progressBar.setSelection(0);
			
			
			TableColumn sortColumn = owner.owner.sortWindow.table.getSortColumn();
			// event.widget must be a TableColumn, or this cast throws ClassCastException.
			TableColumn currentColumn = (TableColumn) event.widget;

			owner.owner.sortWindow.dir = owner.owner.sortWindow.table.getSortDirection();
			// Clicking the current sort column flips the direction: UP becomes DOWN, and any other
			// value, including none, becomes UP. A different column becomes the sort column with
			// direction UP.
			if (sortColumn == currentColumn) {
				owner.owner.sortWindow.dir = (owner.owner.sortWindow.dir == SWT.UP) 
						? SWT.DOWN : SWT.UP;
			} else {
				owner.owner.sortWindow.table.setSortColumn(currentColumn);
				owner.owner.sortWindow.dir = SWT.UP;
			}
			owner.owner.sortWindow.rows = DbUtil.sortRows(owner.owner.sortWindow.rows, columnIndex, 
					owner.owner.sortWindow.dir,progressBar);
			
			owner.owner.sortWindow.table.setSortDirection(owner.owner.sortWindow.dir);
			progressBar.setSelection(100);
			progressBar.dispose();
			shell.close();
			
		}
		
	}
}

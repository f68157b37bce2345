/*
 * Sorts the owner's panel table for a clicked column while a progress bar is shown. It works out
 * the new direction from the clicked header and sorts the panel's rows with DbUtil.sortRows. It
 * then records the direction on the table, disposes the progress bar and closes its shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask13 implements Runnable {
	private SortWorker3 worker;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;
	
	SortTask13(SortWorker3 aSorter, ProgressBar aProgressBar, Shell aShell, Event anEvent, int column) {
		worker = aSorter;
		progressBar = aProgressBar;
		shell = aShell;
		event = anEvent;
		columnIndex = column;
	}
	
	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		
        // The event widget is the clicked header, and comparing it with the current sort column
        // decides between flipping the direction and starting fresh.
        TableColumn prevCol = worker.owner.panel.table.getSortColumn();
        TableColumn currentColumn = (TableColumn) event.widget;
        worker.owner.panel.dir = worker.owner.panel.table.getSortDirection();

        // Clicking the same column again turns UP into DOWN and any other direction into UP, while
        // a new column always starts UP.
        if (prevCol == currentColumn) {
            worker.owner.panel.dir = worker.owner.panel.dir == SWT.UP ? SWT.DOWN : SWT.UP;
        }
        else {
            worker.owner.panel.table.setSortColumn(currentColumn);
            worker.owner.panel.dir = SWT.UP;
        }

        // The direction is stored in panel.dir before the sort, so the row order and the header
        // arrow use the same value.
        worker.owner.panel.rows = DbUtil.sortRows(worker.owner.panel.rows, this.columnIndex, worker.owner.panel.dir, progressBar);
        worker.owner.panel.table.setSortDirection(worker.owner.panel.dir);

		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
	
}

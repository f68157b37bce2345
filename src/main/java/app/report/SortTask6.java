/*
 * Runs on the UI thread to sort the owner window's main rows by the clicked column and update the
 * table's sort indicator. Clicking the current sort column flips the direction; clicking another
 * column makes it the sort column in ascending order. The progress shell is closed when sorting
 * finishes, or at once if the bar is already disposed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

//表格排序執行緒
final class SortTask6 implements Runnable {

	private SortThread20 sortThread;

	private final ProgressBar progressBar;

	private final Shell shell;

	private final Event event;

	private final int columnIndex;
	
	SortTask6(SortThread20 sortThread, ProgressBar progressBar,
			Shell shell, Event event, int columnIndex) {
		this.sortThread = sortThread;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;;
	}

	public final void run() {
		TableColumn selectedColumn, nextColumn;
    	
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);

		selectedColumn =  sortThread.owner.owner.table.getSortColumn();
		nextColumn = (TableColumn) event.widget;

		sortThread.owner.owner.dir = sortThread.owner.owner.table.getSortDirection();

		// The direction is stored in the window's dir field, which ProgressLabelPainter4 reads for
		// its label during the sort.
		if (selectedColumn == nextColumn)
			sortThread.owner.owner.dir = sortThread.owner.owner.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		else {
			sortThread.owner.owner.table.setSortColumn(nextColumn);
			sortThread.owner.owner.dir = SWT.UP;
		}

		//明細表排序
		sortThread.owner.owner.mainRows = DbUtil.sortRows(sortThread.owner.owner.mainRows, columnIndex, sortThread.owner.owner.dir, progressBar);

		sortThread.owner.owner.table.setSortDirection(sortThread.owner.owner.dir);
			
		progressBar.setSelection(100);
		progressBar.dispose();
		// Closing the shell ends SortProgressDialog's nested event loop, which then refreshes the
		// table.
		shell.close();
	}
}

/*
 * Runs on the UI thread through syncExec and does the column sort for SortThread34. It picks the
 * sort direction, sorts form.invoiceRows with DbUtil.sortRows while the progress bar reports, and
 * sets the table's sort indicator. It closes the progress shell in every path, which ends the
 * waiting loop in SortActionListener2.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortTask15 implements Runnable {
	
	private SortThread34 task;
	
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	
	private final int column;
	
	SortTask15(SortThread34 task, ProgressBar progressBar, Shell shell, Event event, int column) {
		this.task = task;
		
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		
		this.column = column;
	}
	
	@Override
	public final void run() {
		// A progress bar that is already disposed means nothing is left to show, so the shell is
		// just closed and no sort happens.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		
		progressBar.setSelection(0);
		
		TableColumn sortColumn = task.parent.form.table.getSortColumn();
		final TableColumn currentColumn = (TableColumn)event.widget;
		task.parent.form.dir = task.parent.form.table.getSortDirection();
		// Clicking the current sort column flips the direction. A new column becomes the sort
		// column and always starts ascending (SWT.UP).
		if (sortColumn == currentColumn) {
			task.parent.form.dir = task.parent.form.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			task.parent.form.table.setSortColumn(currentColumn);
			task.parent.form.dir = SWT.UP;
		}
		
		// invoiceRows is replaced with the sorted result. SortActionListener2 redraws the table
		// from it once the shell closes.
		task.parent.form.invoiceRows = DbUtil.sortRows(task.parent.form.invoiceRows, column, task.parent.form.dir, progressBar);
		
		task.parent.form.table.setSortDirection(task.parent.form.dir);
		
		progressBar.setSelection(100);
		
		progressBar.dispose();
		
		shell.close();
	}
}

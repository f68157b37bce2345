/*
 * Runs on the UI thread through syncExec and sorts the main table. It picks the direction, sorts
 * form.mainRows on the column through DbUtil.sortRows with the progress bar, and stores the
 * direction on mainTable. It then disposes the bar and closes the shell, which releases the
 * listener's event loop so it can refresh the table.
 */
package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

import app.report.DbHelper;
import app.report.DbUtil;

final class TableSortTask
implements Runnable
{
	private TableSortThread	thread;
	private final ProgressBar							progressBar;
	private final Shell										shell;
	private final Event										event;
	private final int											nSortColumn;
	private final boolean									bAscending;
	TableSortTask(final TableSortThread thread, final ProgressBar progressBar, final Shell shell, final Event event, final int nSortColumn, final boolean bAscending)
	{
		this.thread = thread;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.nSortColumn = nSortColumn;
		this.bAscending = bAscending;
	}

	@Override
	public final void run()
	{
		// If the bar is already gone, the shell is still closed so the waiting loop ends.
		if (progressBar.isDisposed())
		{
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		final TableColumn oldCol = thread.listener.form.mainTable.getSortColumn();
		final TableColumn newCol = (TableColumn)event.widget;
		thread.listener.form.dir = thread.listener.form.mainTable.getSortDirection();
		// Repeating a click on the current sort column toggles between SWT.UP and SWT.DOWN, with
		// any non-UP value becoming SWT.UP. A new column always starts at SWT.UP.
		if (oldCol == newCol)
			thread.listener.form.dir = thread.listener.form.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		else
		{
			thread.listener.form.mainTable.setSortColumn(newCol);
			thread.listener.form.dir = SWT.UP;
		}
		// The sorted rows replace mainRows; the table shows them after the listener calls
		// refreshMainTable.
		thread.listener.form.mainRows = DbUtil.sortRows(thread.listener.form.mainRows, nSortColumn, thread.listener.form.dir, progressBar);
		thread.listener.form.mainTable.setSortDirection(thread.listener.form.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

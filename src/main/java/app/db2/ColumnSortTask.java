/*
 * Runs on the UI thread through syncExec and does the detail-grid sort. It chooses the new
 * direction, sorts form.detailRows on the given column through DbUtil.sortRows with the progress
 * bar, and records the direction on the grid. It then disposes the bar and closes the progress
 * shell, which ends the waiting loop in ColumnSortListener.
 */
package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

import app.report.DbHelper;
import app.report.DbUtil;

final class ColumnSortTask
implements Runnable
{
	private ColumnSortThread thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int nSortColumn;
	private final boolean bAscending;
	ColumnSortTask(final ColumnSortThread thread, final ProgressBar progressBar, final Shell shell, final Event event, final int nSortColumn, final boolean bAscending)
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
		// The shell is closed even when the bar is already gone, so the listener's loop still
		// finishes.
		if (progressBar.isDisposed())
		{
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		final TableColumn oldCol = thread.listener.form.detailGrid.getSortColumn();
		final TableColumn newCol = (TableColumn)event.widget;
		thread.listener.form.dir = thread.listener.form.detailGrid.getSortDirection();
		// Clicking the current sort column flips the direction: SWT.UP becomes SWT.DOWN and any
		// other value becomes SWT.UP. A different column always starts at SWT.UP.
		if (oldCol == newCol)
			thread.listener.form.dir = thread.listener.form.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		else
		{
			thread.listener.form.detailGrid.setSortColumn(newCol);
			thread.listener.form.dir = SWT.UP;
		}
		// The sorted rows replace detailRows; the grid shows them once the listener calls
		// refreshDetailTable after the shell is gone.
		thread.listener.form.detailRows = DbUtil.sortRows(thread.listener.form.detailRows, nSortColumn, thread.listener.form.dir, progressBar);
		thread.listener.form.detailGrid.setSortDirection(thread.listener.form.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

/*
 * Background thread whose run hands a ColumnSortTask to the display with syncExec, so the sort
 * itself runs on the UI thread inside the listener's event loop. run blocks until the UI thread
 * has finished that task.
 */
package app.db2;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ColumnSortThread
extends Thread
{
			/**
			 * Package-visible so the task can reach the form as listener.form.
			 */
			ColumnSortListener listener;
	private final Display									display;
	private final ProgressBar								progressBar;
	private final Shell										shell;
	private final Event										event;
	private final int											nSortColumn;
	private final boolean									bAscending;
	ColumnSortThread(final ColumnSortListener listener, final Display display, final ProgressBar progressBar, final Shell shell, final Event event, final int nSortColumn, final boolean bAscending)
	{
		super();
		this.listener = listener;
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.nSortColumn = nSortColumn;
		this.bAscending = bAscending;
	}

	@Override
	public final void run()
	{
		display.syncExec(new ColumnSortTask(this, progressBar, shell, event, nSortColumn, bAscending));
	}
}

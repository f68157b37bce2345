/*
 * Worker thread that only carries its constructor values into a DataLoadTask and runs that task
 * with display.syncExec. Because syncExec waits for the UI thread to dispatch the task, run
 * returns only after the query and the progress-window teardown have finished there.
 */
package app.db2;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadThread
extends Thread
{
	private final Display			display;
	private final ProgressBar	progressBar;
	private final Shell				shell;
	private final Connection	connection;
	private final String			query_id;
	private final Vector			rowset;
	private final String			hardTableName;
	private final String			filterClause;
	DataLoadThread(Display display, ProgressBar progressBar, Shell shell, Connection connection, String query_id, Vector rowset, String hardTableName, String filterClause)
	{
		super();
		this.display = display;
		this.progressBar = progressBar;
		this.shell = shell;
		this.connection = connection;
		this.query_id = query_id;
		this.rowset = rowset;
		this.hardTableName = hardTableName;
		this.filterClause = filterClause;
	}

	@Override
	public final void run()
	{
		display.syncExec(new DataLoadTask(this, progressBar, shell, connection, query_id, rowset, hardTableName, filterClause));
	}
}

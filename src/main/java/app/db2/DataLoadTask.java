/*
 * Runs on the UI thread through syncExec from DataLoadThread. It loads rows with
 * TableDataAccess.queryRows, passing the progress bar, and stores them in the static
 * TableDataAccess.results. It then sets the bar to 100, disposes it and closes the shell.
 */
package app.db2;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class DataLoadTask
implements Runnable
{
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Connection connection;
	private final String query_id;
	private final Vector rowset;
	private final String hardTableName;
	private final String filterClause;
	DataLoadTask(DataLoadThread owner, ProgressBar progressBar, Shell shell, Connection connection, String query_id, Vector rowset, String hardTableName, String filterClause)
	{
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
		// If the bar is already disposed, the shell is still closed so that anything waiting for
		// its disposal can continue.
		if (progressBar.isDisposed())
		{
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		// The rows land in a shared static field, so they are complete only once this method has
		// reached the shell close.
		TableDataAccess.results = TableDataAccess.queryRows(connection, query_id, rowset, hardTableName, filterClause, progressBar);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}

/*
 * Runs on the UI thread, posted there by SyncUpdateThread through syncExec. It runs one query
 * behind a progress bar, stores the rows in DataUtil.results and closes the shell.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class CheckRunnable implements Runnable {
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Connection connection;
	private final String sql;
 	private final Vector rows;
 	private final String message;

	CheckRunnable(SyncUpdateThread thread, ProgressBar progress, Shell shell, Connection connection, String sql,
			Vector rows, String message) {
		progressBar = progress;
		this.shell = shell;
		this.connection = connection;
		this.sql = sql;
		this.rows = rows;
		this.message = message;
	}

	public final void run() {
		// If the bar is already disposed, the shell closes without querying, and DataUtil.results
		// keeps its previous value.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		} else {
			progressBar.setSelection(0);
			// The query result replaces DataUtil.results before the shell closes.
			DataUtil.results = DataUtil.queryRows(connection, sql, rows, message, progressBar);
			progressBar.setSelection(100);
			// Disposing the bar means a second run of this runnable would take the early-close
			// branch.
			progressBar.dispose();
			shell.close();
			return;
		}
	}
}

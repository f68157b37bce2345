/*
 * A worker thread that hands the whole query job to the UI thread through Display.syncExec and
 * waits until it finishes. The job is a CheckRunnable built from the same arguments, and this
 * thread itself does no database work.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SyncUpdateThread extends Thread {
	private final Display display;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Connection connection;
	private final String sql;
 	private final Vector rows;
 	private final String message;

	SyncUpdateThread(Display display, ProgressBar progress, Shell shell, Connection connection, String sql,
			Vector rows, String message) {
		super();
		this.display = display;
		progressBar = progress;
		this.shell = shell;
		this.connection = connection;
		this.sql = sql;
		this.rows = rows;
		this.message = message;
	}

	public final void run() {
		display.syncExec(new CheckRunnable(this, progressBar, shell, connection, sql, rows, message));
	}
}

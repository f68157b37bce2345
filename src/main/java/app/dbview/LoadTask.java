package app.dbview;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Worker thread that hands the row query to the UI thread; the rows go to TableDataHelper.results
 * while the bar moves, then the progress shell is closed.
 */
final class LoadTask extends Thread {
	private final Display display;
	private final ProgressBar bar;
	private final Shell shell;
	private final Connection conn;
	private final String tabName;
	private final Vector columns;
	private final String whereStr;

	LoadTask(Display display, ProgressBar bar, Shell shell, Connection conn, String tabName, Vector columns, String whereStr) {
		this.display = display;
		this.bar = bar;
		this.shell = shell;
		this.conn = conn;
		this.tabName = tabName;
		this.columns = columns;
		this.whereStr = whereStr;
	}

	@Override
	public final void run() {
		// syncExec runs the query on the UI thread, which the bar updates need; this thread waits
		// until it is done.
		display.syncExec(new Runnable() {
			public void run() {
				// a bar already disposed means the shell only has to close
				if (!bar.isDisposed()) {
					bar.setSelection(0);
					// The rows are published in a static field for code that reads them after the
					// shell closes.
					TableDataHelper.results = TableDataHelper.queryRows(conn, tabName, columns, whereStr, bar);
					bar.setSelection(100);
					bar.dispose();
				}
				// The shell is closed even when the bar was already disposed.
				shell.close();
			}
		});
	}
}

/*
 * Hands the export to the UI thread. run wraps the stored connection, date range, column and row
 * lists, table and title into a LoadTask and passes it to display.syncExec.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class LoadThread extends Thread
{
	private final Display		display;
	private final ProgressBar	bar;
	private final Shell			shell;
	private final Connection	connection;
	private final String		fromDate;
	private final String		toDate;
	private final Vector<String>	columns;
	private final Vector<String>		rowData;
	private final Table			table;
	private final String		title;
	
	LoadThread(final Display DISPLAY, final ProgressBar BAR, final Shell SHELL, final Connection CONNECTION, final String FROMDATE, final String TODATE, final Vector<String> COLUMNS, final Vector<String> ROWDATA, final Table TABLE, final String TITLE)
	{
		super();
		display = DISPLAY;
		bar = BAR;
		shell = SHELL;
		connection = CONNECTION;
		fromDate = FROMDATE;
		toDate = TODATE;
		columns = COLUMNS;
		rowData = ROWDATA;
		table = TABLE;
		title = TITLE;
	}

	@Override
	public final void run()
	{
		// syncExec runs the task on the display's UI thread and blocks this thread until the task
		// returns, so this thread ends only after the progress shell has closed.
		display.syncExec(new LoadTask(this, bar, shell, connection, fromDate, toDate, columns, rowData, table, title));
	}
}

/*
 * Runs one report export from start to finish. It resets the progress bar, queries the rows for
 * the date range through ExcelExporter2.queryRows and writes them with
 * ExcelExporter2.writeWorkbook. It then fills the bar, disposes it and closes the progress shell.
 * It touches widgets directly, so it has to run on the display's UI thread, as LoadThread
 * arranges.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class LoadTask implements Runnable
{
	private final ProgressBar	bar;
	private final Shell			shell;
	private final Connection	connection;
	private final String		fromDate;
	private final String		toDate;
	private final Vector<String>	columns;
	private final Vector<String>		rowData;
	private final Table			table;
	private final String		title;
	
	LoadTask(final LoadThread EDS, final ProgressBar BAR, final Shell SHELL, final Connection CONNECTION, final String FROMDATE, final String TODATE, final Vector<String> COLUMNS, final Vector<String> ROWDATA, final Table TABLE, final String TITLE)
	{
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

	public final void run()
	{
		// A bar that is already disposed means the progress window is gone, so the shell is closed
		// and no query runs.
		if (bar.isDisposed())
		{
			shell.close();
			return;
		}
		bar.setSelection(0);
		Vector<Vector<String>> dataValues = ExcelExporter2.queryRows(connection, fromDate, toDate, columns, rowData, table, bar);
		// The workbook result is kept in export_done for other code to read.
		ExcelExporter2.export_done = ExcelExporter2.writeWorkbook(title, dataValues, bar);
		bar.setSelection(100);
		bar.dispose();
		shell.close();
	}
}

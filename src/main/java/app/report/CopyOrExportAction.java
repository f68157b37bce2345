/*
 * Handles the record editor's copy and setup buttons. One action name copies a month's data for
 * the station shown in the edit table. When the copy returns keys, the main, edit and detail
 * tables are reloaded from those keys, in that order. Every other name is passed to
 * DbHelper.runStationSetup.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyOrExportAction extends SelectionAdapter
{
	private RecordEditor view;
	private final String name;

	CopyOrExportAction(RecordEditor form, String action_name)
	{
		super();
		view = form;
		name = action_name;
	}

	@Override
	public final void widgetSelected(SelectionEvent e)
	{
		if (name.equals("快速複製"))
		{
			final String psid = DataUtil.getCellTextByColumn(view.columnDefs, "station_id", view.editTable, 2);
			final String month = DataUtil.getCellTextByColumn(view.columnDefs, "month", view.editTable, 2);
			Vector<String[]> result = DbHelper.copySalaryMonth(view.window, view.conn, view.tableName, view.detailName, view.columnDefs, view.fieldDefs, psid, month);
			if (result.size() > 0)
			{
				// keyValues is replaced before the refresh and detail queries, which both read it.
				// An empty result leaves all three tables as they were.
				view.keyValues = result;
				view.rows = DataUtil.queryWithProgress(view.conn, view.tableName, view.columnDefs, view.keyColumns);
				view.fillMainTable();
				view.editRows = DataUtil.refreshRowValues(view.conn, view.tableName, view.columnDefs, view.keyValues);
				view.fillEditTable();
				view.detailRows = DataUtil.queryRowsByKey(view.conn, view.detailName, view.fieldDefs, view.columnDefs, view.keyValues);
				view.fillDetailTable();
			}
		}
		else
		{
			DbHelper.runStationSetup(view.window, "", name);
		}
	}
}

/*
 * Collects range filters for chosen columns and rebuilds the window's where clause from them. Each
 * selectedRows entry pairs a columnDefs index with a format. Each pair becomes a label, maximum
 * length and format row for RangeSettingsDialog, which runs on its own thread. The answers in
 * Bootstrap.queryResults.rows are joined with "and", and then the date list and item rows are
 * reloaded and redrawn.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener10 extends SelectionAdapter {
	private WashRecordWindow owner;
	private final Vector selectedRows;
	
	FilterApplyListener10(WashRecordWindow owner, Vector selectedRows) {
		this.owner = owner;
		this.selectedRows = selectedRows;
	}

	public final void widgetSelected(SelectionEvent e) {
		Vector rows = new Vector();
		for(int i = 0; i < this.selectedRows.size(); i ++) {
			int idx = Integer.valueOf(((String[])this.selectedRows.get(i))[0]);
			String format = ((String[])this.selectedRows.get(i))[1];
			String label = ((String[])this.owner.columnDefs.get(idx))[2];
			String maxLength = ((String[])this.owner.columnDefs.get(idx))[4];
			rows.addElement(new String[]{label, maxLength, format});
		}
		RangeSettingsDialog rangeDialog = new RangeSettingsDialog(this.owner.mainShell, this.owner.tableName, rows);
		Thread t = new Thread(rangeDialog);
		t.start();
		rows = Bootstrap.queryResults.rows;

		//根據查詢條件組出where子句，各條件以and連接
		if(Bootstrap.queryResults.rowsSelected && rows.size() == this.selectedRows.size()) {
			String query = "";
			for(int i = 0; i < rows.size(); i ++) {
				// Each result row holds a flag, a low bound and a high bound, and "Y" turns the
				// filter on. Both bounds give a closed range, one bound gives a single comparison,
				// and none matches empty values. Quotes are doubled for SQL literals. For example,
				// field d with bounds A and C gives "(d>='A' and d<='C') and ".
				if(((String[])rows.get(i))[0].equals("Y")) {
					int idx = Integer.valueOf(((String[])this.selectedRows.get(i))[0]);
					String fieldName = ((String[])this.owner.columnDefs.get(idx))[1];
					if(((String[])rows.get(i))[1].length() > 0 && ((String[])rows.get(i))[2].length() > 0) {
						query += "(" + fieldName + ">='" + ((String[])rows.get(i))[1].replace("'", "''") + "' and " + fieldName + "<='" + ((String[])rows.get(i))[2].replace("'", "''") + "') and ";
					} else if(((String[])rows.get(i))[1].length() > 0 && ((String[])rows.get(i))[2].length() == 0) {
						query += "(" + fieldName + ">='" + ((String[])rows.get(i))[1].replace("'", "''") + "') and ";
					} else if(((String[])rows.get(i))[1].length() == 0 && ((String[])rows.get(i))[2].length() > 0) {
						query += "(" + fieldName + "<='" + ((String[])rows.get(i))[2].replace("'", "''") + "') and ";
					} else if(((String[])rows.get(i))[1].length() == 0 && ((String[])rows.get(i))[2].length() == 0) {
						query += "length(" + fieldName + ")=0 and ";
					}
				}	//if 欄位篩選需要
			}	//for idx
			// Cutting four characters removes the trailing "and " but keeps the space before it.
			// With no active filter the query is empty and whereClause becomes empty.
			this.owner.whereClause = query.length() >= 4 ? query.substring(0, query.length() - 4) : "";
			// The old date choice is cleared before the date list is reloaded under the new
			// clause.
			this.owner.currentDate = "";
			this.owner.dateList = this.owner.loadDateList();
			this.owner.refreshDates();
			this.owner.itemRows = this.owner.queryItems();
			this.owner.refreshItems();
		}	//if queryResults.rowsSelected
	}	//function widgetSelected()
}	//class FilterApplyListener

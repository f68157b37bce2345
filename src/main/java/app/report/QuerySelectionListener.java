/*
 * Builds a SQL where clause from per-column ranges entered in RangeSettingsDialog, then stores it
 * on the window, reloads its rows and refreshes its table. Each item pairs a column index, held as
 * text, with an alias; the index picks the column name and type shown in the dialog and the column
 * name used in the clause.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QuerySelectionListener extends SelectionAdapter {
	private RecordWindowThread adaptee;
	private final Vector items;
	
	QuerySelectionListener(RecordWindowThread th, Vector v) {
		adaptee = th;
		items = v;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		Vector rows = new Vector();
		for (int i = 0; i< items.size(); i++) {
			int index  = Integer.valueOf(((String[])items.get(i))[0]).intValue();
			String alias = ((String[])items.get(i))[1];
			String columnName = adaptee.columns.get(index)[2];
			String columnType = adaptee.columns.get(index)[4];
			rows.addElement(new String[]{columnName, columnType, alias});
		}
		Thread thread = new Thread(new RangeSettingsDialog(adaptee.shell, adaptee.tableName, rows));
		thread.start();
		// Results are read as soon as the dialog thread starts, and they are used only if
		// rowsSelected is set and they match items one to one by position.
		Vector results = Bootstrap.queryResults.rows;
		if (Bootstrap.queryResults.rowsSelected && 
			results.size() == items.size()) {
			String whereClause = "";
			for (int i = 0; i < results.size(); i++) {
				// A result whose [0] is Y includes that column; [1] and [2] are optional lower and
				// upper bounds, and when both are empty the column value must have zero length.
				if (((String[])results.get(i))[0].equals("Y")) {
					int index = Integer.valueOf(((String[])items.get(i))[0]).intValue();
					String columnName = adaptee.columns.get(index)[1];
					// quotes in entered values are doubled so they stay inside the SQL literal
					if (((String[])results.get(i))[1].length() > 0 && 
						((String[])results.get(i))[2].length() > 0) {
						whereClause += "("+columnName+">='"+((String[])results.get(i))[1].replace("'", "''")+
									   "' and "+columnName+"<='"+((String[])results.get(i))[2].replace("'", "''")+"') and ";
					} else if (((String[])results.get(i))[1].length() > 0 && 
							   ((String[])results.get(i))[2].length() == 0) {
						whereClause += "("+columnName+">='"+((String[])results.get(i))[1].replace("'", "''")+"') and ";
					} else if (((String[])results.get(i))[1].length() == 0 && 
							   ((String[])results.get(i))[2].length() > 0) {
						whereClause += "("+columnName+"<='"+((String[])results.get(i))[2].replace("'", "''")+"') and ";
					} else if (((String[])results.get(i))[1].length() == 0 && 
							   ((String[])results.get(i))[2].length() == 0) {
						whereClause += "length("+columnName+")=0 and ";
					}
				}
			}
			// Cuts four characters off the trailing " and ", so "(A>='1') and " becomes "(A>='1')
			// "; an empty clause stays empty.
			if (whereClause.length() >= 4) whereClause = whereClause.substring(0, whereClause.length()-4);
			adaptee.whereClause = whereClause;
			adaptee.rows = adaptee.loadRowsWithProgress();
			adaptee.refreshTable();
		}
	}
}

/*
 * Turns the ranges chosen in RangeSettingsDialog into an SQL condition, stores it in owner.filter
 * and then reloads the main rows and the detail rows. Each selectedRows entry is {index into
 * owner.mainRows, preset value}, and dialog result row i lines up with entry i as {enabled flag,
 * from, to}.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//顯示範圍設定：依使用者設定的範圍重新查詢信用卡交易
final class FilterApplyListener3 extends SelectionAdapter {
	private TransactionReportWindow owner;
	private final Vector<String[]> selectedRows;

	FilterApplyListener3(TransactionReportWindow owner, Vector<String[]> selectedRows) {
		this.owner = owner;
		this.selectedRows = selectedRows;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Each dialog row is {def[2], def[4], preset value}, taken from the field definition that
		// the selectedRows entry points to.
		Vector ranges = new Vector();
		for (int i = 0; i < selectedRows.size(); i++) {
			String[] def = (String[]) owner.mainRows.get(Integer.valueOf(selectedRows.get(i)[0]));
			ranges.addElement(new String[] { def[2], def[4], selectedRows.get(i)[1] });
		}
		new Thread(new RangeSettingsDialog(owner.window, owner.tranTable, ranges)).start();
		QueryState dataStore = Bootstrap.queryResults;
		Vector<String[]> rows = dataStore.rows;
		// If the dialog was not confirmed, or it returned a different number of rows than were
		// offered, the old filter and the tables stay as they are.
		if (!dataStore.rowsSelected || rows.size() != selectedRows.size())
			return;
		String whereClause = "";
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[0].equals("Y")) {
				String[] def = (String[]) owner.mainRows.get(Integer.valueOf(selectedRows.get(i)[0]));
				String columnName = def[1];
				// Quotes are doubled so that a value such as O'Neil stays inside the SQL literal.
				String from = rows.get(i)[1].replace("'", "''");
				String to = rows.get(i)[2].replace("'", "''");
				// When both bounds are set the clause is "(c>='1' and c<='9') and ". When neither
				// is set, numeric types (def[3]) match 0 and all other types match empty text.
				if (from.length() > 0 && to.length() > 0)
					whereClause += "(" + columnName + ">='" + from + "' and " + columnName + "<='" + to + "') and ";
				else if (from.length() > 0)
					whereClause += "(" + columnName + ">='" + from + "') and ";
				else if (to.length() > 0)
					whereClause += "(" + columnName + "<='" + to + "') and ";
				else if (def[3].startsWith("int") || def[3].startsWith("smallint") || def[3].startsWith("double") || def[3].startsWith("numeric"))
					whereClause += columnName + "=0 and ";
				else
					whereClause += "length(" + columnName + ")=0 and ";
			}
		}
		// Dropping the last four characters removes the trailing "and ", so "(c>='1') and "
		// becomes "(c>='1') ". With no enabled row the filter is "".
		owner.filter = whereClause.length() >= 4 ? whereClause.substring(0, whereClause.length() - 4) : "";
		owner.displayRows = owner.loadProgressRows();
		owner.fillMainTable();
		owner.detailRows = owner.queryDetailRows();
		owner.fillDetailTable();
	}
}

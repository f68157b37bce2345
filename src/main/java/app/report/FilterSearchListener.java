/*
 * Turns the ranges chosen in RangeSettingsDialog into a where clause on owner.tableName, stores it
 * in owner.whereClause, then reloads the records and the details. Each indexMap entry is {index
 * into owner.fieldDefs, preset value}, and dialog result row i matches entry i as {enabled flag,
 * from, to}.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/* 顯示範圍設定：依使用者設定的範圍重新查詢銀行明細 */
final class FilterSearchListener extends SelectionAdapter {
	private BankDetailWindow owner;
	private final Vector indexMap;

	FilterSearchListener(BankDetailWindow owner, Vector indexMap) {
		this.owner = owner;
		this.indexMap = indexMap;
	}

	public void widgetSelected(SelectionEvent event) {
		Vector ranges = new Vector();
		for (int i = 0; i < indexMap.size(); i++) {
			int index = Integer.valueOf(((String[]) indexMap.get(i))[0]);
			String[] def = (String[]) owner.fieldDefs.get(index);
			ranges.addElement(new String[] { def[2], def[4], ((String[]) indexMap.get(i))[1] });
		}
		new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, ranges)).start();
		QueryState results = Bootstrap.queryResults;
		Vector rows = results.rows;
		// A dialog that was not confirmed, or a row count that differs from indexMap, leaves the
		// clause and the tables unchanged.
		if (!results.rowsSelected || rows.size() != indexMap.size())
			return;
		String s = "";
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (row[0].equals("Y")) {
				int index = Integer.valueOf(((String[]) indexMap.get(i))[0]);
				// Fields are qualified with the table name, for example tbl.amt.
				String field = owner.tableName + "." + ((String[]) owner.fieldDefs.get(index))[1];
				// Quotes in the bounds are doubled. An empty range always matches empty text; no
				// type gets a numeric case here.
				if (row[1].length() > 0 && row[2].length() > 0)
					s += "(" + field + ">='" + row[1].replace("'", "''") + "' and " + field + "<='" + row[2].replace("'", "''") + "') and ";
				else if (row[1].length() > 0)
					s += "(" + field + ">='" + row[1].replace("'", "''") + "') and ";
				else if (row[2].length() > 0)
					s += "(" + field + "<='" + row[2].replace("'", "''") + "') and ";
				else
					s += "length(" + field + ")=0 and ";
			}
		}
		// Cutting four characters drops the trailing "and ". If no row is enabled, the clause
		// becomes "".
		owner.whereClause = s.length() >= 4 ? s.substring(0, s.length() - 4) : "";
		owner.records = owner.loadRecords();
		owner.refreshTable();
		owner.details = owner.queryDetail();
		owner.refreshDetailTable();
	}
}

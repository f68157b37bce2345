/*
 * Builds one {def[2], def[4], key[1]} entry per key for RangeSettingsDialog. It then reads back
 * the {flag, from, to} rows left in Bootstrap.queryResults and turns each Y row into a SQL
 * condition on owner.tableName. The condition is stored as owner.extraFilter, and the records are
 * reloaded and redrawn.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/* 顯示範圍設定：依島別、槍號與時間的範圍重新查詢交易資料 */
final class SearchQueryListener extends SelectionAdapter {
	private ShiftReport owner;
	private final Vector keys;

	SearchQueryListener(ShiftReport owner, Vector keys) {
		this.owner = owner;
		this.keys = keys;
	}

	public void widgetSelected(SelectionEvent event) {
		Vector ranges = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			// Each key is {index into owner.rows as text, extra value}; the owner row at that
			// index gives the field name in [1].
			String[] def = (String[]) owner.rows.get(Integer.valueOf(((String[]) keys.get(i))[0]));
			ranges.addElement(new String[] { def[2], def[4], ((String[]) keys.get(i))[1] });
		}
		new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, ranges)).start();
		QueryState results = Bootstrap.queryResults;
		Vector rangeRows = results.rows;
		// Results are used only when the user confirmed and there is one row per key, because rows
		// are paired with keys by position.
		if (!results.rowsSelected || rangeRows.size() != keys.size())
			return;
		String s = "";
		for (int i = 0; i < rangeRows.size(); i++) {
			String[] row = (String[]) rangeRows.get(i);
			if (row[0].equals("Y")) {
				String field = owner.tableName + "." + ((String[]) owner.rows.get(Integer.valueOf(((String[]) keys.get(i))[0])))[1];
				// Quotes are doubled for the SQL literal; from 'A' to 'C' on t.f gives (t.f>='A'
				// and t.f<='C') and , and both ends blank selects empty values.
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
		// Drops the trailing "and " of the last clause; with no Y rows the filter becomes empty.
		owner.extraFilter = s.length() >= 4 ? s.substring(0, s.length() - 4) : "";
		owner.records = owner.loadRecords();
		owner.refreshTable();
	}
}

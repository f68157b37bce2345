/*
 * Applies the same range-filter flow to PriceScheduleWindow. Column indexes and formats from rows
 * are joined with labels and lengths from columnDefs, and shown by RangeSettingsDialog for
 * window.tableName. When a matching result comes back through Bootstrap.queryResults, the ticked
 * ranges are turned into "and"-joined SQL conditions. These go into window.whereClause, after
 * which loadRows and refreshTable run.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterBuildListener extends SelectionAdapter {
	private PriceScheduleWindow window;
	private final Vector rows;

	FilterBuildListener(PriceScheduleWindow priceScheduleWindow, Vector rows) {
		window = priceScheduleWindow;
		this.rows = rows;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Entries are {label, length, format}; result i pairs with rows entry i.
		Vector rangeDefs = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			int col = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
			String format = ((String[]) rows.get(i))[1];
			String label = ((String[]) window.columnDefs.get(col))[2];
			String maxLength = ((String[]) window.columnDefs.get(col))[4];
			rangeDefs.addElement(new String[] { label, maxLength, format });
		}
		new Thread(new RangeSettingsDialog(window.shell, window.tableName, rangeDefs)).start();
		Vector vector = Bootstrap.queryResults.rows;
		// A result with a different number of entries than rows is ignored, leaving the current
		// filter untouched.
		if (Bootstrap.queryResults.rowsSelected && vector.size() == rows.size()) {
			// build the where clause from the chosen lower/upper bounds
			String where = "";
			for (int i = 0; i < vector.size(); i++) {
				// Both bounds give an inclusive between test, one bound a one-sided test, and no
				// bounds a test for empty values. Doubling single quotes keeps an input such as
				// O'Neil inside its literal.
				if (((String[]) vector.get(i))[0].equals("Y")) {
					int col = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
					String columnName = ((String[]) window.columnDefs.get(col))[1];
					if (((String[]) vector.get(i))[1].length() > 0 && ((String[]) vector.get(i))[2].length() > 0) {
						where = where + "(" + columnName + ">='" + ((String[]) vector.get(i))[1].replace("'", "''") + "'" + " and "
								+ columnName + "<='" + ((String[]) vector.get(i))[2].replace("'", "''") + "')" + " and ";
					} else if (((String[]) vector.get(i))[1].length() > 0 && ((String[]) vector.get(i))[2].length() == 0) {
						where = where + "(" + columnName + ">='" + ((String[]) vector.get(i))[1].replace("'", "''") + "') and ";
					} else if (((String[]) vector.get(i))[1].length() == 0 && ((String[]) vector.get(i))[2].length() > 0) {
						where = where + "(" + columnName + "<='" + ((String[]) vector.get(i))[2].replace("'", "''") + "') and ";
					} else if (((String[]) vector.get(i))[1].length() == 0 && ((String[]) vector.get(i))[2].length() == 0) {
						where = where + "length(" + columnName + ")=0 and ";
					}
				}
			}
			// With "(price<='9') and " built, this yields "(price<='9') "; an empty build clears
			// the filter.
			window.whereClause = (where.length() >= 4) ? where.substring(0, where.length() - 4) : "";
			window.rows = window.loadRows();
			window.refreshTable();
		}
	}
}

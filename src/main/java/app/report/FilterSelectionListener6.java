/*
 * Builds a where clause from range filters and reloads the sales table with it. Each selected
 * entry (a column index and a format) becomes a label, maximum-length and format triple for
 * RangeSettingsDialog. Bootstrap.queryResults.rows is then read back as one row per filter: entry
 * 0 "Y" enables the filter, and entries 1 and 2 are the lower and upper bounds. The enabled
 * conditions are joined with "and", stored in owner.whereClause, and the rows are reloaded and the
 * table refilled.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 查詢報表
 */
final class FilterSelectionListener6 extends SelectionAdapter {

	private SalesWindow owner;
	private final Vector selectedRows;

	FilterSelectionListener6(SalesWindow salesWindow, Vector vector) {
		super();
		owner      = salesWindow;
		selectedRows = vector;
	}

	public final void widgetSelected(SelectionEvent event) {
		Vector ranges = new Vector();

		for (int k = 0; k < selectedRows.size(); k++) {
			// Entry 0 indexes owner.columns, and entry 1 is passed to the dialog unchanged.
			int    column    = Integer.valueOf(((String[]) selectedRows.get(k))[0]);
			String format =                  ((String[]) selectedRows.get(k))[1];

			String label  = ((String[]) owner.columns.get(column))[2];
			String maxLength = ((String[]) owner.columns.get(column))[4];
			ranges.addElement(new String[]{
				label, maxLength, format
			});
		}

		new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, ranges)).start();

		Vector vector = null;
		vector        = Bootstrap.queryResults.rows;
		// The results are used only if the dialog flags a selection and returns one row per
		// filter, so that result i lines up with filter i; otherwise the current where clause
		// stays as it is.
		if (Bootstrap.queryResults.rowsSelected && (vector.size() == selectedRows.size())) {
			String s = "";

			for (int i = 0; i < vector.size(); i++) {
				if (((String[]) vector.get(i))[0].equals("Y")) {
					int column       = Integer.valueOf(((String[]) selectedRows.get(i))[0]);
					String columnName = ((String[]) owner.columns.get(column))[1];

					// 單引號加倍, 避免值跳出字串
					if ((((String[]) vector.get(i))[1]).length() > 0 && (((String[]) vector.get(i))[2]).length() > 0) {
						// Both bounds give an inclusive range compared as quoted text; column qty
						// with 5 and 9 yields "(qty>='5' and qty<='9') and ".
						s += "(" + "" + columnName + ">='" + (((String[]) vector.get(i))[1]).replace("'", "''") + "' and " + columnName + "<='" + (((String[]) vector.get(i))[2]).replace("'", "''") + "') and ";
					} else if ((((String[]) vector.get(i))[1]).length() > 0 && ((String[]) vector.get(i))[2].length() == 0) {
						s += "(" + "" + columnName + ">='" + (((String[]) vector.get(i))[1]).replace("'", "''") + "') and ";
					} else if ((((String[])vector.get(i))[1]).length() == 0 && ((String[]) vector.get(i))[2].length() > 0) {
						s += "(" + "" + columnName + "<='" + (((String[]) vector.get(i))[2]).replace("'", "''") + "') and ";
					} else if ((((String[])vector.get(i))[1]).length() == 0 && ((String[]) vector.get(i))[2].length() == 0) {
						// With both bounds empty, the filter selects rows whose column is empty.
						s += "length(" + "" + columnName + ")=0 and ";
					}
				}
			}

			// Each condition ends in "and ", and cutting four characters drops that word, so
			// "(qty>='5') and " becomes "(qty>='5') ". With no enabled filters the clause is
			// empty.
			owner.whereClause = s.length() >= 4 ? s.substring(0, s.length() - 4) : "";

			owner.rows = owner.loadRows();
			owner.fillTable();
			return;
		} else {
			return;
		}
	}
}

/*
 * Gathers filter ranges for the chosen columns through a dialog and turns them into where-clause
 * text on the window, then reloads and redisplays the rows. Each selectedColumns entry names a
 * column index in window.columns and a current value. The dialog's answer comes back in
 * Bootstrap.queryResults.rows, one entry per chosen column.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryBuildSelectionListener
		extends SelectionAdapter {
	private SalesWindow2 window;
	/**
	 * Entries are String arrays: element 0 is a column index as text, element 1 a value passed to
	 * the dialog.
	 */
	private final Vector selectedColumns;

	QueryBuildSelectionListener(SalesWindow2 salesWindow2, Vector vector) {
		this.window = salesWindow2;
		this.selectedColumns = vector;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {
		int index;
		int columnIndex;
		int i = 0;
		Vector<String[]> fields = new Vector<String[]>();
		while (i < this.selectedColumns.size()) {
			columnIndex = Integer.valueOf(((String[]) this.selectedColumns.get(i))[0]);
			String value = ((String[]) this.selectedColumns.get(i))[1];
			String label = ((String[]) this.window.columns.get(columnIndex))[2];
			String type = ((String[]) this.window.columns.get(columnIndex))[4];
			fields.addElement(new String[]{label, type, value});
			++i;
		}
		new Thread(new RangeSettingsDialog(this.window.shell, this.window.tableName, fields)).start();
		Vector<String[]> ranges = Bootstrap.queryResults.rows;
		// Results are ignored unless the dialog reports a selection with exactly one row per
		// chosen column.
		if (!Bootstrap.queryResults.rowsSelected || ranges.size() != this.selectedColumns.size()) {
			return;
		}
		// each chosen column adds a range condition; quotes in the values are doubled
		String where = "";
		for (index = 0; index < ranges.size(); ++index) {
			// Only ranges flagged "Y" add a condition; element 1 is the lower bound, element 2 the
			// upper, and the column name comes from element 1 of the window.columns entry.
			if (!ranges.get(index)[0].equals("Y")) continue;
			columnIndex = Integer.valueOf(((String[]) this.selectedColumns.get(index))[0]);
			String column = ((String[]) this.window.columns.get(columnIndex))[1];
			if (ranges.get(index)[1].length() > 0 && ranges.get(index)[2].length() > 0) {
				where = where + "(" + column + ">='" + ranges.get(index)[1].replace("'", "''") + "' and " + column + "<='" + ranges.get(index)[2].replace("'", "''") + "') and ";
				continue;
			}
			if (ranges.get(index)[1].length() > 0 && ranges.get(index)[2].length() == 0) {
				where = where + "(" + column + ">='" + ranges.get(index)[1].replace("'", "''") + "') and ";
				continue;
			}
			if (ranges.get(index)[1].length() == 0 && ranges.get(index)[2].length() > 0) {
				where = where + "(" + column + "<='" + ranges.get(index)[2].replace("'", "''") + "') and ";
				continue;
			}
			// With both bounds empty, the condition matches rows whose column is empty, as
			// length(column)=0.
			if (ranges.get(index)[1].length() != 0 || ranges.get(index)[2].length() != 0) continue;
			where = where + "length(" + column + ")=0 and ";
		}
		// Cutting 4 characters removes the final "and " but keeps its leading space, so
		// "(qty>='1') and " becomes "(qty>='1') "; with no "Y" ranges the clause is empty.
		this.window.whereClause = where.length() >= 4 ? where.substring(0, where.length() - 4) : "";
		this.window.rows = this.window.loadRowsWithProgress();
		this.window.fillTable();
	}
}

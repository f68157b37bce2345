/*
 * Lets the user filter ShiftReportView by value ranges. Each rows entry gives a column index in
 * slot 0 and a format in slot 1; with the column's label and length from columnDefs, these make up
 * what RangeSettingsDialog shows. When the dialog returns one result per range, each ticked result
 * becomes a SQL condition. The conditions are joined with "and", stored in view.whereClause, and
 * the table reloads.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener2 extends SelectionAdapter {
	private ShiftReportView view;
	private final Vector rows;

	FilterApplyListener2(ShiftReportView shiftReportView, Vector rows) {
		view = shiftReportView;
		this.rows = rows;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Each rangeDefs entry is {label, length, format}, in the same order as rows.
		Vector rangeDefs = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			int col = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
			String format = ((String[]) rows.get(i))[1];
			String label = ((String[]) view.columnDefs.get(col))[2];
			String maxLength = ((String[]) view.columnDefs.get(col))[4];
			rangeDefs.addElement(new String[] { label, maxLength, format });
		}

		new Thread(new RangeSettingsDialog(view.shell, view.shiftTable, rangeDefs)).start();
		Vector vector = Bootstrap.queryResults.rows;
		// A result is used only if one was selected and it has exactly one entry per requested
		// range; otherwise the filter stays as it was.
		if (Bootstrap.queryResults.rowsSelected
				&& vector.size() == rows.size()) {
			// build the where clause from the chosen lower/upper bounds
			String where = "";

			for (int i = 0; i < vector.size(); i++) {
				// Slot 0 "Y" ticks a range, slot 1 is the lower bound and slot 2 the upper; single
				// quotes are doubled. With lower "5" and empty upper on column qty, this adds
				// "(qty>='5') and ", while two empty bounds add "length(qty)=0 and ".
				if (((String[]) vector.get(i))[0].equals("Y")) {
					int col = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
					String columnName = ((String[]) view.columnDefs.get(col))[1];
					if (((String[]) vector.get(i))[1].length() > 0
							&& ((String[]) vector.get(i))[2].length() > 0) {
						where = where + "(" + columnName + ">='" + ((String[]) vector.get(i))[1].replace("'", "''") + "'"
								+ " and " + columnName + "<='" + ((String[]) vector.get(i))[2].replace("'", "''") + "')" + " and ";
					} else if (((String[]) vector.get(i))[1].length() > 0
							&& ((String[]) vector.get(i))[2].length() == 0) {
						where = where + "(" + columnName + ">='" + ((String[]) vector.get(i))[1].replace("'", "''") + "') and ";
					} else if (((String[]) vector.get(i))[1].length() == 0
							&& ((String[]) vector.get(i))[2].length() > 0) {
						where = where + "(" + columnName + "<='" + ((String[]) vector.get(i))[2].replace("'", "''") + "') and ";
					} else if (((String[]) vector.get(i))[1].length() == 0
							&& ((String[]) vector.get(i))[2].length() == 0) {
						where = where + "length(" + columnName + ")=0 and ";
					}
				}
			}

			// Dropping the last four characters removes the trailing "and " and leaves one space;
			// if nothing was ticked, the clause becomes "" and the filter is cleared.
			view.whereClause = (where.length() >= 4) ? where.substring(0, where.length() - 4) : "";
			view.rows = view.loadWithProgress();
			view.refreshTable();
		}
	}
}

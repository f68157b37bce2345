/*
 * Lets the user choose shift ranges and turns them into the panel's shift filter. The first click
 * seeds the panel's shift list with one entry per row, taking each row's second field as the date.
 * After the range dialog thread starts, the selected results become a WHERE fragment on the shift
 * column. The shift and summary tables are then reloaded with the current shift cleared.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryButtonListener extends SelectionAdapter {

	private ShiftReportWindow2 panel;

	private final Vector rows;

	QueryButtonListener(ShiftReportWindow2 panel, Vector rows) {

		this.panel = panel;

		this.rows = rows;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {

		if (panel.shiftList.size() == 0) {

			for (int row = 0; row < rows.size(); row++) {

				String salesDate = ((String[])rows.get(row))[1];

				panel.shiftList.addElement(new String[] { "班別", "9", salesDate });

			}
		}

		new Thread(new RangeSettingsDialog(panel.mainShell, "", panel.shiftList)).start();

		Vector tempRows = Bootstrap.queryResults.rows;

		// Results are used only when rowsSelected is set and their count matches the rows this
		// button was built with.
		if (Bootstrap.queryResults.rowsSelected && tempRows.size() == rows.size()) {

			String sqlStr = "";
			String columnName = "shift";

			for (int m = 0; m < tempRows.size(); m++) {

				if (((String[])tempRows.get(m))[0].equals("Y")) {

					if (((String[])tempRows.get(m))[1].length() > 0 && ((String[])tempRows.get(m))[2].length() > 0) {
						// Each row marked "Y" adds one condition. A from "A" and to "B" give
						// (shift>='A' and shift<='B'), one end alone gives a single bound, and
						// both blank require length(shift)=0.
						sqlStr += "(" + columnName + ">='" + quoteLiteral(((String[])tempRows.get(m))[1]) + "' and " + columnName + "<='" + quoteLiteral(((String[])tempRows.get(m))[2])
								+ "') and ";
					} else if (((String[])tempRows.get(m))[1].length() > 0 && ((String[])tempRows.get(m))[2].length() == 0) {
						sqlStr += "(" + columnName + ">='" + quoteLiteral(((String[])tempRows.get(m))[1]) + "') and ";
					} else if (((String[])tempRows.get(m))[1].length() == 0 && ((String[])tempRows.get(m))[2].length() > 0) {
						sqlStr += "(" + columnName + "<='" + quoteLiteral(((String[])tempRows.get(m))[2]) + "') and ";
					} else if (((String[])tempRows.get(m))[1].length() == 0 && ((String[])tempRows.get(m))[2].length() == 0) {
						sqlStr += "length(" + columnName + ")=0 and ";
					}

				}
			}

			// Dropping the last 4 characters removes the trailing "and " but keeps one space. With
			// no marked rows the filter is empty.
			panel.shiftFilter = sqlStr.length() >= 4 ? sqlStr.substring(0, sqlStr.length() - 4) : "";

			panel.shift = "";

			// 重新查詢
			panel.shiftRows = panel.loadShifts();

			panel.refreshShiftTable();

			panel.summaryRows = panel.loadSummary(false);

			panel.refreshSummaryTable();
		}
	}

	/**
	 * Doubles single quotes, so a'b goes into the literal as a''b.
	 */
	private static String quoteLiteral(final String value) {
		return value.replace("'", "''");
	}
}

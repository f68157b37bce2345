/*
 * Builds a row filter from ranges entered for the selected columns. Each selected entry gives a
 * configuration index and a column name. The label and data type from that configuration go to a
 * range settings dialog. Its results are read from the shared query results and turned into a SQL
 * condition that becomes the view's where clause before the rows reload.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeButtonListener3 extends SelectionAdapter {
	private final Vector<String[]> selectedRows;
	private ReportForm view;

	RangeButtonListener3(ReportForm view, Vector<String[]> selectedRows) {
		this.view = view;
		this.selectedRows = selectedRows;
	}

	public final void widgetSelected(SelectionEvent e) {
		var columns = new Vector<String[]>();
		for (var i = 0; i < selectedRows.size(); i++) {
			// Position 0 holds the configuration index and position 1 the column name.
			var query_index = Integer.valueOf(selectedRows.get(i)[0]);
			var column_name = selectedRows.get(i)[1];
			var column_item = view.columnConfigs.get(query_index);
			var column_label = column_item[2];
			var data_type = column_item[4];
			columns.addElement(new String[] { column_label, data_type, column_name });
		}
		var dialog = new RangeSettingsDialog(view.shell, view.tableName, columns);
		new Thread(dialog).start();
		var values = Bootstrap.queryResults.rows;
		var success = Bootstrap.queryResults.rowsSelected;
		if (success && (values.size() == selectedRows.size())) {
			var builder = "";
			for (var i = 0; i < values.size(); i++) {
				// Only rows flagged Y add a clause; position 1 is the low bound and position 2 the
				// high bound.
				if (values.get(i)[0].equals("Y")) {
					var query_index = Integer.valueOf(selectedRows.get(i)[0]);
					var column_item = view.columnConfigs.get(query_index);
					var column_name = column_item[1];
					// 單引號需重複以免破壞 SQL 字串
					var low_value = values.get(i)[1].replace("'", "''");
					var high_value = values.get(i)[2].replace("'", "''");

					if (values.get(i)[1].length() > 0 && values.get(i)[2].length() > 0) {
						builder += "(" + column_name + ">='" + low_value + "' and " + column_name + "<='" + high_value
								+ "') and ";
					} else if (values.get(i)[1].length() > 0 && values.get(i)[2].length() == 0) {
						builder += "(" + column_name + ">='" + low_value + "') and ";
					} else if (values.get(i)[1].length() == 0 && values.get(i)[2].length() > 0) {
						builder += "(" + column_name + "<='" + high_value + "') and ";
					} else if (values.get(i)[1].length() == 0 && values.get(i)[2].length() == 0) {
						// With both bounds empty, the clause matches only empty values.
						builder += "length(" + column_name + ")=0 and ";
					}
				}
			}
			// Cutting the last four characters drops the trailing "and ", e.g. "(a>='1') and "
			// becomes "(a>='1') "; an empty builder gives an empty where clause.
			view.whereClause = builder.length() >= 4 ? builder.substring(0, builder.length() - 4) : "";
			view.rows = view.loadWithProgress();
			view.refresh();
		}

	}

}

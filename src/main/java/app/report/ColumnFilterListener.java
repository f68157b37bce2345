/*
 * Opens a form for the island named in a clicked column header, with "全部" as the type. Columns 0
 * and 1 are ignored, and a header containing "明細" takes its island from the column to its left.
 * The shared flag is checked right after the form's thread starts. When it is set, the summary is
 * reloaded and the flag cleared.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

final class ColumnFilterListener implements Listener {

	private ShiftReportWindow2 panel;

	private final int columnIndex;
	private final TableColumn[] columns;

	ColumnFilterListener(ShiftReportWindow2 panel, int columnIndex, TableColumn[] columns) {

		this.panel = panel;

		this.columnIndex = columnIndex;
		this.columns = columns;
	}

	@Override
	public final void handleEvent(final Event e) {

		if (columnIndex <= 1) {
			return;
		}

		// columns
		String columnName = columns[columnIndex].getText();

		String islandNo = "";
		String[] array;

		if (columnName.contains("島")) {

			// A header such as "3島金額" splits into ["3", "金額"] and yields "03". A header with more
			// than one "島" splits into three parts and leaves the island empty.
			array = columnName.replace("島", "@@").split("@@", -1);

			if (array.length == 2) {
				islandNo = array[0];
			}
		}
		else if (columnName.contains("明細")) {

			array = columns[columnIndex - 1].getText().replace("島", "@@").split("@@", -1);

			if (array.length == 2) {
				islandNo = array[0];
			}
		}

		if (islandNo.length() == 1) {
			islandNo = "0" + islandNo;
		}

		new Thread(new PosForm(panel.mainShell, panel.shift, "全部", islandNo)).start();

		if (ShiftReportWindow2.getFlagState()) {

			// 重新查詢
			panel.summaryRows = panel.loadSummary(true);

			panel.refreshSummaryTable();

			ShiftReportWindow2.setFlagState(false);
		}
	}
}

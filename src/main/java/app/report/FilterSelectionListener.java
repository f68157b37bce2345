/*
 * Builds a SQL WHERE clause from range settings and reloads the owner's table with it. For each
 * selected column, it passes the label, maximum length and format to a RangeSettingsDialog started
 * on a new thread. It then reads the settings back from Bootstrap.queryResults.rows. Only when
 * rowsSelected is true and the counts match does each switched-on row add a from/to condition. The
 * joined clause then replaces whereClause before the rows are reloaded and redrawn.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 套用條件設定時的事件類別
 */
final class FilterSelectionListener extends SelectionAdapter {
	private OperatorTableWindow owner;
	/**
	 * Each element is a String array whose slot 0 is a column index into owner.columns and whose
	 * slot 1 is a display format.
	 */
	private final Vector selectedRows;

	FilterSelectionListener(OperatorTableWindow owner, Vector selectedRows) {
		this.owner = owner;
		this.selectedRows = selectedRows;
	}

	public final void widgetSelected(SelectionEvent event) {

		// 另開執行緒
		// 1.取得原始視覺化陣列的欄位索引(int)、單行內容(String)、轉換後的陣列索引(String)
		Vector selectedList = new Vector();
		for (int i = 0; i < selectedRows.size(); i++) {
			// 轉換後的欄位選取資料
			int index = Integer.valueOf(
					((String[]) selectedRows.get(i))[0]);
			String format = ((String[]) selectedRows.get(i))[1];
			String label = ((String[]) owner.columns.get(index))[2];
			String maxLength = ((String[]) owner.columns.get(index))[4];

			selectedList.addElement(new String[] { label, maxLength,
					format });
		}

		Thread exportTask = new Thread(new RangeSettingsDialog(owner.window,
				owner.tableName, selectedList));
		exportTask.start();

		// 取得刷選模組取得的Vector
		Vector selectedRows = Bootstrap.queryResults.rows;
		// 取得設定狀態
		if (Bootstrap.queryResults.rowsSelected == true
				&& selectedRows.size() == this.selectedRows.size()) {
			String filterClause = "";
			for (int i = 0; i < selectedRows.size(); i++) {
				// 判斷某個欄位是否暫時啟用(switch的狀態)
				if (((String[]) selectedRows.get(i))[0].equals("Y")) {

					int index = Integer.valueOf(
							((String[]) this.selectedRows.get(i))[
									0]);
					String q = "";
					String dataFieldName = ((String[]) owner.columns
							.get(index))[1];
					// 單引號加倍以免破壞SQL字串
					String fromBoundary = ((String[]) selectedRows
							.get(i))[1].replace("'", "''");
					String toBoundary = ((String[]) selectedRows
							.get(i))[2].replace("'", "''");

					// 依起訖值組成條件
					if (fromBoundary.length() > 0 && toBoundary.length() > 0) {
						q = "(" + dataFieldName + ">=" + "\'" + fromBoundary
								+ "\'" + " and " + dataFieldName + "<=" + "\'"
								+ toBoundary + "\'" + ") and ";
					} else if (fromBoundary.length() > 0
							&& toBoundary.length() == 0) {
						q = "(" + dataFieldName + ">=" + "\'" + fromBoundary
								+ "\'" + ") and ";
					} else if (fromBoundary.length() == 0
							&& toBoundary.length() > 0) {
						q = "(" + dataFieldName + "<=" + "\'" + toBoundary
								+ "\'" + ") and ";
					} else if (fromBoundary.length() == 0
							&& toBoundary.length() == 0) {
						q = "length(" + dataFieldName + ")=" + 0 + " and ";
					}
					// Every condition ends in " and ", so the last four characters are cut when
					// the clause is assigned, leaving a trailing space; an empty clause stays
					// empty.
					filterClause += q;
				}
			}
			// 設定filterClause
			owner.whereClause = filterClause.length() >= 4 ? filterClause
					.substring(0, filterClause.length() - 4) : "";
			// 以新條件取得所有資料列
			owner.rows = owner.loadRowsWithProgress();
			// 重繪表格
			owner.refreshTable();
		}
	}
}

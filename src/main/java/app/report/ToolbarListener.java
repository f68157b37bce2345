/*
 * Dispatches a toolbar click by the button's label text: refresh, page up, page down, first, last,
 * export and exit. Navigation buttons move the table's top index and selection and copy the target
 * row's values into slot 9 of each filter column definition, then re-query and refill the detail
 * table. Refresh reloads both the master and detail tables; export hands the table to
 * ExcelExporter; exit closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 工具列事件偵測
 */
final class ToolbarListener extends SelectionAdapter {
	private StoredValueWindow frame;
	private final ToolItem button;

	ToolbarListener(StoredValueWindow frame, ToolItem button) {
		this.frame = frame;
		this.button = button;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (button.getText().equals("整理")) {
			// 【重新查詢所有筆數，然後重繪，查詢明細】
			frame.rows = frame.loadRows();
			frame.fillTable();
			// 查詢明細資料
			frame.detailRows = frame.queryDetailRows();
			frame.fillDetailTable();
		} else if (button.getText().equals("上頁")) {
			// 向前一個標準畫面
			int newIndex = frame.table.getTopIndex();
			// Paging back keeps one row of overlap: a top index of 30 with visibleRows 10 gives
			// 21, and results at or below zero clamp to 0.
			newIndex = newIndex - frame.visibleRows + 1;
			// 設定向前指定列
			newIndex = newIndex <= 0 ? 0 : newIndex;
			// The backup and detail query run only if that row exists, so an empty table skips
			// them.
			if (newIndex < frame.table.getItemCount()) {
				// 資料轉備份儲存區
				for (int i = 0; i < frame.filterColumns.size(); i++) {
					// 對應的表格欄位索引
					String fieldName = ((String[]) frame.filterColumns
							.get(i))[8];
					// 資料轉換後，備份於[9]儲存格
					((String[]) frame.filterColumns.get(i))[9] = frame.table
							.getItems()[newIndex].getText(Integer
							.valueOf(fieldName));
				}

				// 查詢明細資料，然後清空並重新填入
				frame.detailRows = frame.queryDetailRows();
				frame.fillDetailTable();
			}
			frame.table.setTopIndex(newIndex);
			frame.table.setSelection(newIndex);
		} else if (button.getText().equals("下頁")) {
			// 向後一個標準畫面
			int newIndex = frame.table.getTopIndex();
			// Paging forward also overlaps by one row: a top index of 21 with visibleRows 10 gives
			// 30, clamped to the last item. An empty table gives -1 and skips the detail refresh.
			newIndex = newIndex + frame.visibleRows - 1;
			// 設定向後指定列
			newIndex = newIndex >= frame.table.getItemCount() ? frame.table
					.getItemCount() - 1 : newIndex;
			if (newIndex >= 0) {
				// 資料轉備份儲存區
				for (int i = 0; i < frame.filterColumns.size(); i++) {
					// 對應的表格欄位索引
					String fieldName = ((String[]) frame.filterColumns
							.get(i))[8];
					// 資料轉換後，備份於[9]儲存格
					((String[]) frame.filterColumns.get(i))[9] = frame.table
							.getItems()[newIndex].getText(Integer
							.valueOf(fieldName));
				}

				// 查詢明細資料，然後清空並重新填入
				frame.detailRows = frame.queryDetailRows();
				frame.fillDetailTable();
			}
			frame.table.setTopIndex(newIndex);
			frame.table.setSelection(newIndex);
		} else if (button.getText().equals("最前端")) {
			// 單方向儲存目前所選取的Row index for refresh data
			frame.topIndex = 0;
			// topIndex is set to 0 even on an empty table, and the top index and selection are
			// applied either way.
			if (frame.table.getItemCount() > 0) {
				// 資料轉備份儲存區
				for (int i = 0; i < frame.filterColumns.size(); i++) {
					// 對應的表格欄位索引
					String fieldName = ((String[]) frame.filterColumns
							.get(i))[8];
					// 資料轉換後，備份於[9]儲存格
					((String[]) frame.filterColumns.get(i))[9] = frame.table
							.getItems()[frame.topIndex].getText(Integer
							.valueOf(fieldName));
				}
				// 查詢明細資料，然後清空並重新填入
				frame.detailRows = frame.queryDetailRows();
				frame.fillDetailTable();
			}
			frame.table.setTopIndex(frame.topIndex);
			frame.table.setSelection(frame.topIndex);
		} else if (button.getText().equals("最末端")) {
			// On an empty table this button does nothing; otherwise it scrolls to and selects the
			// final row before querying its details.
			if (frame.table.getItemCount() > 0) {
				// 單方向儲存目前所選取的Row index for refresh data
				frame.topIndex = frame.table.getItemCount() - 1;
				// 資料轉備份儲存區
				for (int i = 0; i < frame.filterColumns.size(); i++) {
					// 對應的表格欄位索引
					String fieldName = ((String[]) frame.filterColumns
							.get(i))[8];
					// 資料轉換後，備份於[9]儲存格
					((String[]) frame.filterColumns.get(i))[9] = frame.table
							.getItems()[frame.topIndex].getText(Integer
							.valueOf(fieldName));

				}
				frame.table.setTopIndex(frame.topIndex);
				frame.table.setSelection(frame.topIndex);
				// 查詢明細資料，然後清空並重新填入
				frame.detailRows = frame.queryDetailRows();
				frame.fillDetailTable();
			}
		} else if (button.getText().equals("轉檔")) {

			ExcelExporter.exportTableToXls(frame.shell, frame.table);
		} else if (button.getText().equals("離開")) {
			// 關閉視窗
			frame.shell.close();
		}
	}
}

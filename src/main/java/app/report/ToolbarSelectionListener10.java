/*
 * Handles a report window's toolbar. Refresh reloads rows and refills the table, paging moves by
 * pageSize - 1 rows, the end buttons jump to the first or last row, and exit closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 
 * 貴器件負責工具列項目的 widgetSelected() 動作與行為
 *
 */
final class ToolbarSelectionListener10 extends SelectionAdapter {

	/** 外部視窗物件 */
	private ReportWindow owner;

	/** 工具列項目 */
	private final ToolItem item;

	/**
	 * 配置工具列動作
	 * 
	 * @param item 工具列項目
	 */
	ToolbarSelectionListener10(ReportWindow report, ToolItem item) {
		this.owner = report;
		this.item = item;
	}

	/**
	 * 處理使用者於工具列上點擊操作行為，換頁時依據外部視窗的 pageSize 計算
	 * 
	 * @param event 事件項目
	 */
	@Override public final void widgetSelected(SelectionEvent e) {
		int index;
		if (item.getText().equals("整理")) {
			owner.rows = owner.loadRows();
			owner.fillTable();
		} else if (item.getText().equals("上頁")) {
			index = owner.table.getTopIndex();
			index = index - owner.pageSize + 1;
			// Page up floors at 0; top 25 with pageSize 10 selects row 16.
			if (index <= 0) {
				index = 0;
			}
			owner.table.setTopIndex(index);
			owner.table.setSelection(index);
		} else if (item.getText().equals("下頁")) {
			index = owner.table.getTopIndex();
			index = index + owner.pageSize - 1;
			// Page down stops at the last row; an empty table gives -1.
			if (index >= owner.table.getItemCount()) {
				index = owner.table.getItemCount() - 1;
			}
			owner.table.setTopIndex(index);
			owner.table.setSelection(index);
		} else if (item.getText().equals("最前端")) {
			// selectedIndex changes only when the table has rows, so an empty table reuses the
			// previous value.
			if (owner.table.getItemCount() > 0) {
				owner.selectedIndex = 0;
			}
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
		} else if (item.getText().equals("最末端")) {
			if (owner.table.getItemCount() > 0) {
				owner.selectedIndex = owner.table.getItemCount() - 1;
			}
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
		} else if (item.getText().equals("離開")) {
			owner.shell.close();
		}
	}
}

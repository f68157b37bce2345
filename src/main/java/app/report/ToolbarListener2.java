/*
 * Dispatches toolbar clicks in the shift report window by item label. Paging buttons only compute
 * a target index, which one step at the end scrolls to and selects; -1 means no scroll. Switching
 * shift uses the tran tables for a 9-character shift code and the _tmp tables otherwise, then
 * reloads records and the title.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ToolItem;

/* 交易資料瀏覽的按鈕列：整理、翻頁、切換班別、轉檔與離開 */
final class ToolbarListener2 extends SelectionAdapter {
	private ShiftReport owner;
	private final ToolItem item;
	private final String title;
	private final Button shiftButton;

	ToolbarListener2(ShiftReport owner, ToolItem item, String title, Button shiftButton) {
		this.owner = owner;
		this.item = item;
		this.title = title;
		this.shiftButton = shiftButton;
	}

	public void widgetSelected(SelectionEvent event) {
		// DbUtil.checkAuth runs before the export branch further down.
		if (item.getText().equals("轉檔")) {
			DbUtil.checkAuth(owner.shell);
		}
		int index = -1;
		if (item.getText().equals("整理")) {
			owner.fitColumns(owner.table);
		} else if (item.getText().equals("上頁")) {
			index = Math.max(0, owner.table.getTopIndex() - owner.visibleRows + 1);
		} else if (item.getText().equals("下頁")) {
			index = Math.min(owner.table.getTopIndex() + owner.visibleRows - 1, owner.table.getItemCount() - 1);
		} else if (item.getText().equals("最前端")) {
			index = 0;
		} else if (item.getText().equals("最末端")) {
			// Clamped at 0 so an empty table still yields index 0 rather than -1.
			index = Math.max(0, owner.table.getItemCount() - 1);
		} else if (item.getText().equals("切換班別")) {
			// 選一個已結班別讀取該班資料；取消或清除則回到即時資料
			Point point = owner.shell.toDisplay(item.getParent().getLocation());
			new Thread(new DateTimeDialog(point.x + 250, point.y, "shift", owner.shiftName)).start();
			String code = Bootstrap.dataCache.shiftValue;
			// Accepts only a 9-character shift code or the literal text null; any other value
			// returns with nothing changed.
			if (code.length() != 9 && !code.equals("null"))
				return;
			owner.shiftName = code.length() == 9 ? code : "";
			owner.tableName = owner.shiftName.length() == 9 ? "tran" : "tran_tmp";
			owner.detailTableName = owner.shiftName.length() == 9 ? "tran_detl" : "tran_detl_tmp";
			owner.selectedIsland = "";
			owner.records = owner.loadRecords();
			owner.refreshTable();
			owner.shell.setText(Bootstrap.settings.stationName + " " + title + " 班別 : "
					+ (owner.shiftName.length() == 9 ? owner.shiftName : "即時"));
			// The shift button is enabled only while a 9-character shift is shown.
			shiftButton.setEnabled(owner.shiftName.length() == 9);
		} else if (item.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(owner.shell, owner.table);
		} else if (item.getText().equals("離開")) {
			owner.shell.close();
		}
		if (index >= 0) {
			owner.table.setTopIndex(index);
			owner.table.setSelection(index);
		}
	}
}

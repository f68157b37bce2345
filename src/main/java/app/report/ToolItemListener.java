/*
 * Dispatches toolbar clicks in the transaction report window by the clicked item's label:
 * refreshing, paging, switching month, exporting or closing. Paging goes through select, which
 * copies the row's first four columns into the owner's key fields, then re-queries and refills the
 * detail table. Refreshing and switching month reload both the main rows and the detail rows, main
 * first.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

//工具列按鈕：整理、翻頁、切換月份、轉檔與離開
final class ToolItemListener extends SelectionAdapter {
	private TransactionReportWindow owner;
	private final ToolItem item;
	private final String title;

	ToolItemListener(TransactionReportWindow owner, ToolItem item, String title) {
		this.owner = owner;
		this.item = item;
		this.title = title;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (item.getText().equals("整理")) {
			owner.displayRows = owner.loadProgressRows();
			owner.fillMainTable();
			owner.detailRows = owner.queryDetailRows();
			owner.fillDetailTable();
		} else if (item.getText().equals("上頁")) {
			// Page up steps back rowsPerPage - 1 rows, clamped at 0; top index 30 with 20 rows per
			// page selects row 11.
			select(Math.max(0, owner.table.getTopIndex() - owner.rowsPerPage + 1));
		} else if (item.getText().equals("下頁")) {
			// Page down is clamped to the last row, so an empty table gives -1 and select does
			// nothing.
			select(Math.min(owner.table.getTopIndex() + owner.rowsPerPage - 1, owner.table.getItemCount() - 1));
		} else if (item.getText().equals("最前端")) {
			select(0);
		} else if (item.getText().equals("最末端")) {
			select(owner.table.getItemCount() - 1);
		} else if (item.getText().equals("切換月份")) {
			new Thread(new YearMonthDialog(owner.window, "")).start();
			String selectedMonth = Bootstrap.queryResults.beginValue;
			// Only a 5-character month is accepted, and its d_tran_ table must exist before any
			// owner state changes.
			if (selectedMonth.length() != 5)
				return;
			if (DbUtil.tableExists(owner.conn, "d_tran_" + selectedMonth)) {
				owner.month = selectedMonth;
				owner.tranTable = "d_tran_" + owner.month;
				owner.detailTableName = "d_tran_detl_" + owner.month;
				owner.shift = "";
				owner.island = "";
				owner.gunNo = "";
				owner.tranTime = "";
				owner.displayRows = owner.loadProgressRows();
				owner.fillMainTable();
				owner.detailRows = owner.queryDetailRows();
				owner.fillDetailTable();
				owner.window.setText(Bootstrap.settings.stationName + " 月份 " + owner.month + " [ " + title + " ]");
			} else {
				MessageBox box = new MessageBox(owner.window, SWT.ICON_ERROR | SWT.OK);
				box.setText("");
				box.setMessage("無 " + selectedMonth + " 資料!!");
				box.open();
			}
		} else if (item.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(owner.window, owner.table);
		} else if (item.getText().equals("離開")) {
			owner.window.close();
		}
	}

	//移到指定列並顯示其明細
	private void select(int index) {
		// Guards the -1 that page down or the last-row button produce on an empty table.
		if (index < 0)
			return;
		owner.table.setTopIndex(index);
		owner.table.setSelection(index);
		owner.shift = owner.table.getItems()[index].getText(0);
		owner.island = owner.table.getItems()[index].getText(1);
		owner.gunNo = owner.table.getItems()[index].getText(2);
		owner.tranTime = owner.table.getItems()[index].getText(3);
		owner.detailRows = owner.queryDetailRows();
		owner.fillDetailTable();
	}
}

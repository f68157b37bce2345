/*
 * Dispatches toolbar clicks by the button's label text. Refresh reloads both tables. Page up, page
 * down, first and last move the selection and reload the detail table from the new row's shift,
 * island, gun and time. Switch month asks for a month and, if its transaction table exists, points
 * the owner at that month's tables, clears the keys and reloads. Export writes the table to a
 * spreadsheet, and exit closes the shell. Labels that match no branch do nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

//工具列按鈕監聽器
final class ToolbarButtonListener2 extends SelectionAdapter {

	private CreditDetailWindow owner;

	private final ToolItem item;
	
	ToolbarButtonListener2(CreditDetailWindow owner, ToolItem item) {
		this.owner = owner;
		this.item = item;
	}

	public final void widgetSelected(SelectionEvent event) {
		int topIndex, selectedIndex;

    	// Labels are compared as exact strings, so changing a button's text changes which branch
    	// runs.
    	if (item.getText().equals("整理")) {
    		//重新整理主明細表
    		owner.mainRows = owner.loadMainRows();
    		owner.refreshMainTable();
    		
    		//重新整理副明細表
    		owner.detailRows = owner.queryDetailRows();
			owner.refreshDetailTable();
    	}
    	else if (item.getText().equals("上頁")) {
    		//目前總在的索引
    		topIndex = owner.table.getTopIndex();
    		// Page up moves to one row short of a full page above the top row; for example, top 30
    		// and visibleRows 20 give 11, and any result at or below 0 becomes 0.
    		selectedIndex = topIndex - owner.visibleRows + 1;
    		if (selectedIndex <= 0)
    			selectedIndex = 0;
    		// On an empty table this check skips the detail reload, but index 0 is still applied
    		// below.
    		if (selectedIndex >=0 && selectedIndex < owner.table.getItemCount()) {
    			owner.shift = owner.table.getItems()[selectedIndex].getText(0);
    			owner.island = owner.table.getItems()[selectedIndex].getText(1);
    			owner.gunNo = owner.table.getItems()[selectedIndex].getText(2);
    			owner.tranTime = owner.table.getItems()[selectedIndex].getText(3);
    			//重新整理副明細表
    			owner.detailRows = owner.queryDetailRows();
    			owner.refreshDetailTable();
    		}
    		owner.table.setTopIndex(selectedIndex);
    		owner.table.setSelection(selectedIndex);
    	}
    	else if (item.getText().equals("下頁")) {
    		//目前總在的索引
    		topIndex = owner.table.getTopIndex();
    		// Page down selects the last row of the current page; for example, top 30 and
    		// visibleRows 20 give 49, capped at the last item.
    		selectedIndex = topIndex + owner.visibleRows - 1;
    		if (selectedIndex >= owner.table.getItemCount())
    			selectedIndex = owner.table.getItemCount() - 1;
    		// On an empty table the cap gives -1, so the detail reload is skipped.
    		if (selectedIndex >=0) {
    			owner.shift = owner.table.getItems()[selectedIndex].getText(0);
    			owner.island = owner.table.getItems()[selectedIndex].getText(1);
    			owner.gunNo = owner.table.getItems()[selectedIndex].getText(2);
    			owner.tranTime = owner.table.getItems()[selectedIndex].getText(3);
    			//重新整理副明細表
    			owner.detailRows = owner.queryDetailRows();
    			owner.refreshDetailTable();
    		}
    		owner.table.setTopIndex(selectedIndex);
    		owner.table.setSelection(selectedIndex);
    	}
    	else if (item.getText().equals("最前端")) {
    		//將目前第1列切換至表格顯示
    		if (owner.table.getItemCount() > 0) {
    			owner.shift = owner.table.getItems()[0].getText(0);
    			owner.island = owner.table.getItems()[0].getText(1);
    			owner.gunNo = owner.table.getItems()[0].getText(2);
    			owner.tranTime = owner.table.getItems()[0].getText(3);
    			//重新整理副明細表
    			owner.detailRows = owner.queryDetailRows();
    			owner.refreshDetailTable();
    		}

    		//目前總在的索引
    		owner.table.setTopIndex(0);
    		owner.table.setSelection(0);
    	}
    	else if (item.getText().equals("最末端")) {
    		// On an empty table the last-row move does nothing at all, whereas the first-row move
    		// always sets index 0.
    		if (owner.table.getItemCount() > 0) {
    			owner.shift =
    				owner.table.getItems()[owner.table.getItemCount()-1].getText(0);
    			owner.island =
    				owner.table.getItems()[owner.table.getItemCount()-1].getText(1);
    			owner.gunNo =
    				owner.table.getItems()[owner.table.getItemCount()-1].getText(2);
    			owner.tranTime =
    				owner.table.getItems()[owner.table.getItemCount()-1].getText(3);
    			//重新整理副明細表
    			owner.detailRows = owner.queryDetailRows();
    			owner.refreshDetailTable();

    			//目前總在的索引
    			owner.table.setTopIndex(owner.table.getItemCount() - 1);
    			owner.table.setSelection(owner.table.getItemCount() - 1);
    		}
    	}
    	else if (item.getText().equals("切換月份")) {
    		//執行緒鎖定對話窗
    		new Thread(new YearMonthDialog(owner.shell, "")).start();
    		
    		// Only a five-character begin value counts as a month choice. The table name d_tran_
    		// plus that value is checked before anything is switched.
    		if (Bootstrap.queryResults.beginValue.length() == 5) {
    			String selectedMonth = Bootstrap.queryResults.beginValue;
    			String tableName = "d_tran_" + selectedMonth;
    			if (DbUtil.tableExists(owner.conn, tableName)) {
    				owner.month = selectedMonth;

    				owner.tranTable = "d_tran_" + owner.month;
    				owner.tranDetailTable = "d_tran_detl_" + owner.month;
    				// The keys are cleared so the previous month's selection is dropped before
    				// both tables reload from the new month's tables.
    				owner.shift = "";
    				owner.island = "";
    				owner.gunNo = "";
    				owner.tranTime = "";
    				owner.customerId = "";
    				owner.carNo = "";
    				owner.mileage = "";
    				
    				//重新整理主明細表
		    		owner.mainRows = owner.loadMainRows();
		    		owner.refreshMainTable();
		    		
		    		//重新整理副明細表
		    		owner.detailRows = owner.queryDetailRows();
					owner.refreshDetailTable();

					// The title shows the month now in use.
					owner.shell.setText("月份 " + owner.month + " [ 簽帳明細表 ]");
    			}
    			else {
    				MessageBox exception = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
    	    		exception.setText("");
    				exception.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
    				exception.open();
    			}
    		}
    	}
    	else if (item.getText().equals("轉檔")) {
    		// Exports the table as it is currently shown, including the active sort and filter.
    		ExcelExporter.exportTableToXls(owner.shell, owner.table);
    	}
    	else if (item.getText().equals("離開")) {
			owner.shell.close();
    	}
	}
}

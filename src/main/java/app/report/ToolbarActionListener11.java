/*
 * Handles clicks on a grid toolbar item and picks its action by the item's text. The actions are
 * packing columns, paging the TransferGrid table, inserting or deleting rows through the grid,
 * exporting to XLS, or closing the shell. Toolbars whose flag is non-empty are disabled while the
 * action runs and re-enabled afterwards, except for the exit action, which returns first. Each
 * paging action writes owner.topIndex before it scrolls to and selects that row.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 表格的工具列事件監聽類別
 */
final class ToolbarActionListener11 extends SelectionAdapter {
    private TransferGrid owner;
	private final ToolBar[] toolBars;
	/**
	 * Matches toolBars by index, where a non-empty entry marks that bar to be disabled. It must be
	 * at least as long as toolBars.
	 */
	private final String[] barFlags;
	private final ToolItem item;
	private final String title;

	ToolbarActionListener11(TransferGrid parent, ToolBar[] toolBars, String[] barFlags, ToolItem item, String title) {
		super();
		this.owner = parent;
		this.toolBars = toolBars;
		this.barFlags = barFlags;
		this.item = item;
		this.title = title;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		/**
		 * 暫時取消點選後可能同時對資料異動的狀況
		 */
		for (int i = 0; i < toolBars.length; i++) {
			if (barFlags[i].length() > 0) toolBars[i].setEnabled(false);
		}
		if (item.getText().equals("整理")) {
			/**
			 * 對欄位寬度做調整
			 */
			owner.packColumns(owner.table);
		}
		else if (item.getText().equals("上頁")) {
			/**
			 * 顯示主索引鍵值前一頁的資料
			 */
			int tableTopIndex = owner.table.getTopIndex();
			// Steps back one page less one row, so the old top row stays visible: top 30 with 20
			// rows per page gives 11. Any result at or below 0 becomes 0.
			owner.topIndex = tableTopIndex - owner.rowsPerPage + 1;
			if (owner.topIndex <= 0)
				owner.topIndex = 0; 
			owner.table.setTopIndex(owner.topIndex);
			owner.table.setSelection(owner.topIndex);
		}
		else if (item.getText().equals("下頁")) {
			/**
			 * 顯示主索引鍵值下一頁的資料
			 */
			int tableTopIndex = owner.table.getTopIndex();
			// Steps forward by rowsPerPage - 1: top 0 with 20 rows gives 19, which is limited to
			// the last index (14 when there are 15 items).
			owner.topIndex = tableTopIndex + owner.rowsPerPage - 1;
			if (owner.topIndex >= owner.table.getItemCount()) 
				owner.topIndex = owner.table.getItemCount() - 1;
			owner.table.setTopIndex(owner.topIndex);
			owner.table.setSelection(owner.topIndex);
		}
		else if (item.getText().equals("最前端")) {
			/**
			 * 顯示主索引鍵值的第一頁資料
			 */
			owner.topIndex = 0;
			owner.table.setTopIndex(owner.topIndex);
			owner.table.setSelection(owner.topIndex);
		}
		else if (item.getText().equals("最末端")) {
			/**
			 * 顯示主索引鍵值的最後一頁資料
			 */
			if ((owner.table.getItemCount() - 1) < 0)
				owner.topIndex = 0; 
			else
				owner.topIndex = owner.table.getItemCount() - 1;
			owner.table.setTopIndex(owner.topIndex);
			owner.table.setSelection(owner.topIndex);
		}
		else if (item.getText().equals("新增")) {
			/**
			 * 新增一筆資料
			 */
			Vector<String[]> conditions = new Vector<String[]>();
			for (int i = 0; i < owner.columnDefs.size(); i++) {
				// Each condition takes fields 2, 4, 6 and 0 of its column definition, in that
				// order, for the input dialog.
				conditions.addElement(new String[]{
						owner.columnDefs.get(i)[2],
						owner.columnDefs.get(i)[4],
						owner.columnDefs.get(i)[6],
						owner.columnDefs.get(i)[0]
				});
			}
	   		Bootstrap.queryResults.clearLabels();

    	 	Runnable runnable = new ConditionInputDialog(owner.shell, owner.tableName, conditions);
    	 	new Thread(runnable).start();

    	 	// The insert goes ahead only when labels are marked selected and every label is
    	 	// non-empty. One empty label shows the incomplete-input message instead.
    	 	if (Bootstrap.queryResults.labelsSelected) {
				Vector<String> labels = Bootstrap.queryResults.labels;
                boolean isAllInputed = true;
                for (int i = 0; i < labels.size(); i++) {
                	if (labels.get(i).length() == 0) {
                		isAllInputed = false;
                		break;
                	}
                }
                if (isAllInputed) {
                	if (owner.insertRow(labels)) {
                		owner.rows = owner.loadRowsWithProgress();
                		owner.reloadTable();
						// After the reload, finds the first row in which every column, read at the
						// index given by field 8 of its definition, equals the label at the same
						// position. It then scrolls to that row and selects it.
						for (int j = 0; j < owner.table.getItemCount(); j++) {
                			int n = 0;
                			for (int i = 0; i < owner.columnDefs.size(); i++) {
                    			int columnIndex = Integer.valueOf(owner.columnDefs.get(i)[8]);
                            	if (owner.table.getItems()[j].getText(columnIndex).equals(labels.get(i))) {
                            		n += 1;
                            	}
                			}
                			if (n == owner.columnDefs.size()) {
                        		owner.topIndex = j;
                        		owner.table.setTopIndex(owner.topIndex);
                        		owner.table.setSelection(owner.topIndex);
        						break;
                			}
						}
                	}
                	else {
                        MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                        messageBox.setText("提示訊息");
                        messageBox.setMessage("新增失敗\n");
                        messageBox.open();
                	}
                }
                else {
                    MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("提示訊息");
                    messageBox.setMessage("輸入資料不完整\n");
                    messageBox.open();
                }
    	 	}
		}
		else if (item.getText().equals("刪除")) {
			/**
			 * 若在table中有被勾選的資料
			 */
			if (owner.table.getItemCount() > 0) {
				// Collects one array per checked row, with each value read at the column index in
				// field 8 of its definition, in definition order.
				Vector<String[]> mds = new Vector<String[]>();
				for (int i = 0; i < owner.table.getItemCount(); i++) {
					if (owner.table.getItems()[i].getChecked()) {
						//* colums
						String[] cols = new String[owner.columnDefs.size()];
						for (int j = 0; j < owner.columnDefs.size(); j++) {
							int columnIndex = Integer.valueOf(owner.columnDefs.get(j)[8]);
							cols[j] = owner.table.getItems()[i].getText(columnIndex);
						}
						mds.addElement(cols);
    				}
				}
				if (mds.size() > 0) {
					Runnable runnable = new SyncTask(owner.shell, true);
					new Thread(runnable).start();

					SystemSettings sysSet = Bootstrap.settings;
					// The confirmation, and so the delete, happens only when the settings'
					// noteBuffer is non-empty.
					if (sysSet.noteBuffer.length() > 0) {
						/**
                		 * 顯示刪除共幾筆的警告訊
                		 */
		                MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
		                messageBox.setText("");
		                messageBox.setMessage("是否刪除所勾選的資料?\n\n \u5171 " + mds.size() + " 筆\n");
		                int response = messageBox.open();
		                if (response == SWT.YES) {
		                	/**
		                	 * 執行刪除的動作
		                	 */
		                	boolean isSuccess = owner.deleteRows(mds);
	                        // On failure the box shows the error icon with OK; on success it gets
	                        // only the information icon.
	                        MessageBox result = new MessageBox(owner.shell, isSuccess ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
	                        result.setText("");
	                        result.setMessage("刪除結果 : " + (isSuccess ? "成功" : "失敗"));
	                        result.open();
		                	if (isSuccess) {
		                		//* 紀錄作業
		                		String msg = title + " 刪除";
		                		// The log text is the title followed by " label=value" for every
		                		// column of every deleted row, with labels from field 2 of each
		                		// definition: one row {"7"} under label ID adds " ID=7".
		                		for (int i = 0; i < mds.size(); i++) {
		                			for (int j = 0; j < mds.get(i).length; j++) {
		                		 		String label = owner.columnDefs.get(j)[2];
		                				msg += " " + label + "=" + mds.get(i)[j];
		                			}
		                		}
		                		DbUtil.logMessage(msg);

			                	owner.rows = owner.loadRowsWithProgress();
			                	owner.reloadTable();
		    				}
		                }
					}
				}
				else {
					/**
                	 * 顯示未曾勾選資料的訊
                	 */
	                MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
	                messageBox.setText("");
	                messageBox.setMessage("沒有符合勾選的資料!!");
	                messageBox.open();
				}
			}
		}
		else if (item.getText().equals("轉檔")) {
			/**
			 * 執行檔案的轉檔動作
			 */
	        ExcelExporter.exportTableToXls(owner.shell, owner.table);
		}
		else if (item.getText().equals("離開")) {
			// Returns at once, so the toolbars disabled at the start are not re-enabled.
			owner.shell.close();
			return;
		}
	    // Re-enables the same bars that were disabled at the start.
	    for (int i = 0; i < toolBars.length; i++) {
	    	if (barFlags[i].length() > 0) toolBars[i].setEnabled(true);
	    }
	}
}

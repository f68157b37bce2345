/*
 * Dispatches a toolbar button click by comparing the button's text with fixed labels. Those labels
 * cover paging and selection in the owner's table, packing its columns, adding a record through a
 * condition dialog, deleting checked rows after confirmation, exporting the table to a spreadsheet
 * and closing the shell. Every branch reads and writes the owner's table, selectedIndex,
 * rowsPerPage, sortKeys and rows directly. The add and delete branches also use the shared state
 * in Bootstrap.queryResults and Bootstrap.settings.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemListener6 extends SelectionAdapter {
	
	/**
	 * The window whose table and paging state the branches read and change.
	 */
	private SalesWindow owner;
	private final ToolItem toolItem;
	
	/**
	 * Leading text of the log line written after a successful delete.
	 */
	private final String title;
	
	ToolItemListener6(SalesWindow salesWindow, ToolItem toolItem, String title){
		super();
		this.owner = salesWindow;
		this.toolItem = toolItem;
		
		this.title = title;
	}
	
	public final void widgetSelected(SelectionEvent selectionEvent) {
		// The button text is tested as a substring of the joined labels, so add, delete and export
		// run DbUtil.checkAuth before their branch.
		if ("新增-刪除-轉檔".contains(this.toolItem.getText())){
			DbUtil.checkAuth(owner.shell);
		}
		
		if (this.toolItem.getText().equals("整理")) {
			owner.packColumns(owner.table);
			return;
		}
		
		if (this.toolItem.getText().equals("上頁")) {
			
			// Moves back one page less one row so the old top row stays visible; e.g. top 30 with
			// rowsPerPage 20 gives 11, and anything at or below zero becomes the first row.
			owner.selectedIndex = owner.table.getTopIndex() - owner.rowsPerPage + 1;
			if (owner.selectedIndex <= 0) {
				owner.selectedIndex = 0;
			}
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
			return;
		}
		
		if (this.toolItem.getText().equals("下頁")) {
			
			// Moves forward one page less one row; e.g. top 10 with rowsPerPage 20 gives 29,
			// pulled back to the last index when that is past the end.
			owner.selectedIndex = owner.table.getTopIndex() + owner.rowsPerPage - 1;
			if (owner.selectedIndex >= owner.table.getItemCount()) {
				owner.selectedIndex = owner.table.getItemCount() - 1;
			}
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
			return;
		}
		
		if (this.toolItem.getText().equals("最前端")) {
			
			owner.selectedIndex = 0;
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
			return;
		}
		
		if (this.toolItem.getText().equals("最末端")) {
			
			// Keeps the index at zero for an empty table instead of going negative.
			if (owner.table.getItemCount() - 1 < 0) 
				owner.selectedIndex = 0;
			else
				owner.selectedIndex = owner.table.getItemCount() - 1;
			
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
			return;
		}
		
		if (this.toolItem.getText().equals("新增")) {
			// Builds one descriptor per sort key from elements 2, 4, 6 and 0 of its definition,
			// plus a preset: "00" for the second key, "1" for the fourth, empty otherwise. A
			// product-number entry is appended, so the dialog gets sortKeys.size()+1 fields.
			Vector<String[]> tableColInfo = new Vector();
			for (int i = 0; i < owner.sortKeys.size(); i++) {
				String pin = "";
				if (i == 1) {
					pin = "00";
				} else if (i == 3) {
					pin = "1";
				}
				tableColInfo.addElement(new String[] {
						((String[]) owner.sortKeys.get(i))[2], 
						((String[]) owner.sortKeys.get(i))[4],
						((String[]) owner.sortKeys.get(i))[6],
						((String[]) owner.sortKeys.get(i))[0],
						pin });
			}
			tableColInfo.addElement(new String[] { "商品編號", "13", "", "prd_isd", "" });
			// Clears earlier labels in the shared query state before the dialog fills it.
			Bootstrap.queryResults.clearLabels();
			// 透過新建視窗, 輸入資料
			Thread dialogTask = new Thread(new ConditionInputDialog(owner.shell, owner.tableName, tableColInfo));
			dialogTask.start();
			
			QueryState queryState;
			// Goes on only when labelsSelected is set in the shared state; otherwise the click
			// ends with no message.
			if ((queryState = Bootstrap.queryResults).labelsSelected) {
				Vector<String> sKeys = (queryState = Bootstrap.queryResults).labels;
				
				boolean inputStatus = true;
				
				// Stops at the first failure. Every value must be non-empty, and index 0 must pass
				// isValidDate. Index 1 must lie between "00" and "10" as strings, so "05" passes
				// but "5" fails because "5" sorts after "10". Index 2 must pass isValidDateTime,
				// and index 4 must name a product the lookup finds.
				for (int i = 0; i < sKeys.size(); i++) {
					// 條件不可為空 !
					if ((sKeys.get(i)).length() == 0) {
						inputStatus = false;
						
						break;
					} else {
						if (i == 0 && !DataUtil.isValidDate(sKeys.get(i))) {
							inputStatus = false;
							break;
						} else if (i == 1 && (sKeys.get(i).compareTo("00") < 0 || sKeys.get(i).compareTo("10") > 0)) {
							inputStatus = false;
							break;
						} else if (i == 2 && !DataUtil.isValidDateTime(sKeys.get(i))) {
							inputStatus = false;
							break;
						} else if (i == 4) {
							// 檢查商品是否存在
							String prdNM = SalesWindow.lookupProduct(sKeys.get(i), sKeys.get(0).substring(0, 3))[0];
							if (prdNM.length() == 0) {
								inputStatus = false;
								
								break;
							}
						}
					}
				}
				
				if (inputStatus) {
					if (owner.insertRecord(sKeys)) {
						// 刷新
						owner.rows = owner.loadRows();
						owner.fillTable();
						
						// 反查游標所在
						int match = 0;
						// Locates the new row by matching each sort key's table column, element 8
						// of its definition, against the entered value; the first row matching all
						// keys is scrolled to and selected.
						int chkRows = owner.table.getItemCount();
						for (int i = 0; i < chkRows; i ++) {
							match = 0;
							for (int j = 0; j < owner.sortKeys.size(); j ++) {
								int idx = Integer.valueOf(((String[]) owner.sortKeys.get(j))[8]).intValue();
								if (owner.table.getItems()[i].getText(idx).equals(sKeys.get(j))) {
									match ++;
								}
							}
							if (match == owner.sortKeys.size()) {
								owner.selectedIndex = i;
								owner.table.setTopIndex(owner.selectedIndex);
								owner.table.setSelection(owner.selectedIndex);
								break;
							}
						}
					} else {
						MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("提示訊息");
						messageBox.setMessage("新增失敗\n");
						messageBox.open();
						return;
					}
				} else {
					MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("提示訊息");
					messageBox.setMessage("輸入資料不完整\n");
					messageBox.open();
					return;
				}
			} else {
				return;
			}
			return;
		}
		
		if (this.toolItem.getText().equals("刪除")) {
			// 檢查是否有勾選
			if (owner.table.getItemCount() > 0) {
				// deleteKeys holds each checked row's sort-key column values in sortKeys order,
				// and seqKeys holds that row's columns 0 and 4; deleteRecords receives both.
				Vector deleteKeys = new Vector();
				Vector seqKeys = new Vector();
				
	            for (int i = 0; i < owner.table.getItemCount(); i ++) {
	            	TableItem[] items = owner.table.getItems();
	                if (items[i].getChecked()) {
	               	 	String[] pickKeys = new String[owner.sortKeys.size()];
	                		for (int j = 0; j < owner.sortKeys.size(); j ++) {
	                			// table column index
	                			int idx = Integer.valueOf(((String[]) owner.sortKeys.get(j))[8]).intValue();
	                			
	                			pickKeys[j] = owner.table.getItems()[i].getText(idx);
	                		}
	                		deleteKeys.addElement(pickKeys);
	                		String[] keys = {
	                				owner.table.getItems()[i].getText(0),
	                				owner.table.getItems()[i].getText(4)
	                		};
	               	 	seqKeys.addElement(keys);
	                }
	            }
	            
	            if (deleteKeys.size() > 0) {
	            	
	            		// 檢查排程是否執行
	            		Thread syncTask = new Thread(new SyncTask(owner.shell, true));
	            		syncTask.start();
	            		if (Bootstrap.settings.noteBuffer.length() <= 0)
	            			return;
	            		
	                // 刪除確認訊息
	                MessageBox messageBox = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
	                messageBox.setText("");
	                messageBox.setMessage("是否刪除所勾選的資料?" + "\n\n" +
	      		 			" 共 " + deleteKeys.size() + " 筆" + "\n"
	                );
	                int resultId = messageBox.open();
	                // Only YES deletes; NO or any other result returns with nothing changed.
	                switch (resultId) {
		               case SWT.YES:
		            	 		if (resultId == SWT.YES) {
		            	 			// 刪除此筆資料
		            	 			boolean deleteStatus = owner.deleteRecords(deleteKeys, seqKeys);
		            	 			messageBox = new MessageBox(owner.shell, (deleteStatus ? 
			            	 				SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK));
				            messageBox.setText("");
			              messageBox.setMessage("刪除結果 : " + ((deleteStatus)? "成功" : "失敗"));
				            messageBox.open();
			              if (deleteStatus) {
			            	    	// Builds one log line: the title, then key=value for every
			            	    	// value of every deleted row, with each key taken from element
			            	    	// 2 of the matching sort key; e.g. two rows with keys A and B
			            	    	// give "title 刪除 A=x B=y A=z B=w".
			            	    	String logTxt = title + " 刪除";
			            	 		for (int i = 0; i < deleteKeys.size(); i ++) {
			            	 			for (int j = 0; j < ((String[]) deleteKeys.get(i)).length; j ++) {
			            	 				String key = ((String[]) owner.sortKeys.get(j))[2];
			            	 				logTxt += " " + key + "=" + ((String[]) deleteKeys.get(i))[j];
			            	 			}
			            	 			
			            	 		}
			            	 		DbUtil.logMessage(logTxt);
			                		// 刷新
			  			owner.rows = owner.loadRows();
				        owner.fillTable();
			              }
		            	 		}
		            	 		return;
		               case SWT.NO:
		        	      	// 取消刪除
		            	 		return;
	                }
	                return;
	            }
	            
				// Reached when rows exist but none is checked; an empty table shows no message at
				// all.
				MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				messageBox.setMessage("沒有符合勾選的資料!!");
				messageBox.open();
				return;
			}
		}
		
		if (this.toolItem.getText().equals("轉檔")) {
			// 存檔
			ExcelExporter.exportTableToXls(owner.shell, owner.table);
			
			return;
		}
		
		if (this.toolItem.getText().equals("離開")) {
			// Closing the owner's shell ends the window.
			owner.shell.close();
			return;
		}
		
	}
}

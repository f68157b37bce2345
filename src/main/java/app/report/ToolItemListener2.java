/*
 * Dispatches toolbar clicks by the tool item's label: tidying column widths, paging or jumping
 * within the table, adding a row through ConditionInputDialog, deleting checked rows, exporting
 * the table to an Excel file, and closing the window. Actions that change data reload the rows
 * with loadRowsWithProgress and then call refreshTable. The add and delete paths identify rows by
 * the table columns named in field 8 of each editable column.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemListener2 extends SelectionAdapter {
	private OilTableWindow window;
	private final ToolItem toolItem;
	private final String title;

	ToolItemListener2(OilTableWindow window, ToolItem toolItem, String title) {	
		this.window=window;
		this.toolItem = toolItem;
		this.title = title;
	}

	public final void widgetSelected(SelectionEvent e) {		
		// This is a substring test: any label contained in this string, such as add, delete or
		// export, runs checkAuth before the action.
		if("新增-刪除-轉檔".contains(toolItem.getText())) {
			DbUtil.checkAuth(window.shell);
		}
		
		if (toolItem.getText().equals("整理")) {
			
			window.packColumns(window.table);

		} else if (toolItem.getText().equals("上頁")) {
			
			int topIndex = window.table.getTopIndex();
			// Page up moves back by rowsPerPage minus one, so one row stays in view, and is
			// clamped at 0; for example, top 30 with 20 rows per page gives 11.
			window.topIndex = topIndex - window.rowsPerPage + 1;
			if (window.topIndex <= 0) {
				window.topIndex = 0;
			}
			
			window.table.setTopIndex(window.topIndex);
			window.table.setSelection(window.topIndex);
			
		} else if (toolItem.getText().equals("下頁")) {
			
			int topIndex = window.table.getTopIndex();
			// Page down moves the same distance forward and is clamped to the last row; for
			// example, top 30 gives 49, or 39 when the table has only 40 rows.
			window.topIndex = topIndex + window.rowsPerPage - 1;
			if (window.topIndex >= window.table.getItemCount()) {
				window.topIndex = window.table.getItemCount() - 1;
			}
			
			window.table.setTopIndex(window.topIndex);
			window.table.setSelection(window.topIndex);
			
		} else if (toolItem.getText().equals("最前端")) {
			
			window.topIndex = 0;
			window.table.setTopIndex(window.topIndex);
			window.table.setSelection(window.topIndex);
			
		} else if (toolItem.getText().equals("最末端")) {
			
			// An empty table falls back to index 0.
			if (window.table.getItemCount() - 1 < 0) {
				window.topIndex = 0;
			} else {
				window.topIndex = window.table.getItemCount() - 1;
			}
			
			window.table.setTopIndex(window.topIndex);
			window.table.setSelection(window.topIndex);
			
		} else if (toolItem.getText().equals("新增")) {

			// Each condition carries an editable column's fields 2, 4, 6 and 0, in editable-column
			// order; the returned labels are matched to editable columns by that same position
			// below.
			Vector<String[]> conditions = new Vector<String[]>();
			boolean passedVerification = true;
			for(int i=0; i<window.editableColumns.size(); i++) {
				conditions.addElement(
				new String[] {
				    ((String[]) window.editableColumns.get(i))[2],
				    ((String[]) window.editableColumns.get(i))[4],
				    ((String[]) window.editableColumns.get(i))[6],
				    ((String[]) window.editableColumns.get(i))[0]				    
				} );
			}
			
			// The labels are cleared first, so answers from an earlier dialog are not read as this
			// one's.
			Bootstrap.queryResults.clearLabels();
			
			new Thread(
				new ConditionInputDialog(
					window.shell,
					window.tableName,
					conditions
				)
			).start();
			
			QueryState q1 = Bootstrap.queryResults;
			
			if (q1.labelsSelected) {
				QueryState q2 = Bootstrap.queryResults;
				Vector<String> labels =q2.labels;
				for(int i=0; i<labels.size(); i++) {
					// A single empty label fails the whole input, and the incomplete-data message
					// is shown instead of inserting.
					if (labels.get(i).length() == 0) {
						passedVerification = false;
						break;
					}
				}
				
				if (passedVerification) {
					if (window.insertRow(labels)) {
						window.rows = window.loadRowsWithProgress();
						window.refreshTable();
						//找到新增的行號
						for(int i=0; i<window.table.getItemCount(); i++) {
							// After the reload, the new row is taken to be the first whose key
							// columns all equal the entered labels; it is scrolled to and
							// selected. If no row matches, the view stays as refreshTable left it.
							int headHitted = 0;
							for(int k=0; k<window.editableColumns.size(); k++) {
								int orderCol = Integer.valueOf(((String[]) window.editableColumns.get(k))[8]).intValue();
								if (window.table.getItems()[i].getText(orderCol).equals(labels.get(k))) {
									headHitted ++;
								}
							}
							
							if (headHitted == window.editableColumns.size()) {
								window.topIndex = i;
								window.table.setTopIndex(window.topIndex);
								window.table.setSelection(window.topIndex);
								break;
							}
						}
					} else {
						MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
						dialog.setText("提示訊息");
						dialog.setMessage(
							"新增失敗\n"
						);
						dialog.open();
					}
				} else {
					MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
					dialog.setText("提示訊息");
					dialog.setMessage(
						"輸入資料不完整\n"
					);
					dialog.open();
				}
			}

		} else if (toolItem.getText().equals("刪除")) {
			
			if (window.table.getItemCount() > 0) {
				Vector<String[]> rowsToBeDeleted = new Vector<String[]>();
				
				// For each checked row, its key values are collected in editable-column order;
				// these arrays are what deleteRows receives.
				for(int i=0; i<window.table.getItemCount(); i++) {
					if (window.table.getItems()[i].getChecked()) {
						String[] rcds = new String[window.editableColumns.size()];
						for(int k=0; k<window.editableColumns.size(); k++) {
							int orderCol = Integer.valueOf(((String[]) window.editableColumns.get(k))[8]).intValue();
							rcds[k] = window.table.getItems()[i].getText(orderCol);
						}
						rowsToBeDeleted.addElement(rcds);
					}
				}
			
				if (rowsToBeDeleted.size() > 0) {
					new Thread(new SyncTask(window.shell, true)).start();
					// The confirmation, and so the deletion, happens only when settings.noteBuffer
					// is non-empty after SyncTask has been started.
					if (Bootstrap.settings.noteBuffer.length() > 0) {
						MessageBox dialog =
							new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
						dialog.setText("");
						dialog.setMessage("是否刪除所勾選的資料?\n\n \u5171 " + rowsToBeDeleted.size() + " 筆\n");
						int buttonID = dialog.open();
						if (buttonID == SWT.YES) {
							boolean status = window.deleteRows(rowsToBeDeleted);
							MessageBox dialogFnl =
								new MessageBox(window.shell, status ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
							dialogFnl.setText("");
							dialogFnl.setMessage("刪除結果 : " + (status ? "成功" : "失敗"));
							dialogFnl.open();
							
							if (status) {
								
								// The log line is the title and the delete word, followed by
								// "label=value" for every key of every deleted row, with each
								// label taken from field 2 of the editable column at the same
								// position.
								String msg = title + " 刪除";
								for(int k=0; k<rowsToBeDeleted.size(); k++) {
									for(int j=0; j<rowsToBeDeleted.get(k).length; j++) {										
										String columnLabel = ((String[]) window.editableColumns.get(j))[2];									
										msg += " " + columnLabel + "=" + rowsToBeDeleted.get(k)[j];
									}
								}
								
								DbUtil.logMessage(msg);
								window.rows = window.loadRowsWithProgress();
								window.refreshTable();
							}
						} else {
							return;
						}
					}
				} else {
					MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
					dialog.setText("");
					dialog.setMessage("沒有符合勾選的資料!!");
					dialog.open();
				}
			}
		} else if (toolItem.getText().equals("轉檔")) {
			
			ExcelExporter.exportTableToXls(window.shell, window.table);
			
		} else if (toolItem.getText().equals("離開")) {
			
			window.shell.close();
		}
	}
	
}

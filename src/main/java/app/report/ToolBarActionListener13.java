/*
 * Runs the price schedule window's toolbar commands, choosing the action by the clicked item's
 * text. Every toolbar with a non-empty label is disabled first and re-enabled at the end, except
 * in the exit branch, which closes the shell and returns. Navigation commands move view.topIndex
 * and sync the table's top index and selection to it. Add and delete go through input or
 * confirmation dialogs whose answers come from Bootstrap.queryResults and Bootstrap.settings, then
 * reload view.rows and refresh the table.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarActionListener13 extends SelectionAdapter {
	
	private PriceScheduleWindow view;
	private final ToolBar[] toolBars;
	/**
	 * Parallel to toolBars: an empty label at index i leaves that toolbar's enabled state
	 * untouched.
	 */
	private final String[] labels;
	private final ToolItem item;
	private final String title;
	
	ToolBarActionListener13(PriceScheduleWindow view,ToolBar[] toolBars,String[] labels,
			ToolItem item,String title) {
		this.view = view;
		this.toolBars = toolBars;
		this.labels = labels;
		this.item = item;
		this.title = title;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < toolBars.length; i++) {
			if (labels[i].length() > 0) {
				toolBars[i].setEnabled(false);
			}
		}
		if (item.getText().equals("整理")) {
			view.packColumns(view.table);
		} else if (item.getText().equals("上頁")) {
			int itemIndex = view.table.getTopIndex();
			// Page up keeps one row of overlap. A top of 30 with visibleRows 10 gives 21, and any
			// result at or below 0 becomes 0.
			view.topIndex = itemIndex - view.visibleRows + 1;
			if (view.topIndex <= 0) {
				view.topIndex = 0;
			}
			
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("下頁")) {
			int itemIndex = view.table.getTopIndex();
			// Page down mirrors page up. A top of 30 with 10 visible rows gives 39, clamped to the
			// last item index.
			view.topIndex = itemIndex + view.visibleRows - 1;
			if (view.topIndex >= view.table.getItemCount()) {
				view.topIndex = view.table.getItemCount() - 1;
			}
			
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("最前端")) {
			view.topIndex = 0;
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("最末端")) {
			// On an empty table the index falls back to 0 rather than -1.
			if ((view.table.getItemCount() - 1) < 0) {
				view.topIndex = 0;
			} else {
				view.topIndex = view.table.getItemCount() - 1;
			}
			
			view.table.setTopIndex(view.topIndex);
			view.table.setSelection(view.topIndex);
		} else if (item.getText().equals("新增")) {
			Vector cloneFields = new Vector();
			for (int i = 0; i < view.keyFields.size(); i++) {
				// Each key field is passed to the input dialog as its entries [2], [4], [6] and
				// [0], in that order.
				String[] fieldDefs = {((String[])view.keyFields.get(i))[2],((String[])view.keyFields.get(i))[4],
						((String[])view.keyFields.get(i))[6],((String[])view.keyFields.get(i))[0]};
				cloneFields.addElement(fieldDefs);
			}
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(view.shell,view.tableName,cloneFields)).start();
			if (Bootstrap.queryResults.labelsSelected) {
				// This local labels shadows the labels field only inside this block; the re-enable
				// loop at the end still uses the field.
				Vector labels = Bootstrap.queryResults.labels;
				boolean haveBlankField = false;
				for (int i = 0; i < labels.size(); i++) {
					String label = (String)labels.get(i);
					// Entries 1 and 2 must be exactly two characters. Anything else, such as "5",
					// is replaced by "00", so those two entries can never trip the blank check
					// below.
					if (i == 1 || i == 2) {
						if (label.length() != 2) {
							labels.set(i, "00");
						}
					}
					if (((String)labels.get(i)).length() == 0) {
						haveBlankField = true;
						break;
					}
				}

				if (!haveBlankField) {
					if (view.insertRow(labels)) {
						view.rows = view.loadRows();
						view.refreshTable();
						// Finds the new row by comparing every key column, taken from
						// keyFields[j][8], with the entered values. It then scrolls to and selects
						// the first row where all of them match.
						for (int i = 0; i < view.table.getItemCount(); i++) {
							int keyLength = 0;
							for (int j = 0; j < view.keyFields.size(); j++) {
								int columnIndex = Integer.valueOf(((String[]) view.keyFields.get(j))[8]);
								if (view.table.getItems()[i].getText(columnIndex).equals(labels.get(j))) {
									keyLength++;
								}
							}
							
							if (keyLength == view.keyFields.size()) {
								view.topIndex = i;
								view.table.setTopIndex(view.topIndex);
								view.table.setSelection(view.topIndex);
								break;
							}
						}
					} else {
						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("提示訊息");
						messageBox.setMessage("新增失敗\n");
						messageBox.open();
					}
					
				} else {
					MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("提示訊息");
					messageBox.setMessage("輸入資料不完整\n");
					messageBox.open();
				}
			}
		} else if (item.getText().equals("刪除")) {
			if (view.table.getItemCount() > 0) {
				Vector deleteFields = new Vector();
				for (int i = 0; i < view.table.getItemCount(); i++) {
					if (view.table.getItems()[i].getChecked()) {
						String keyFieldValues[] = new String[view.keyFields.size()];
						for (int j = 0; j < view.keyFields.size(); j++) {
							int columnIndex = Integer.valueOf(((String[])view.keyFields.get(j))[8]);
							String value = view.table.getItems()[i].getText(columnIndex);
							keyFieldValues[j] = value;
						}
						deleteFields.addElement(keyFieldValues);
					}
				}

				if (deleteFields.size() > 0) {
					// The delete proceeds only when Bootstrap.settings.noteBuffer is non-empty
					// after SyncTask is started; otherwise nothing is deleted and no message is
					// shown.
					new Thread(new SyncTask(view.shell,true)).start();
					if (Bootstrap.settings.noteBuffer.length() > 0) {
						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
						messageBox.setText("");
						messageBox.setMessage("是否刪除所勾選的資料?\n\n" + " 共 " + deleteFields.size() + " 筆\n");

						int answer = messageBox.open();
						if (answer == SWT.YES) {
							boolean ok = view.deleteRows(deleteFields);
							messageBox = new MessageBox(view.shell, ok ? SWT.ICON_INFORMATION
									: SWT.ICON_ERROR | SWT.OK);
							messageBox.setText("");
							messageBox.setMessage("刪除結果 : " + (ok ? "成功" : "失敗"));
							messageBox.open();
							if (ok) {
								// The log line lists each deleted key as keyFields[j][2]=value,
								// going through the checked rows in turn.
								String message = title + " 刪除";
								for (int i = 0; i < deleteFields.size(); i++) {
									for (int j = 0; j < ((String[]) deleteFields.get(i)).length; j++) {
										String keyName = ((String[]) view.keyFields.get(j))[2];
										message += " " + keyName + "=" + ((String[]) deleteFields.get(i))[j];
									}
								}
								
								DbUtil.logMessage(message);

								view.rows = view.loadRows();
								view.refreshTable();
							}
						}
					}
				} else {
					MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("沒有符合勾選的資料!!");
					messageBox.open();
				}
			}
		} else if (item.getText().equals("離開")) {
			view.shell.close();
			return;
		}
		for (int i = 0; i < toolBars.length; i++) {
			if (labels[i].length() > 0) {
				toolBars[i].setEnabled(true);
			}
		}
	}
}

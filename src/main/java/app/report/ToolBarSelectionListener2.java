/*
 * Handles clicks on one tool item of the record window and picks the action by the item's text:
 * fitting columns, paging or jumping in the table, inserting a row through ConditionInputDialog,
 * deleting checked rows after confirmation, exporting the table to XLS, or closing the shell. Tool
 * bars with a non-empty flag are disabled while the action runs and are re-enabled afterwards.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionListener2 extends SelectionAdapter {
	
	private RecordWindowThread adaptee;
	private final ToolBar[] toolBars;
	/**
	 * Parallel to toolBars: a non-empty flag at index i marks toolBars[i] to be disabled during
	 * the action.
	 */
	private final String[] flags;
	private final ToolItem toolItem;
	private final String title;
	
	ToolBarSelectionListener2(RecordWindowThread window, ToolBar[] bars, String[] barFlags, ToolItem item, String titleText) {
		adaptee = window;
		toolBars = bars;
		flags = barFlags;
		toolItem = item;
		title = titleText;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		for (int i = 0; i < toolBars.length; i++) {
			if (flags[i].length() > 0) toolBars[i].setEnabled(false);
		}
		if (toolItem.getText().equals("整理")) {
			adaptee.fitColumns(adaptee.table);
		} else if (toolItem.getText().equals("上頁")) {
			adaptee.selectedIndex = adaptee.table.getTopIndex();
			// Moves back by pageSize-1 rows so that one row stays visible across pages; for
			// example, top 30 with pageSize 20 gives 11, and top 5 gives -14, which is clamped to
			// 0.
			adaptee.selectedIndex -= (adaptee.pageSize-1);
			if (adaptee.selectedIndex <= 0) adaptee.selectedIndex = 0;
			adaptee.table.setTopIndex(adaptee.selectedIndex);
			adaptee.table.setSelection(adaptee.selectedIndex);
		} else if (toolItem.getText().equals("下頁")) {
			adaptee.selectedIndex = adaptee.table.getTopIndex();
			adaptee.selectedIndex += (adaptee.pageSize-1);
			// Clamped to the last row: top 30 with pageSize 20 and 40 items gives 49, which is cut
			// to 39.
			if (adaptee.selectedIndex >= adaptee.table.getItemCount()) {
				adaptee.selectedIndex = adaptee.table.getItemCount()-1;
			}
			adaptee.table.setTopIndex(adaptee.selectedIndex);
			adaptee.table.setSelection(adaptee.selectedIndex);
		} else if (toolItem.getText().equals("最前端")) {
			adaptee.selectedIndex = 0;
			adaptee.table.setTopIndex(adaptee.selectedIndex);
			adaptee.table.setSelection(adaptee.selectedIndex);
		} else if (toolItem.getText().equals("最末端")) {
			// An empty table would give -1, so index 0 is used instead.
			if ((adaptee.table.getItemCount()-1) < 0) {
				adaptee.selectedIndex = 0;
			} else {
				adaptee.selectedIndex = adaptee.table.getItemCount()-1;
			}
			adaptee.table.setTopIndex(adaptee.selectedIndex);
			adaptee.table.setSelection(adaptee.selectedIndex);
		} else if (toolItem.getText().equals("新增")) {
			Vector rows = new Vector();
			// Each dialog row takes fields [2], [4], [6] and [0] of a filter column, in that
			// order.
			for (int i = 0; i < adaptee.filterColumns.size(); i++) {
				rows.addElement(
					new String[]{
						adaptee.filterColumns.get(i)[2],
						adaptee.filterColumns.get(i)[4],
						adaptee.filterColumns.get(i)[6],
						adaptee.filterColumns.get(i)[0]
					});
			}
			// clearLabels runs before the dialog starts, and labelsSelected is read right after
			// the thread starts.
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(adaptee.shell, adaptee.tableName, rows)).start();
			if (Bootstrap.queryResults.labelsSelected) {
				Vector labels = Bootstrap.queryResults.labels;
				boolean isCompleted = true;
				// Any empty label marks the input incomplete and blocks the insert.
				for (int i = 0; i < labels.size(); i++) {
					if (((String)labels.get(i)).length() == 0) {
						isCompleted = false;
						break;
					}
				}
				if (isCompleted) {
					if (adaptee.insertRow(labels)) {
						adaptee.rows = adaptee.loadRowsWithProgress();
						adaptee.refreshTable();
						// After the reload, the first table row whose cell at column
						// filterColumns[j][8] equals labels[j] for every j is selected and
						// scrolled to the top.
						for (int i = 0; i < adaptee.table.getItemCount(); i++) {
							int count = 0;
							for (int j = 0; j < adaptee.filterColumns.size(); j++) {
								int k = Integer.valueOf(adaptee.filterColumns.get(j)[8]).intValue();
								if (adaptee.table.getItems()[i].getText(k).equals(labels.get(j))) count++;
							}
							if (count == adaptee.filterColumns.size()) {
								adaptee.selectedIndex = i;
								adaptee.table.setTopIndex(adaptee.selectedIndex);
								adaptee.table.setSelection(adaptee.selectedIndex);
								break;
							}
						}
					} else {
						MessageBox alert = new MessageBox(adaptee.shell, SWT.ICON_ERROR | SWT.OK);
						alert.setText("提示訊息");
						alert.setMessage("新增失敗\n");
						alert.open();
					}
				} else {
					MessageBox alert = new MessageBox(adaptee.shell, SWT.ICON_ERROR | SWT.OK);
					alert.setText("提示訊息");
					alert.setMessage("輸入資料不完整\n");
					alert.open();
				}
			}
		} else if (toolItem.getText().equals("刪除") && adaptee.table.getItemCount() > 0) {
			Vector checkedDeleted = new Vector();
			// Collects the values of each checked row in filterColumns order, reading them from
			// the table columns given by field [8].
			for (int i = 0; i < adaptee.table.getItemCount(); i++) {
				if (adaptee.table.getItems()[i].getChecked()) {
					String[] values = new String[adaptee.filterColumns.size()];
					for (int j = 0; j < adaptee.filterColumns.size(); j++) {
						int k = Integer.valueOf(adaptee.filterColumns.get(j)[8]).intValue();
						values[j] = adaptee.table.getItems()[i].getText(k);
					}
					checkedDeleted.addElement(values);
				}
			}
			if (checkedDeleted.size() > 0) {
				Thread thread = new Thread(new SyncTask(adaptee.shell, true));
				thread.start();
				SystemSettings settings = Bootstrap.settings;
				// The confirmation and the delete happen only when settings.noteBuffer is
				// non-empty once SyncTask has been started; otherwise nothing more is shown.
				if (settings.noteBuffer.length() > 0) {
					MessageBox alert = new MessageBox(adaptee.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					alert.setText("");
					alert.setMessage("是否刪除所勾選的資料?\n\n 共 "+checkedDeleted.size()+" 筆\n");
					if (alert.open() == SWT.YES) {
						boolean result = adaptee.deleteRows(checkedDeleted);
						alert = new MessageBox(adaptee.shell, result?SWT.ICON_INFORMATION:SWT.ICON_ERROR | SWT.OK);
						alert.setText("");
						alert.setMessage("刪除結果 : "+(result?"成功":"失敗"));
						alert.open();
						if (result) {
							// The log line lists name=value pairs for every checked row in turn;
							// for example, two rows over columns A and B log A=1 B=2 A=3 B=4 after
							// the title.
							String logMessage = title+" 刪除";
							for (int i = 0; i < checkedDeleted.size(); i++) {
								for (int j = 0; j < ((String[])checkedDeleted.get(i)).length; j++) {
									String columnName = adaptee.filterColumns.get(j)[2];
									logMessage += " "+columnName+"="+((String[])checkedDeleted.get(i))[j];
								}
							}
							DbUtil.logMessage(logMessage);
							adaptee.rows = adaptee.loadRowsWithProgress();
							adaptee.refreshTable();
						}
					}
				}
			} else {
				MessageBox alert = new MessageBox(adaptee.shell, SWT.ICON_ERROR | SWT.OK);
				alert.setText("");
				alert.setMessage("沒有符合勾選的資料!!");
				alert.open();
			}
		} else if (toolItem.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(adaptee.shell, adaptee.table);
		} else if (toolItem.getText().equals("離開")) {
			adaptee.shell.close();
			// Returning here skips re-enabling the tool bars, because the shell is closing.
			return;
		} 
		// Every other branch reaches this point, including unmatched texts and a delete click on
		// an empty table.
		for (int i = 0; i < toolBars.length; i++) {
			if (flags[i].length() > 0) toolBars[i].setEnabled(true);
		}
	}
}

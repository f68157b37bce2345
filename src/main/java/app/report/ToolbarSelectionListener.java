/*
 * Dispatches the bank detail toolbar by the clicked item's label. Paging stores the target row in
 * window.selectedIndex before scrolling and selecting it. Adding turns four field definitions into
 * input rows, runs ConditionInputDialog and inserts the entered labels. Deleting gathers the
 * checked rows' keys, confirms, deletes, logs the keys and reloads both tables. showMessage wraps
 * every message box and returns the button pressed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

/* 銀行明細的按鈕列：依按鈕文字執行整理、翻頁、新增、刪除與離開 */
final class ToolbarSelectionListener extends SelectionAdapter {
	private BankDetailWindow window;
	private final ToolItem item;

	ToolbarSelectionListener(BankDetailWindow window, ToolItem item) {
		this.window = window;
		this.item = item;
	}

	public void widgetSelected(SelectionEvent event) {
		// This is a substring test, so the labels 新增 and 刪除 pass, as would any other piece of that
		// string, including empty text.
		if ("新增-刪除".contains(item.getText())) {
			DbUtil.checkAuth(window.shell);
		}
		if (item.getText().equals("整理")) {
			window.packColumns(window.table);
		} else if (item.getText().equals("上頁")) {
			window.selectedIndex = Math.max(0, window.table.getTopIndex() - window.pageSize + 1);
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		} else if (item.getText().equals("下頁")) {
			window.selectedIndex = Math.min(window.table.getTopIndex() + window.pageSize - 1, window.table.getItemCount() - 1);
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		} else if (item.getText().equals("最前端")) {
			window.selectedIndex = 0;
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		} else if (item.getText().equals("最末端")) {
			window.selectedIndex = Math.max(0, window.table.getItemCount() - 1);
			window.table.setTopIndex(window.selectedIndex);
			window.table.setSelection(window.selectedIndex);
		} else if (item.getText().equals("新增")) {
			// 輸入銀行代碼、登錄日期、收支類別與金額，序號自動編列
			int[] fields = { 0, 1, 3, 4 };
			Vector objects = new Vector();
			// Field definitions 0, 1, 3 and 4 are used; from each, entries 2, 4, 6 and 0 become
			// one row for the input dialog.
			for (int i = 0; i < fields.length; i++) {
				String[] def = (String[]) window.fieldDefs.get(fields[i]);
				objects.addElement(new String[] { def[2], def[4], def[6], def[0] });
			}
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(window.shell, window.tableName, objects)).start();
			// The handler stops when no labels were confirmed, and any empty label aborts with an
			// incomplete-input message.
			if (!Bootstrap.queryResults.labelsSelected)
				return;
			Vector labels = Bootstrap.queryResults.labels;
			for (int i = 0; i < labels.size(); i++) {
				if (((String) labels.get(i)).length() == 0) {
					showMessage(SWT.ICON_ERROR | SWT.OK, "提示訊息", "輸入資料不完整\n");
					return;
				}
			}
			// After a successful insert, the id and date from labels 0 and 1 become the selection
			// and the sequence is cleared before reloading.
			if (window.insertRecord(labels)) {
				window.selectedId = (String) labels.get(0);
				window.selectedDate = (String) labels.get(1);
				window.selectedSeq = "";
				window.records = window.loadRecords();
				window.refreshTable();
			} else {
				showMessage(SWT.ICON_ERROR | SWT.OK, "提示訊息", "新增失敗\n");
			}
		} else if (item.getText().equals("刪除") && window.table.getItemCount() > 0) {
			Vector keys = new Vector();
			// Each key holds columns 0, 2 and 3 of a checked row, later logged as id, date and
			// seq.
			for (int i = 0; i < window.table.getItemCount(); i++) {
				if (window.table.getItems()[i].getChecked()) {
					keys.addElement(new String[] { window.table.getItems()[i].getText(0),
							window.table.getItems()[i].getText(2), window.table.getItems()[i].getText(3) });
				}
			}
			if (keys.size() == 0) {
				showMessage(SWT.ICON_ERROR | SWT.OK, "", "沒有符合勾選的資料!!");
				return;
			}
			new Thread(new SyncTask(window.shell, true)).start();
			// Deletion needs a non-empty Bootstrap.settings.noteBuffer after SyncTask is started,
			// then a YES to the confirmation that shows the key count.
			if (Bootstrap.settings.noteBuffer.length() > 0
					&& showMessage(SWT.YES | SWT.NO | SWT.ICON_INFORMATION, "", "是否刪除所勾選的資料?\n\n 共 " + keys.size() + " 筆\n") == SWT.YES) {
				boolean ok = window.deleteRecords(keys);
				// The conditional operator binds looser than |, so success shows ICON_INFORMATION
				// alone while failure adds the OK button.
				showMessage(ok ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK, "", "刪除結果 : " + (ok ? "成功" : "失敗"));
				if (ok) {
					String msg = window.shell.getText() + " 刪除";
					for (int i = 0; i < keys.size(); i++) {
						String[] key = (String[]) keys.get(i);
						msg += " id=" + key[0] + " date=" + key[1] + " seq=" + key[2];
					}
					DbUtil.logMessage(msg);
					window.selectedId = "";
					window.selectedDate = "";
					window.selectedSeq = "";
					window.records = window.loadRecords();
					window.refreshTable();
					window.details = window.queryDetail();
					window.refreshDetailTable();
				}
			}
		} else if (item.getText().equals("離開")) {
			window.shell.close();
		}
	}

	/**
	 * Returns the value of MessageBox.open, which callers compare with SWT.YES.
	 */
	private int showMessage(int style, String text, String message) {
		MessageBox box = new MessageBox(window.shell, style);
		box.setText(text);
		box.setMessage(message);
		return box.open();
	}
}

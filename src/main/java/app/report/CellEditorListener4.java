/*
 * Handles events from the inline Text editor that CellEditListener creates for one cell. Focus
 * loss or Escape disposes the editor without saving. Return takes the text, encrypts it under the
 * row key for columns 2 and 3, writes it into the item and saves the row through the owning
 * window, then reloads on success or rolls back on failure. Focus in moves the caret to the end of
 * the text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener4 implements Listener {
	private CellEditListener owner;
	private final Text text;
	private final int column;
	private final String key;
	private final TableItem item;
	private final int row;
	private final String originalValue;

	CellEditorListener4(CellEditListener owner, Text text, int column,
			String key, TableItem item, int row, String originalValue) {
		this.owner = owner;
		this.text = text;
		this.column = column;
		this.key = key;
		this.item = item;
		this.row = row;
		this.originalValue = originalValue;
	}

	public final void handleEvent(Event event) {
		// 可攔截鍵盤事件
		if (event.type == SWT.FocusOut || event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
			text.dispose();
			event.doit = false;
			return;
		}
		if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			String newValue = text.getText();
			// The text is read before the editor is disposed, because a disposed Text can no
			// longer be queried.
			text.dispose();
			if (column >= 2 && column <= 3) {
				// 加密新值，才能存檔
				try {
					newValue = DbHelper.encrypt(key, newValue, false);
				} catch (Exception e) {
				}
			}
			this.item.setText(column, newValue);
			owner.owner.table.getColumn(column).pack();
			// 儲存資料列
			int state = owner.owner.saveRow(row);
			if (state == 1) {
				// 重新讀取整批Row data
				owner.owner.rows = owner.owner.loadRowsWithProgress();
				// 重繪表格
				owner.owner.refreshTable();
			} else {
				// 回復被變更的儲存格
				owner.owner.table.getItem(row).setText(column, originalValue);
				MessageBox messageBox = new MessageBox(owner.owner.window,
						SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("提示訊息");
				String e = "存取資料庫有誤";
				if (state != -1) {
					e = "唯一鍵值重覆";
				}
				messageBox.setMessage("存檔失敗" + "\n\n" + e + "\n");
				messageBox.open();
			}
		} else if (event.type == SWT.FocusIn) {
			text.setSelection(text.getText().length());
		}
	}
}

/*
 * Handles events from an inline Text editor laid over one table cell. Focus loss or Escape throws
 * the edit away. Return copies the typed text into the cell, repacks its column and asks the view
 * to save that row. On success the view reloads and refreshes; otherwise the old text is put back
 * and an error box opens. Focus gain moves the caret to the end of the text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener12 implements Listener {
	private TableClickListener22 listener;
	private final Text text;
	private final TableItem item;
	private final int column;
	private final int row;
	private final String oldValue;

	CellEditorListener12(TableClickListener22 listener, Text text, TableItem item, int column, int row,
			String oldValue) {
		this.listener = listener;
		this.text = text;
		this.item = item;
		this.column = column;
		this.row = row;
		this.oldValue = oldValue;
	}

	@Override
	public final void handleEvent(Event e) {
		if (e.type == SWT.FocusOut || (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE)) {
			text.dispose();
			e.doit = false;
		} else if (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN) {
			var text_value = text.getText();
			// The text is read before dispose, since a disposed Text can no longer be queried.
			text.dispose();
			item.setText(column, text_value);
			listener.view.table.getColumn(column).pack();
			var save_status = listener.view.saveChanges(row);
			// Only a status of 1 counts as saved; -1 reports a database access error and any other
			// value a duplicate unique key.
			if (save_status == 1) {
				listener.view.rows = listener.view.loadWithProgress();
				listener.view.refresh();
			} else {
				listener.view.table.getItem(row).setText(column, oldValue);
				var messageDialog = new MessageBox(listener.view.shell, SWT.ICON_ERROR | SWT.OK);
				messageDialog.setText("提示訊息");

				var message = "存檔失敗\n\n";
				if (save_status == -1) {
					message += "存取資料庫有誤";
				} else {
					message += "唯一鍵值重覆";
				}
				message += "\n";
				messageDialog.setMessage(message);
				messageDialog.open();
			}
		} else if (e.type == SWT.FocusIn) {
			text.setSelection(text.getText().length());
		}

	}

}

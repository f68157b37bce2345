/*
 * Finishes an in-place cell edit that CellClickListener11 opened. Enter writes the typed text into
 * the item, resizes the column and saves the row through the window, then either reloads the rows
 * or restores the old text with an error message. Escape and focus loss dispose the editor without
 * saving. Focus-in sends an End keystroke so the caret lands after the text.
 */
package app.report;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener7 implements Listener {

	private CellClickListener11 owner;
	private final Text text;
	private final TableItem item;
	private final int column;
	private final int row;
	private final String oldText;

	CellEditListener7(CellClickListener11 owner, Text text, TableItem tableitem, int column, int row, String oldText) {
		this.owner = owner;
		this.text = text;
		item    = tableitem;
		this.column = column;
		this.row = row;
		this.oldText = oldText;
	}

	public final void handleEvent(Event event) {
		// Escape and focus-out go to the last branch; other traversal keys, such as Tab, fall
		// through both inner tests and do nothing.
		if (event.type != SWT.FocusOut && (event.type != SWT.Traverse || event.detail != SWT.TRAVERSE_ESCAPE)) {
			if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
				String s = text.getText();
				text.dispose();
				item.setText(column, s);
				// The column is packed to the new text before the save, so a failed save leaves
				// the width sized for the rejected value.
				owner.owner.table.getColumn(column).pack();

				int status = owner.owner.saveRow(row);
				if (status == 1) {
					owner.owner.rows = owner.owner.loadRows();
					owner.owner.fillTable();
				} else {
					owner.owner.table.getItem(row).setText(column, oldText);
					MessageBox messagebox = new MessageBox(owner.owner.shell, SWT.ICON_ERROR | SWT.OK);
					messagebox.setText("提示訊息");
					messagebox.setMessage("存檔失敗\n\n" + (status == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
					messagebox.open();
				}
			} else if (event.type == SWT.FocusIn) {
				try {
					// java.awt.Robot posts a real End keystroke to the system; if it cannot be
					// created, for example in a headless environment, the exception is ignored and
					// the caret stays put.
					Robot robot = new Robot();
					robot.keyPress(KeyEvent.VK_END);
					robot.keyRelease(KeyEvent.VK_END);
				} catch (Exception e) {
				}
			}
		} else {
			text.dispose();
			// Clearing doit cancels the default handling of the Escape traversal once the editor
			// is gone.
			event.doit = false;
		}
	}
}

/*
 * Handles events from a temporary Text placed over one table cell. Focus loss or Escape disposes
 * the editor and leaves the cell as it was. Return copies the text into the cell and asks the
 * owner to save the row: on success the table is reloaded, otherwise the earlier text is restored
 * and an error dialog is shown. Focus gain sends an End key press.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener10
implements Listener {
	private CellEditListener8 editor;
	private final Text editorText;
	private final TableItem item;
	private final int column;
	private final int row;
	/**
	 * Cell content from before the edit, written back when the save does not return 1.
	 */
	private final String oldText;
	CellEditListener10(CellEditListener8 cellEditListener8, Text text, TableItem tableItem, int column, int row, String oldText) {
		this.editor = cellEditListener8;
		this.editorText = text;
		this.item = tableItem;
		this.column = column;
		this.row = row;
		this.oldText = oldText;
	}

	public final void handleEvent(Event event) {
		// focus lost or Escape: discard the edit
		if(event.type == SWT.FocusOut || event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
			this.editorText.dispose();
			// Vetoing the traverse keeps Escape from also doing its default traversal.
			event.doit = false;
		} else if(event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			// Return: store the edited value
			String newText = this.editorText.getText();
			// The text is read before this dispose, because a disposed SWT widget throws on
			// access.
			this.editorText.dispose();
			this.item.setText(this.column, newText);
			this.editor.owner.table.getColumn(this.column).pack();
			// A result of 1 means success; -1 and any other value pick different messages in the
			// dialog below.
			int result = this.editor.owner.updateRow(this.row);
			if(result == 1) {
				// Success reloads all rows from the owner and rebuilds the table, so the edited
				// item is replaced.
				this.editor.owner.rows = this.editor.owner.loadRowsWithProgress();
				this.editor.owner.fillTable();
			} else {
				this.editor.owner.table.getItem(this.row).setText(this.column, this.oldText);
				MessageBox messageBox = new MessageBox(this.editor.owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("\u63d0\u793a\u8a0a\u606f");
				messageBox.setMessage("\u5b58\u6a94\u5931\u6557\n\n" + (result == -1 ? "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4" : "\u552f\u4e00\u9375\u503c\u91cd\u8986") + "\n");
				messageBox.open();
			}
		} else if(event.type == SWT.FocusIn) {
			// on focus, press End so the caret goes behind the text
			try {
				// If the Robot cannot be created, the exception is ignored and the caret stays
				// where focus put it.
				Robot robot = new Robot();
				robot.keyPress(35);
				robot.keyRelease(35);
			}
			catch(Exception exception) {}
		}
	}
}

/*
 * Handles a text editor laid over one table cell. Focus loss or Escape discards the edit. Enter
 * writes the text into the cell and asks the form to save. Gaining focus moves the caret to the
 * end. After a failed save, the value kept from construction is written back and an error dialog
 * is shown.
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

final class CellEditListener5 implements Listener {

	private CellClickListener9 panel;
	private final String value;
	private final TableItem item;
	private final Text editor;
	private final int column;
	private final int row;

	CellEditListener5(CellClickListener9 panel, Text editor, TableItem item, int column, int row, String value) {
		this.panel = panel;
		this.editor = editor;
		this.item = item;
		this.column = column;
		this.row = row;
		this.value = value;
	}

	public final void handleEvent(Event event) {
		if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
			this.editor.dispose();
			event.doit = false;
		} else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			// Read the text before disposing, since a disposed SWT widget throws on access.
			String newText = this.editor.getText();
			this.editor.dispose();
			this.item.setText(this.column, newText);
			this.panel.form.infoTable.getColumn(this.column).pack();
			// A result of 1 means saved; -1 and any other value pick between the two failure
			// messages below.
			int result = this.panel.form.updateRows();
			if (result == 1) {
				// After a successful save, reload and redraw the main, info and detail tables in
				// this order.
				this.panel.form.rows = this.panel.form.loadRowsWithProgress();
				this.panel.form.refreshMainTable();
				this.panel.form.infoRows = this.panel.form.buildWhereClause();
				this.panel.form.refreshInfoTable();
				this.panel.form.detailRows = this.panel.form.loadDetailRows();
				this.panel.form.refreshDetailTable();
			} else {
				// Saving failed: restore the previous cell value
				this.panel.form.infoTable.getItem(this.row).setText(this.column, this.value);
				MessageBox dialog = new MessageBox(this.panel.form.shell, SWT.OK | SWT.ICON_ERROR);
				dialog.setText("\u63d0\u793a\u8a0a\u606f");
				dialog.setMessage("\u5b58\u6a94\u5931\u6557" + "\n" + "\n" + (result == -1 ? "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4" : "\u552f\u4e00\u9375\u503c\u91cd\u8986") + "\n");
				dialog.open();
			}
		} else if (event.type == SWT.FocusIn) {
			// Moves the caret to the end of the editor text
			try {
				// If the Robot cannot be created or send keys, the exception is dropped and the
				// caret stays put.
				Robot robot = new Robot();
				robot.keyPress(KeyEvent.VK_END);
				robot.keyRelease(KeyEvent.VK_END);
			} catch (Exception e) {
			}
		}
	}
}

/*
 * Finishes or cancels an in-place cell edit opened by CellClickListener12. Return writes the typed
 * text into the cell and saves the row through the window. On success the rows are reloaded; on
 * failure the original text is restored and an error box is shown. Escape or loss of focus removes
 * the editor without changing the cell.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener14 implements Listener {
	private CellClickListener12 owner;
	private final Text text;
	private final TableItem item;
	private final int column;
	private final int rowIndex;
	private final String originalValue;

	CellEditorListener14(CellClickListener12 owner, Text text, TableItem item, int column, int rowIndex,
			String originalValue) {
		this.owner = owner;
		this.text = text;
		this.item = item;
		this.column = column;
		this.rowIndex = rowIndex;
		this.originalValue = originalValue;
	}

	public final void handleEvent(Event event) {
		if ((event.type != SWT.FocusOut)
				&& ((event.type != SWT.Traverse) || (event.detail != SWT.TRAVERSE_ESCAPE))) {
			if ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_RETURN)) {
				String value = this.text.getText();
				this.text.dispose();
				this.item.setText(this.column, value);
				// Packing the column resizes it to fit the new text before the save is attempted.
				this.owner.owner.table.getColumn(this.column).pack();
				int result = this.owner.owner.saveRow(this.rowIndex);
				if (result == 1) {
					this.owner.owner.rows = this.owner.owner.loadRows();
					this.owner.owner.refreshTable();
					return;
				}

				// A failed save puts back the value captured when the editor opened, at the same
				// row index.
				this.owner.owner.table.getItem(this.rowIndex).setText(this.column, this.originalValue);
				MessageBox box = new MessageBox(this.owner.owner.shell, SWT.ICON_ERROR | SWT.OK);
				box.setText("\u63d0\u793a\u8a0a\u606f");
				String message = "\u5b58\u6a94\u5931\u6557\n\n";
				if (result == -1) {
					message = message + "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4";
				} else {
					message = message + "\u552f\u4e00\u9375\u503c\u91cd\u8986";
				}

				box.setMessage(message + "\n");
				box.open();
				return;
			} else if (event.type == SWT.FocusIn) {
				// Press the End key so the caret moves to the end of the text
				try {
					Robot robot = new Robot();
					robot.keyPress(35);
					robot.keyRelease(35);
					return;
				} catch (Exception e) {
					return;
				}
			} else {
				return;
			}
		}

		// Reached only for FocusOut or an Escape traversal; clearing doit stops the Escape from
		// being handled as an ordinary traversal.
		this.text.dispose();
		event.doit = false;
	}
}

/*
 * Ends an in-place cell edit started by CellEditListener9. Losing focus or pressing Escape throws
 * the Text away. Return writes the number into the table item, then asks the window to save that
 * row and the next.
 */
package app.report;

import java.awt.event.KeyEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener16 implements Listener {
	private CellEditListener9 owner;
	private final Text text;
	private final TableItem item;
	private final int column;
	private final int row;

	CellEditorListener16(CellEditListener9 owner, Text
			text, TableItem tableItem, int column, int row) {
		this.owner = owner;
		this.text = text;
		this.item = tableItem;
		this.column = column;
		this.row = row;
	}

	public final void handleEvent(final Event e) {

		// Setting doit to false stops the default traversal, so Escape only closes the editor.
		if (e.type == SWT.FocusOut
				|| (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE)) {
			text.dispose();
			e.doit = false;
		} else if (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN) {
			try {
				// Prefixing "0" makes an empty entry read as 0 and drops leading zeros; e.g.
				// "0042" becomes "00042" and is stored as "42".
				item.setText(column, Integer.valueOf("0" + text.getText()) + "");
			} catch (NumberFormatException ex) {
				// An entry that is not a plain number is dropped as with Escape.
				text.dispose();
				e.doit = false;
				return;
			}
			text.dispose();
			/*
			 * 存回本列及下一列並重算差値
			 */
			owner.owner.saveRow(row);

		} else if (e.type == SWT.FocusIn) {
			java.awt.Robot rb = null;
			try {
				rb = new java.awt.Robot();
				rb.keyPress(KeyEvent.VK_END);
				rb.keyRelease(KeyEvent.VK_END);
			} catch (Exception ex) {
			}
		}
	}
}

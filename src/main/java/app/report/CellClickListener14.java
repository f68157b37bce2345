/*
 * Handles a mouse-down on the invoice-range table by scanning rows from the top visible index,
 * looking for the cell under the pointer. Only a hit in column 5 opens an editor: a yellow Text
 * placed over the cell through the shared TableEditor. A CellEditListener15 on that Text commits
 * the value on focus-out or Enter. The scan stops at the first row with no tested cell inside the
 * client area.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener14 implements Listener {
	final InvoiceRangeDialog owner;
	private final TableEditor editor;

	CellClickListener14(InvoiceRangeDialog ref, TableEditor pEditor) {
		this.owner = ref;
		this.editor = pEditor;
	}

	@Override
	public final void handleEvent(Event e) {
		// Identify the selected row
		Rectangle clientArea = this.owner.table.getClientArea();
		Point pt = new Point(e.x, e.y);
		int index = owner.table.getTopIndex();
		// The condition calls setFocus on the table on every pass, so the scan also ends if the
		// table cannot take focus.
		while (index < this.owner.table.getItemCount() && this.owner.table.setFocus()) {
			boolean visible = false;
			final TableItem item = this.owner.table.getItem(index);
			// The bound stops one short of the column count, so the last column, which holds the
			// computed range, is never hit-tested.
			for (int i = 0; i < this.owner.table.getColumnCount() - 1; i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					// We can activate the editor
					final int column = i;
					// Only column 5, the rolls to add, can be edited. A hit in any other column
					// ends the column scan for this row.
					if (column != 5)
						break;
					final Text text = new Text(this.owner.table, SWT.BORDER | SWT.LEFT);
					text.setText(item.getText(column));
					// limit=5
					text.setTextLimit(5);
					text.setFont(Bootstrap.userSession.getFont(12));
					text.setBackground(new Color(this.owner.display, new RGB(255, 255, 0)));
					CellEditListener15 listener = new CellEditListener15(this, text, item, column);
					text.addVerifyListener(new DigitOnlyVerifyListener2(this));
					text.addListener(SWT.FocusIn, listener);
					text.addListener(SWT.FocusOut, listener);
					text.addListener(SWT.Traverse, listener);
					this.editor.setEditor(text, item, column);
					// select all content for substitution
					text.selectAll();
					text.setFocus();
				}
				// Records whether any tested cell of this row overlaps the visible client area.
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			// A row lying entirely below the visible area means no later row can be under the
			// pointer.
			if (!visible) {
				// we are done
				return;
			}
			index++;
		}
	}
}

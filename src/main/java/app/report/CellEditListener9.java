/*
 * Turns a mouse press on the tank table into in-place editing of one cell. It scans the rows from
 * the top visible one for the cell under the pointer and refuses even-numbered columns with an
 * error box. Otherwise it lays a yellow Text of at most four characters over the cell through the
 * shared TableEditor. That Text is wired to DigitVerifyListener6 and to a CellEditorListener16,
 * which commits or discards the value.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener9 implements Listener {
	final TankTableWindow owner;
	private final TableEditor editor;

	CellEditListener9(TankTableWindow owner1,
				   TableEditor editor1) {
		this.owner = owner1;
		this.editor = editor1;
	}

	public final void handleEvent(final Event evt) {
		/*
		 * Find the cell under the mouse, starting from the
		 * top visible row
		 */
		Point pt = new Point(evt.x, evt.y);
		// Scanning starts at getTopIndex because rows scrolled above the view cannot be under the
		// pointer.
		for (int i = owner.table.getTopIndex(); i < owner.table.getItemCount();
			 i++) {
			TableItem tableItem = owner.table.getItem(i);
			Rectangle rect;
			for (int j = 0; j < owner.table.getColumnCount(); j++) {
				rect = tableItem.getBounds(j);
				if (rect.contains(pt)) {
					final int row = i;
					final int column = j;
					// Column 0 (the qty key that saveRow matches on) and the even columns filled
					// by computeDeltas are refused; e.g. column 5 opens an editor, while column 6
					// shows the error.
					if (column == 0 || column % 2 == 0) {
						org.eclipse.swt.widgets.MessageBox messageBox = new org
								.eclipse.swt.widgets.MessageBox(owner
								.shell, SWT.ICON_ERROR |
										SWT.OK);
						messageBox.setText("提示訊息");
						messageBox.setMessage("本欄位不得編輯");
						messageBox.open();
						break;
					}
					final Text text = new Text(owner.table, SWT.LEFT);
					text.setText(tableItem.getText(column));
					text.setTextLimit(4);
					text.setFont(Bootstrap.userSession.getFont(12));
					text.setBackground(new org.eclipse.swt.graphics
							.Color(owner.display,
									new org.eclipse.swt.graphics.RGB
									(255,
											255, 0)));
					// One CellEditorListener16 handles both FocusOut and Traverse, with the row
					// and column fixed at the moment of the click.
					CellEditorListener16 details = new CellEditorListener16
							(this, text, tableItem,
									column, row);
					text.addVerifyListener(new DigitVerifyListener6(this, text));
					text.addListener(SWT.FocusOut, details);
					text.addListener(SWT.Traverse, details);
					editor.setEditor(text, tableItem, j);
					text.selectAll();
					text.setFocus();
				}
			}
		}
	}
}

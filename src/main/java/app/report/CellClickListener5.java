/*
 * Turns a mouse event on the customer table into a cell edit. It finds the clicked cell, then
 * either runs a lookup for column 2 and saves the result at once, or places a text editor over
 * column 3 or a later column. Saving goes through the owning window's updateRow,
 * loadRowsWithDialog and refreshTable, keyed by the row's first-column text kept in owner.footer.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener5 implements Listener {
	final CustomerTableWindow owner;

	CellClickListener5(CustomerTableWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = owner.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		// Rows are scanned from the first visible one, and the scan ends at the first row with no
		// column intersecting the client area, which is a row below the view.
		int index = owner.table.getTopIndex();
		while (index < owner.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = owner.table.getItem(index);
			for (int i = 0; i < owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int column = i;

					// the first two columns are not editable
					if (column <= 1) {
						break;
					}
					final int row = index;
					// footer holds the clicked row's key, and both this listener and the edit
					// listener pass it to updateRow.
					owner.footer = item.getText(0);
					String editMode = "";
					if (column == 2) {
						editMode = "mile";
					} else if (column == 3) {
						editMode = "g_pnt";
					} else {
						editMode = "d_pnt";
					}
					// Column 2 gives mode "mile", column 3 gives "g_pnt", and any later column
					// gives "d_pnt"; editors for the last two modes are limited to 4 characters.
					int width = column == 2 ? 1 : 4;

					final String oldText = item.getText(column);
					if (editMode.equals("mile")) {
						new Thread(new QuickSelect(owner.shell,
								owner.tableName, "cust_mile", item
										.getText(column))).start();
						boolean rs = true;

						// The first lookup result decides the cell. "null" clears it, a non-empty
						// value replaces it, and an empty string skips the save. With no results
						// at all, the row is still saved unchanged.
						if (Bootstrap.queryResults.items.size() > 0) {
							String result = Bootstrap.queryResults.items
									.get(0);

							if (result.equals("null")) {
								owner.table.getItem(index).setText(column, "");
							} else {
								if (result.length() > 0) {
									owner.table.getItem(index).setText(column,
											result);
								} else {
									rs = false;
								}
							}
						}
						if (rs) {
							owner.updateRow(row, owner.footer);
							owner.rows = owner.loadRowsWithDialog();
							owner.refreshTable();
						}
						break;

					}
					// The editor is laid over the cell with its text preselected. The focus and
					// traverse listener commits or discards the edit, and the verify listener
					// filters keys by edit mode, so typing "a" into a column-3 cell is rejected.
					final TableEditor editController = new TableEditor(
							owner.table);
					editController.horizontalAlignment = SWT.LEFT;
					editController.grabHorizontal = true;
					final Text editor2 = new Text(owner.table, SWT.BORDER | SWT.LEFT);
					editor2.setFont(Bootstrap.userSession.getFont(12));
					editor2.setText(item.getText(column));
					editor2.setTextLimit(width);
					editor2.setBackground(new Color(owner.display, new RGB(255,
							255, 0)));
					final Listener textEditListener = new CellEditListener4(
							this, editor2, oldText, item, column, row);
					final VerifyListener numberVerifyListener = new NumericVerifyListener3(
							this, editMode);
					editor2.addVerifyListener(numberVerifyListener);
					editor2.addListener(SWT.FocusIn, textEditListener);
					editor2.addListener(SWT.FocusOut, textEditListener);
					editor2.addListener(SWT.Traverse, textEditListener);

					editController.setEditor(editor2, item, column);
					editor2.selectAll();
					editor2.setFocus();
				}
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			if (!visible) {
				return;
			}
			index++;
		}
	}

}

/*
 * Handles a mouse event on the shift table by finding the clicked cell and letting the user change
 * its value. The new value comes either from a picker started in a new thread or from an in-place
 * Text editor. CellEditorListener14 commits that editor, and InputFilter screens its keystrokes.
 * Before any edit, the clicked row's key-column values and the selected row are recorded on the
 * owner. A successful save reloads owner.rows and refreshes the table, while a failed one restores
 * the old text and shows an error box.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener12 implements Listener {
	final ShiftTableWindow owner;

	CellClickListener12(ShiftTableWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = this.owner.table.getClientArea();
		Point point = new Point(event.x, event.y);
		// Scans from the first visible row downward, testing every column's bounds against the
		// click point; rows are walked only until one lies wholly outside the client area.
		for (int row = this.owner.table.getTopIndex(); row < this.owner.table.getItemCount(); row++) {
			boolean visible = false;
			TableItem item = this.owner.table.getItem(row);
			for (int column = 0; column < this.owner.table.getColumnCount(); column++) {
				Rectangle bounds = item.getBounds(column);
				if (bounds.contains(point)) {
					// Each column definition is a String array read by position: index 0 selects
					// the editing path, 1 is compared against column names, 4 is the text limit
					// and 6 the code handed to InputFilter.
					String[] columnDef = (String[]) this.owner.columnDefs.get(column);
					String editType = columnDef[0];
					int textLimit = Integer.valueOf(columnDef[4]).intValue();
					String filterType = columnDef[6];
					String oldText = this.owner.table.getItem(row).getText(column);
					int rowIndex = row;
					// Store the clicked row's values of the key columns
					for (int k = 0; k < this.owner.keyColumns.size(); k++) {
						String[] keyColumn = (String[]) this.owner.keyColumns.get(k);
						// Index 8 of a key column gives the table column to read, index 9 receives
						// that cell's text for the clicked row and index 10 is cleared, then the
						// array is written back into the list.
						int keyIndex = Integer.valueOf(((String[]) this.owner.keyColumns.get(k))[8]).intValue();
						keyColumn[9] = this.owner.table.getItem(row).getText(keyIndex);
						keyColumn[10] = "";
						this.owner.keyColumns.set(k, keyColumn);
					}

					this.owner.selectedRow = row;
					// These columns are not editable; breaking out of the column loop skips
					// editing, and the row-visibility check below then decides whether scanning
					// goes on.
					if ((columnDef[1].equals("name"))
							|| (columnDef[1].equals("modify_time"))
							|| (columnDef[1].equals("employee_name"))) {
						break;
					}

					DbUtil.checkAuth(this.owner.shell);
					String firstCell = this.owner.table.getItems()[row].getText(0);
					String cutoff = EditLimits.cutoff();
					// A nine-character first cell whose first seven characters sort before
					// EditLimits.cutoff() starts a SyncTask thread, and the click is dropped if
					// Bootstrap.settings.noteBuffer is still empty; for example, 0999999AB against
					// a cutoff of 1000000 compares less and takes this path.
					if ((firstCell.length() == 9) && (firstCell.substring(0, 7).compareTo(cutoff) < 0)) {
						new Thread(new SyncTask(this.owner.shell, true)).start();
						if (Bootstrap.settings.noteBuffer.length() == 0) {
							break;
						}
					}

					// A non-empty edit type means the value comes from a picker rather than free
					// typing; this branch always returns, so the in-place editor below is built
					// only for an empty edit type.
					if (editType.length() > 0) {
						boolean changed = true;
						// Date, time, shift and month types go to DateTimeDialog; every other
						// non-empty type goes to QuickSelect.
						if ((!editType.equals("date")) && (!editType.equals("date_time")) && (!editType.equals("time"))
								&& (!editType.equals("shift")) && (!editType.equals("month"))
								&& (!editType.equals("month_tw"))) {
							String suffix = "";
							// For an id column on a nine-character row, the lookup type carries
							// the row's first three characters, so type id with first cell
							// ABC123456 becomes id@ABC.
							if ((editType.equals("id")) && (firstCell.length() == 9)) {
								editType = editType + "@" + firstCell.substring(0, 3);
							}

							new Thread(new QuickSelect(this.owner.shell, this.owner.tableName, editType + suffix,
									oldText)).start();
							// The picker's answer is read from Bootstrap.queryResults: the text
							// null clears the cell, other non-empty text replaces it, and empty
							// text means nothing was chosen, so no save happens.
							Vector results = Bootstrap.queryResults.items;
							if (results.size() > 0) {
								String value = (String) results.get(0);
								if (value.equals("null")) {
									this.owner.table.getItem(row).setText(column, "");
								} else if (value.length() > 0) {
									this.owner.table.getItem(row).setText(column, value);
								} else {
									changed = false;
								}

								// For a column named id, a second result is written into the next
								// column to the right, and a null first value clears that column
								// as well.
								if ((columnDef[1].equals("id")) && (results.size() >= 2)) {
									if (value.equals("null")) {
										this.owner.table.getItem(row).setText(column + 1, "");
									} else if (value.length() > 0) {
										this.owner.table.getItem(row).setText(column + 1, (String) results.get(1));
									}
								}
							}
						} else {
							// The dialog is placed 250 pixels to the right of the click, and its
							// choice comes back in selectedLabel with the same null and empty
							// conventions.
							new Thread(new DateTimeDialog(this.owner.shell, point.x + 250, point.y, editType, oldText))
									.start();
							String picked = Bootstrap.queryResults.selectedLabel;
							if (picked.equals("null")) {
								this.owner.table.getItem(row).setText(column, "");
							} else if (picked.length() > 0) {
								this.owner.table.getItem(row).setText(column, picked);
							} else {
								changed = false;
							}
						}

						if (changed) {
							int result = this.owner.saveRow(row);
							// saveRow returning 1 counts as success and reloads rows from the
							// owner before redrawing; -1 selects one error message and any other
							// value selects the second.
							if (result == 1) {
								this.owner.rows = this.owner.loadRows();
								this.owner.refreshTable();
								return;
							}

							// On failure the cell is put back to the text it held before the
							// click.
							this.owner.table.getItem(row).setText(column, oldText);
							MessageBox box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("\u63d0\u793a\u8a0a\u606f");
							String message = "\u5b58\u6a94\u5931\u6557\n\n";
							if (result == -1) {
								message = message + "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4";
							} else {
								message = message + "\u552f\u4e00\u9375\u503c\u91cd\u8986";
							}

							box.setMessage(message + "\n");
							box.open();
						}

						return;
					}

					TableEditor editor = new TableEditor(this.owner.table);
					// 16384 is SWT.LEFT; grabHorizontal stretches the editor across the full width
					// of the cell.
					editor.horizontalAlignment = 16384;
					editor.grabHorizontal = true;
					Text editText = new Text(this.owner.table, SWT.LEFT | SWT.BORDER);
					editText.setFont(Bootstrap.userSession.getFont(12));
					editText.setText(item.getText(column));
					editText.setTextLimit(textLimit);
					editText.setBackground(new Color(this.owner.display, new RGB(255, 255, 0)));
					// The listener receives the row index and the pre-edit text so that a failed
					// save on Return can restore the cell.
					CellEditorListener14 editorListener = new CellEditorListener14(this, editText, item, column,
							rowIndex, oldText);
					editText.addVerifyListener(new InputFilter(this, filterType));
					editText.addListener(SWT.FocusIn, editorListener);
					editText.addListener(SWT.FocusOut, editorListener);
					editText.addListener(SWT.Traverse, editorListener);
					editor.setEditor(editText, item, column);
					// Focusing the editor fires the FocusIn handler registered just above.
					editText.selectAll();
					editText.setFocus();
				}

				// A row counts as visible once any one of its cells overlaps the client area.
				if ((!visible) && (bounds.intersects(clientArea))) {
					visible = true;
				}
			}

			// The first row with no cell in view ends the search, since the rows after it lie
			// further down.
			if (!visible) {
				return;
			}
		}
	}
}

/*
 * Handles a click on the report table by hit-testing on-screen rows from the top index, then
 * either opening a picker or placing an inline editor over the clicked cell. Before any edit, it
 * copies the clicked row's cell values into every displayColumns entry and records the row in
 * view.topIndex. It then starts SyncTask, and goes on only if Bootstrap.settings.noteBuffer is
 * non-empty. Picker results arrive through Bootstrap.queryResults and are saved at once with
 * upsertRow. Inline edits are filtered by InputMaskListener and finished by CellEditorListener7.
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener3 implements Listener {
	final ShiftReportView view;

	CellClickListener3(ShiftReportView shiftReportView) {
		view = shiftReportView;
	}

	public final void handleEvent(Event event) {
		// The client area is used below to tell whether a row is still on screen.
		Rectangle area = view.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		int index = view.table.getTopIndex();

		// The scan stops at the first row none of whose cells intersect the client area, so rows
		// below the visible part are never hit-tested.
		while (index < view.table.getItemCount()) {
			boolean visible = false;
			TableItem item = view.table.getItem(index);

			for (int i = 0; i < view.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int col = i;
					String c;
					// when a list of "@index@" entries is set, only those columns are editable
					if (view.highlightedRows.length() <= 0
							|| view.highlightedRows.contains("@" + String.valueOf(col) + "@")) {
						// A hit on a "daily_rpt" table ends the handler before anything changes.
						if ((view.shiftTable.equals("daily_rpt"))) {
							return;
						}
						// Slot 0 of a column definition selects the picker path when non-empty,
						// slot 1 is matched below, slot 4 is the text limit and slot 6 the input
						// mask.
						final String columnName = ((String[]) view.columnDefs.get(col))[0];
						c = ((String[]) view.columnDefs.get(col))[1];
						// contains tests for a substring, so any c found inside
						// "shift-island-gun_no" (such as "island") takes the break, and no editor
						// opens.
						if ("shift-island-gun_no".contains(c)) {
							break;
						}
						// Integer.valueOf throws NumberFormatException if slot 4 is not a decimal
						// integer.
						int textLimit = Integer.valueOf(((String[]) view.columnDefs.get(col))[4]).intValue();
						final String inputMask = ((String[]) view.columnDefs.get(col))[6];
						final String oldText = view.table.getItem(index).getText(col);
						final int row = index;

						// Slot 8 of each entry is a table column index, and slot 9 receives that
						// cell's text from the clicked row; an entry with slot 8 "3" gets the text
						// of column 3, and slot 10 is cleared.
						for (int j = 0; j < view.displayColumns.size(); j++) {
							String[] key = (String[]) view.displayColumns.get(j);
							int m = ((Integer.valueOf(((String[]) view.displayColumns.get(j))[8]).intValue()));
							key[9] = view.table.getItem(index).getText(m);
							key[10] = "";
							view.displayColumns.set(j, key);
						}

						view.topIndex = index;
						new Thread(new SyncTask(view.shell, true)).start();
						// An empty noteBuffer ends the click here, before any picker or editor
						// appears.
						if ((Bootstrap.settings.noteBuffer.length()) == 0) {
							return;
						}

						if (columnName.length() > 0) {
							Thread m;
							boolean k = true;
							// Date, time, shift and month names use DateTimeDialog, placed 250
							// pixels right of the click; every other name uses QuickSelect, seeded
							// with the current text.
							if ((!columnName.equals("date")) && (!columnName.equals("date_time"))
									&& (!columnName.equals("time")) && (!columnName.equals("shift"))
									&& (!columnName.equals("month")) && (!columnName.equals("month_tw"))) {
								m = new Thread(
										new QuickSelect(view.shell, view.shiftTable, columnName, oldText));
								m.start();
								// A first item of "null" clears the cell, a non-empty item
								// replaces it, and an empty item sets k false so nothing is saved;
								// with no items k stays true.
								if (Bootstrap.queryResults.items.size() > 0) {
									String v = Bootstrap.queryResults.items.get(0);
									if (v.equals("null")) {
										view.table.getItem(index).setText(col, "");
									} else if (v.length() > 0) {
										view.table.getItem(index).setText(col, v);
									} else {
										k = false;
									}
								}
							} else {
								m = new Thread(new DateTimeDialog(view.shell, pt.x + 250, pt.y, columnName, oldText));
								m.start();
								String v;
								if ((v = Bootstrap.queryResults.selectedLabel).equals("null")) {
									view.table.getItem(index).setText(col, "");
								} else if (v.length() > 0) {
									view.table.getItem(index).setText(col, v);
								} else {
									k = false;
								}
							}

							if (k) {
								int n;
								// A result of 1 means saved, so the table reloads; otherwise the
								// old text is put back, and -1 picks the database-error message
								// while any other value picks the duplicate-key one.
								if ((n = view.upsertRow(index)) == 1) {
									view.rows = view.loadWithProgress();
									view.refreshTable();
									return;
								}

								view.table.getItem(index).setText(col, oldText);
								MessageBox mb = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
								mb.setText("提示訊息");
								mb.setMessage("存檔失敗\n\n" + (n == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
								mb.open();
							}
							// Every picker path returns here, so the inline editor below serves
							// only columns whose slot 0 is empty.
							return;
						}

						final TableEditor editor = new TableEditor(view.table);
						// 16384 is the value of SWT.LEFT.
						editor.horizontalAlignment = 16384;
						editor.grabHorizontal = true;
						final Text text = new Text(view.table, SWT.LEFT | SWT.BORDER);
						text.setFont(Bootstrap.userSession.getFont(12));
						text.setText(item.getText(col));
						text.setTextLimit(textLimit);
						text.setBackground(new Color(view.display, new RGB(255, 255, 0)));
						// CellEditorListener7 receives focus and traversal events, while the
						// verify listener checks keystrokes against the column's mask.
						CellEditorListener7 listener = new CellEditorListener7(this, text, item, col, row,
								oldText);
						text.addVerifyListener(new InputMaskListener(this, inputMask));
						text.addListener(SWT.FocusIn, listener);
						text.addListener(SWT.FocusOut, listener);
						text.addListener(SWT.Traverse, listener);
						editor.setEditor(text, item, col);
						text.selectAll();
						text.setFocus();
					} else {
						break;
					}
				}
				// A row counts as visible once any of its cells intersects the client area.
				if ((!visible) && (rect.intersects(area))) {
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

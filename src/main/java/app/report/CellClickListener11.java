/*
 * Handles a click on the sales table by finding the clicked cell and then either filling it from a
 * picker or opening an in-place editor on it. Rows are scanned from the top visible one, and each
 * column's bounds are tested against the click point. The scan stops at the first row that has no
 * cell inside the client area. Typed columns go through DateTimeDialog or QuickSelect, whose
 * results are read from Bootstrap.queryResults and saved with owner.saveRow. Untyped columns get a
 * yellow Text editor, and CellEditListener7 finishes that edit.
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

/**
 * 每格點選查驗法
 */
final class CellClickListener11 implements Listener {

	/**
	 * The window whose table, column definitions, sort keys and save and reload methods this
	 * listener uses; CellEditListener7 reaches the same window through this field.
	 */
	final SalesWindow owner;

	CellClickListener11(SalesWindow salesWindow) {
		this.owner = salesWindow;
	}

	public void handleEvent(Event event) {
		Rectangle clientArea = owner.table.getClientArea();
		// The point is in table coordinates, the same space as the item bounds it is compared with
		// below.
		Point point = new Point(event.x, event.y);

		// Rows scrolled above the view cannot be under the pointer, so the scan starts at the top
		// visible row.
		int index = owner.table.getTopIndex();
		while (index < owner.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = owner.table.getItem(index);

			for (int i = 0; i < owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(point)) {
					final int          column    = i;
					// Each column definition is a string array: entry 0 is the picker type, 1 the
					// field name, 4 the maximum text length and 6 the input mode handed to
					// InputVerifier2.
					final String[]     columnDef = (String[]) owner.columns.get(column);
					final String       type      = columnDef[0];
					final int          len       = Integer.valueOf(columnDef[4]);
					final String       validate  = columnDef[6];
					final String       oldText   = owner.table.getItem(index).getText(column);

					final int          row       = index;

					// Entry 8 of each sort key names a table column, entry 9 receives that
					// column's text from the clicked row, and entry 10 is cleared; a key whose
					// entry 8 is "0" takes the row's first cell.
					for (int j1 = 0; j1 < owner.sortKeys.size(); j1++) {
						final int      keyColumn = Integer.valueOf(((String[]) owner.sortKeys.get(j1))[8]);
						final String[] colkeys   = (String[]) owner.sortKeys.get(j1);

							colkeys[9]             = owner.table.getItem(index).getText(keyColumn);
							colkeys[10]            = "";

						owner.sortKeys.set(j1, colkeys);
					}

					owner.selectedIndex = index;

					// Columns named name or amt are never edited. The break ends only the column
					// loop, and the scan moves on to the next row only if an earlier column of
					// this row was already found visible.
					if (((String[]) owner.columns.get(column))[1].equals("name") || ((String[]) owner.columns.get(column))[1].equals("amt")) {
						break;
					}

					DbUtil.checkAuth(owner.shell);

					// This is a text comparison of the first seven characters of a nine-character
					// first column against DataUtil.getRocDate().
					if(owner.table.getItems()[index].getText(0).length() == 9 && owner.table.getItems()[index].getText(0).substring(0, 7).compareTo(DataUtil.getRocDate()) < 0) {
						// 過去日期的資料, 背景作同步
						new Thread(new SyncTask(owner.shell, true)).start();
						// For such a row, editing stops here unless Bootstrap.settings.noteBuffer
						// holds some text.
						if (Bootstrap.settings.noteBuffer.length() == 0) {
							break;
						}
					}


					// 快速查詢選單
					if (type.length() > 0) {
						boolean ok = true;
						// The six date and time types share DateTimeDialog, which is opened 250
						// pixels to the right of the click.
						if (type.equals("date") || type.equals("date_time") || type.equals("time") || type.equals("shift") || type.equals("month") || type.equals("month_tw")) {
							new Thread(new DateTimeDialog(owner.shell, point.x + 250, point.y, type, oldText)).start();

							// The text "null" clears the cell, an empty label counts as no choice
							// and skips the save, and any other label is written as is.
							String s = Bootstrap.queryResults.selectedLabel;
							if (s.equals("null")) {
								owner.table.getItem(index).setText(column, "");
							} else if (s.length() > 0) {
								owner.table.getItem(index).setText(column, s);
							} else {
								ok = false;
							}
						} else {
							String suffix = "";

							// For prd_isd, "@" plus the first three characters of a nine-character
							// first column are appended; a first column of "113010105" gives
							// "prd_isd@113".
							if (type.equals("prd_isd") && owner.table.getItems()[index].getText(0).length() == 9) {
								suffix = "@" + owner.table.getItems()[index].getText(0).substring(0, 3);
							}
							new Thread(new QuickSelect(owner.shell, owner.tableName, type + suffix, oldText)).start();
							// The first element of the results is this cell's new value.
							Vector v = Bootstrap.queryResults.items;
							if (v.size() > 0) {
								String s = (String) v.get(0);
								if (s.equals("null")) {
									owner.table.getItem(index).setText(column, "");
								} else if (s.length() > 0) {
									owner.table.getItem(index).setText(column, s);
								} else {
									ok = false;
								}
								// For id columns with at least three results, elements 1 and 2 go
								// into the cells one and three columns to the right; a "null"
								// choice clears only the next cell.
								if (columnDef[1].equals("id") && v.size() >= 3 ) {
									if (s.equals("null")) {
										owner.table.getItem(index).setText(column + 1, "");
									} else if (s.length() > 0) {
										owner.table.getItem(index).setText(column + 1, (String) v.get(1));
										owner.table.getItem(index).setText(column + 3, (String) v.get(2));
									}
								}
							}
						}
						if (ok) {
							// Status 1 reloads and redraws all rows. Any other status restores the
							// old text and shows an error message that names -1 as a database
							// access error and any other value as a duplicate unique key.
							int status = owner.saveRow(index);
							if (status == 1) {
								owner.rows = owner.loadRows();
								owner.fillTable();
							} else {
								owner.table.getItem(index).setText(column, oldText);
								MessageBox messagebox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
								messagebox.setText("提示訊息");
								messagebox.setMessage("存檔失敗\n\n" + (status == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
								messagebox.open();
							}
						}
						// Picker columns never go on to the in-place editor.
						return;
					}

					// The editor lays the Text widget over the cell and stretches it to the column
					// width.
					final TableEditor editor = new TableEditor(owner.table);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal      = true;

					final Text cellText = new Text(owner.table, SWT.LEFT | SWT.BORDER);
					cellText.setFont(Bootstrap.userSession.getFont(12));
					cellText.setText(item.getText(column));
					cellText.setTextLimit(len);
					cellText.setBackground(new Color(owner.display, new RGB(255, 255, 0)));

					// One listener takes focus-in, focus-out and traversal events, and it carries
					// the row, the column and the prior text so that a failed save can restore the
					// cell.
					final CellEditListener7 editlistener7 = new CellEditListener7(this, cellText, item, column, row, oldText);

					cellText.addVerifyListener (new InputVerifier2(this, validate));
					cellText.addListener       (SWT.FocusIn,       editlistener7);
					cellText.addListener       (SWT.FocusOut,      editlistener7);
					cellText.addListener       (SWT.Traverse,      editlistener7);

					editor.setEditor           (cellText, item, column);

					// After focus arrives, CellEditListener7 sends an End key, which moves the
					// caret from the full selection to the end of the text.
					cellText.selectAll();
					cellText.setFocus();
				}
				// A row counts as visible once any of its cells meets the client area; the first
				// row with none ends the scan.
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

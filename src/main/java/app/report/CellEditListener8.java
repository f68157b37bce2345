/*
 * Handles a mouse event on the owner's table by finding the cell under the event point, then
 * either editing it through a picker dialog or opening an inline text editor over it. The scan
 * starts at the top visible row and walks down until it reaches a row with no column inside the
 * client area. For the hit cell, the column metadata in owner.columns decides the behaviour.
 * Picker results come back through Bootstrap.queryResults and are saved with owner.updateRow. A
 * successful save reloads and refills the whole table. A failed save restores the old text and
 * shows an error box.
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

final class CellEditListener8 implements Listener {
	final SalesWindow2 owner;
	
	CellEditListener8(SalesWindow2 panel) {
		owner = panel;
	}

	public final void handleEvent(final Event event) {

		// The client area is used below to detect the first row that has scrolled out of view,
		// which ends the scan.
		final Rectangle clientArea = owner.table.getClientArea();
		final Point pt = new Point(event.x, event.y);

		int topIndex = owner.table.getTopIndex();
		while (topIndex < owner.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = owner.table.getItem(topIndex);
			for (int i = 0; i < owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int row = topIndex;
					final int col = i;
                    // Column metadata is a String array: index 0 is the cell type, 1 a tag such as
                    // "id", "name" or "amt", 4 the text length limit, and 6 the input format.
                    String cols[] = (String[])owner.columns.get(col);
					final String cellType = cols[0];
					final int colLen = Integer.valueOf(cols[4]);
					final String format = cols[6];
                    String oldText = owner.table.getItem(topIndex).getText(col);

					// Before any edit, each orderColumns entry copies the clicked row's text from
					// the column given by its index 8 into its index 9, and clears its index 10.
					for (int j = 0; j < owner.orderColumns.size(); j++) {
						String orderCols[] = (String[])owner.orderColumns.get(j);
						final int orderIdx = Integer
								.valueOf(((String[]) owner.orderColumns.get(j))[8]);
						orderCols[9] = owner.table.getItem(topIndex).getText(
								orderIdx);
						orderCols[10] = "";
						owner.orderColumns.set(j, orderCols);
					}

					// The row is recorded as selected even when the cell turns out not to be
					// editable.
					owner.selectedRow = topIndex;

					// name and amount cells are not edited here
					if (cols[1].equals("name") || cols[1].equals("amt"))
						break;

					DbUtil.checkAuth(owner.shell);
					// Column 0 of the row is used as the key that decides whether a sync is
					// started and which picker variant is used.
					final String masterKey = owner.table.getItems()[topIndex].getText(0);

					String currentSalesMonth = DataUtil.getRocDate();
					// Only a nine-character key is checked; its first seven characters are
					// compared as a string against the current date string. When the key sorts
					// earlier, a SyncTask thread is started, and the edit goes on only if
					// noteBuffer is non-empty.
					if (masterKey.length() == 9 && masterKey.substring(0, 7).compareTo(currentSalesMonth) < 0) {
						new Thread(new SyncTask(owner.shell, true)).start();
						if (Bootstrap.settings.noteBuffer.length() == 0)
							break;
					}

					// A non-empty cell type means the value comes from a picker dialog; an empty
					// type falls through to the inline Text editor below.
					if (cellType.length() > 0) {
						boolean changed = true;
						if (cellType.equals("date") || cellType.equals("date_time") || cellType.equals("time")
							|| cellType.equals("shift") || cellType.equals("month") || cellType.equals("month_tw")) {

					        new Thread( new DateTimeDialog(owner.shell, pt.x + 250, pt.y, cellType, oldText)).start();
					        String selectedLabel = Bootstrap.queryResults.selectedLabel;
					        // The literal "null" means the cell is cleared, an empty label means
					        // nothing was picked, and any other label is written into the cell.
					        if (selectedLabel.equals("null")) {
								owner.table.getItem(topIndex).setText(col, "");
							} else if (selectedLabel.length() > 0) {
								owner.table.getItem(topIndex).setText(col, selectedLabel);
							} else {
								changed = false;
							}
						} else {
                            String ctype = cellType;
							// For "prd_out" with a nine-character key, the first three key
							// characters are appended after "@" to form the picker type.
							if (ctype.equals("prd_out") && masterKey.length() == 9) {
                                ctype = ctype + "@" + masterKey.substring(0, 3);
							}
                            new Thread(new QuickSelect(owner.shell, owner.tableName, ctype + "", oldText)).start();

							Vector values = Bootstrap.queryResults.items;
							if (values.size() > 0) {
								String currentVal = (String) values.get(0);
								if (currentVal.equals("null")) {
									owner.table.getItem(topIndex).setText(col, "");
								} else if (currentVal.length() > 0) {
									owner.table.getItem(topIndex).setText(col, currentVal);
								} else {
									changed = false;
								}

								// An "id" column with at least three returned values also fills
								// the next column with the second value and the column three
								// places to the right with the third. A "null" pick clears only
								// the next column.
								if (cols[1].equals("id") && values.size() >= 3) {
									if (currentVal.equals("null")) {
										owner.table.getItem(topIndex).setText(col + 1, "");
									} else if (currentVal.length() > 0) {
										owner.table.getItem(topIndex).setText(col + 1, (String) values.get(1));
										owner.table.getItem(topIndex).setText(col + 3, (String) values.get(2));
									}
								}
							}
						}

						if (changed) {
							int succ = owner.updateRow(topIndex);
							
							// updateRow returning 1 is success; after a reload the method returns
							// so the stale row indexes are not used again.
							if (succ == 1) {
 								owner.rows = owner.loadRowsWithProgress();
								owner.fillTable();
								return;
							} else {
                                owner.table.getItem(topIndex).setText(col, oldText);
								MessageBox msgBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
								msgBox.setText("提示訊息");
								String msg = "存檔失敗\n\n";
								// A result of -1 reports a database access error; any other
								// failure value reports a duplicate unique key.
								msg += succ==-1 ? "存取資料庫有誤" : "唯一鍵值重覆";
								msg += "\n";
								msgBox.setMessage(msg);
								msgBox.open();
							}
						}
						return;
					}

					final TableEditor editor = new TableEditor(
							owner.table);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;

					final Text text = new Text(owner.table, SWT.LEFT | SWT.BORDER);
					text.setFont(Bootstrap.userSession.getFont(12));
					text.setText(item.getText(col));
					// The text limit comes from metadata index 4; for example "10" lets at most
					// ten characters be typed.
					text.setTextLimit(colLen);
					text.setBackground(new Color(owner.display, new RGB(
							255, 255, 0)));

					// CellEditListener10 receives the row, column and original text, so it can act
					// on focus changes and traversal for this one cell.
					final Listener textListener = new CellEditListener10(this, text, item, col, row, oldText);

                    text.addVerifyListener(new InputFormatVerifier2( this, format));
					text.addListener(SWT.FocusIn, textListener);
					text.addListener(SWT.FocusOut, textListener);
					text.addListener(SWT.Traverse, textListener);
			
					editor.setEditor(text, item, col);
					text.selectAll();
					text.setFocus();
				}
				// Any column of the row that overlaps the client area marks the row as visible.
				if (!visible && rect.intersects(clientArea))
					visible = true;
			}
			// The first row with no visible column ends the handler, so rows below the viewport
			// are never tested.
			if (!visible)
				return;
			topIndex++;
		}
	}
}

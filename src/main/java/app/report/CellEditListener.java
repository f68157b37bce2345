/*
 * Turns a mouse event on the owner's table into an edit of one cell. It scans rows from the top
 * visible index, finds the item and column whose bounds contain the event point, and decides
 * whether that cell may change. Relation columns, those whose definition has a non-empty name in
 * slot 0, are resolved through a QuickSelect thread and saved at once. Plain columns get an inline
 * Text editor, and its CellEditorListener4 saves on Return. Columns 2 and 3 hold text encrypted
 * under the row's column-0 code, so they are decrypted for display or lookup and encrypted again
 * before saving.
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

/**
 * 儲存格編輯器
 */
final class CellEditListener implements Listener {
	/**
	 * Owning window; its table, column definitions, editable column list and its save and reload
	 * methods are used directly by this listener and by the editor listener it creates.
	 */
	final OperatorTableWindow owner;

	CellEditListener(OperatorTableWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = owner.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		// 1.找出游標選取的TableItem(index、bounds、column、columnBounds作為產生CellEdit的資訊來源)
		int index = owner.table.getTopIndex();
		// Rows are hit-tested from the top visible index downward, and the scan stops at the first
		// row with no cell inside the client area, so only on-screen rows are checked.
		while (index < owner.table.getItemCount()) {
			boolean visible = false;
			TableItem item = owner.table.getItem(index);
			for (int i = 0; i < owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int column = i;

					// Column 0 holds the row's code, so clicking it shows an error box, and the
					// break leaves the column loop without editing.
					if (column == 0) {
						// 2.如果是代號欄位，不開放修改(i= column index)
						MessageBox messageBox = new MessageBox(owner.window,
								SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("提示訊息");
						messageBox.setMessage("代號不能更改" + "\n\n");
						messageBox.open();
						break;
					}
					// The column-0 code is the key for every encrypt and decrypt call below and is
					// handed to the cell editor for the same purpose.
					String value = owner.table.getItem(index).getText(0);// 取得代號
					// 3.判斷是否開放修改
					String fType = owner.table.getItem(index).getText(1);
					// Editability starts as whether column 1 equals the configured exportFieldB
					// value. For columns up to 4 it is replaced, after a SyncTask thread is
					// started, by whether noteBuffer is non-empty. Only columns above 4 keep the
					// first test.
					boolean editable = Bootstrap.settings.exportFieldB.equals(fType) ? true
							: false;
					if (column <= 3) {
						new Thread(new SyncTask(owner.window, true)).start();
						editable = Bootstrap.settings.noteBuffer.length() == 0 ? false
								: true;
					} else if (column == 4) {
						new Thread(new SyncTask(owner.window, true)).start();
						editable = Bootstrap.settings.noteBuffer.length() == 0 ? false
								: true;
					}
					if (editable == false) {
						break;
					}
					// The column definition supplies the relation name in slot 0, the maximum text
					// length in slot 4 and the input rule in slot 6; Integer.valueOf throws
					// NumberFormatException if slot 4 is not numeric.
					String editField[] = (String[]) owner.columns.get(column);
					String columnName = editField[0];
					int columnSize = Integer.valueOf(editField[4]);
					String inputRule = editField[6];
					// The original text is kept so that a failed save can put the cell back as it
					// was.
					final String currentValue = owner.table.getItem(index)
							.getText(column);// 原來儲存格的值
					final int row = index;

					// 資料轉備份儲存區
					for (int i1 = 0; i1 < owner.editableColumns.size(); i1++) {
						// 對應的表格欄位索引
						String fieldName = owner.editableColumns
								.get(i1)[8];
						// 資料轉換後，備份於[9]儲存格
						owner.editableColumns.get(i1)[9] = owner.table
								.getItem(index).getText(Integer.valueOf(fieldName));
						// Before any lookup or editor, each editable column definition receives
						// this row's value in slot 9, read from the table column whose index is
						// stored in slot 8, and slot 10 is cleared.
						owner.editableColumns.get(i1)[10] = "";
					}
					// 5.單方向儲存目前所選取的Row index for refresh data
					owner.topIndex = index;
					// 6.查詢
					if (columnName.length() > 0) {
						// 關聯性欄位
						try {
							// 解密儲存格內容
							if (column >= 2 && column <= 3) {
								// In column 2, text of length 0 or 1 is treated as not encrypted,
								// so a cipher is first built by encrypting "C" under the row key
								// and is then decrypted into the cell.
								String cipher = item.getText(column);
								if (column == 2 && cipher.length() <= 1) {
									// 無加密，要先加密cipher再進行解密
									cipher = DbHelper.encrypt(value, "C", false);
								}
								item.setText(column,
										DbHelper.decrypt(value, cipher, false));
							}

							// 啟動查詢執行緒
							new Thread(
									new QuickSelect(owner.window, owner.tableName, columnName,
											owner.table.getItem(index).getText(column))).start();

							// The lookup result is read from the shared
							// Bootstrap.queryResults.items after the QuickSelect thread starts.
							// "null" blanks the cell, an empty string leaves found false and
							// abandons the edit unsaved, and an empty list keeps the current text
							// and goes on to save.
							boolean found = true;
							if (Bootstrap.queryResults.items.size() > 0) {
								String result = Bootstrap.queryResults.items.get(0);
								if (result.equals("null")) {
									// 容許資料為null
									owner.table.getItem(index).setText(column, "");
								} else {
									// 讀取成功
									if (result.length() > 0) {
										owner.table.getItem(index).setText(column, result);
									} else {
										found = false;
									}
								}
							}
							if (found == false) {
								return;
							}
							// 重新加密儲存格內容
							if (column >= 2 && column <= 3) {
								// Columns 2 and 3 are encrypted again under the row key before
								// saving; any exception from encrypt is swallowed.
								String tValue = item.getText(column);
								try {
									item.setText(column, DbHelper.encrypt(value, tValue, false));
								} catch (Exception e) {
								}
							}
							// saveRow returning 1 means success: rows are reloaded with a progress
							// dialog and the table redrawn. Otherwise the cell regains its
							// original text, and the error box reports a database access error for
							// -1 or a duplicate unique key for any other value.
							int state = owner.saveRow(index);
							if (state == 1) {
								// 重新讀取row data
								owner.rows = owner.loadRowsWithProgress();
								// 重繪表格
								owner.refreshTable();

							} else {
								// 回復被變更的儲存格
								owner.table.getItem(index).setText(column, currentValue);
								MessageBox messageBox = new MessageBox(owner.window,
										SWT.ICON_ERROR | SWT.OK);
								messageBox.setText("提示訊息");
								String e = "存取資料庫有誤";
								if (state != -1) {
									e = "唯一鍵值重覆";
								}
								messageBox.setMessage("存檔失敗" + "\n\n" + e + "\n");
								messageBox.open();
							}
							return;

						} catch (Exception e) {
							// Any exception in the lookup or save path ends the handler without a
							// message.
							return;
						}
					} else {
						// 單純字串欄位，直接編修
						String value2 = item.getText(column);

						// Plain columns 2 and 3 are decrypted in place so the editor shows
						// readable text; a decrypt failure leaves the cell unchanged.
						if (column >= 2 && column <= 3) {
							try {
								item.setText(column, DbHelper.decrypt(value, value2, false));
							} catch (Exception e) {
							}
						}

						// The TableEditor stretches a bordered Text across the cell, limited to
						// the column's size and filtered by its input rule, while
						// CellEditorListener4 handles focus and traversal to save or discard.
						final TableEditor editor = new TableEditor(owner.table);
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						final Text text = new Text(owner.table, SWT.BORDER | SWT.LEFT);
						text.setFont(Bootstrap.userSession.getFont(12));

						text.setText(item.getText(column));
						text.setTextLimit(columnSize);
						// 變更editer背景顏色
						text.setBackground(
								new Color(owner.display, new RGB(0xFF, 0xFF, 0x00)));

						// 編輯器事件處理
						CellEditorListener4 cellEditListener = new CellEditorListener4(this,
								text, column, value, item, row, currentValue);

						// 依輸入規則限制輸入字元
						text.addVerifyListener(new InputTextVerifier(this, inputRule));
						text.addListener(SWT.FocusIn, cellEditListener);
						text.addListener(SWT.FocusOut, cellEditListener);
						text.addListener(SWT.Traverse, cellEditListener);

						editor.setEditor(text, item, column);
						// Selecting all before focusing lets the user overwrite the whole value in
						// one go.
						text.selectAll();
						text.setFocus();
					}

				}
				// A row counts as visible once any of its cell bounds intersects the client area.
				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			// The first row with no visible cell ends the scan.
			if (!visible) {
				return;
			}
			++index;
		}
	}
}

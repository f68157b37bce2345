/*
 * Handles a mouse click on the grid's table by finding the row and column under the pointer and
 * starting an edit of that cell. The search begins at the table's top index and stops at the first
 * row with no cell inside the client area. Lookup columns open a date/time or quick-select dialog,
 * write the chosen value into the cell and save the row with updateRow. On success the rows are
 * reloaded and the table rebuilt; on failure the old text is restored and an error box is shown.
 * Other columns get an inline text box driven by CellEditListener6 and InputMaskVerifier2.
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

final class CellClickListener10 implements Listener
{
    final TransferGrid owner;

    CellClickListener10(TransferGrid owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
		/*-- 找出滑鼠按下的位置 --*/
		Rectangle clientArea = owner.table.getClientArea();

		Point pt = new Point(event.x, event.y);

        // Rows above the top index are not scanned.
        int index = owner.table.getTopIndex();
        while (index < owner.table.getItemCount()) {
			boolean visible = false;
            final TableItem item = owner.table.getItem(index);
			for (int i = 0; i < owner.table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					/*-- 第 1、3 欄不進入編輯 --*/
					if ((i == 1) || (i == 3)) {
						// Break leaves only the column loop; the row loop then goes on to the next
						// row only if an earlier column of this row was found visible.
						break;
					}
					/*-- 取得欄位定義：名稱、資料長度、輸入遮罩 --*/
                    String[] row = (String[]) owner.sourceRows.get(i == 2? 1: i == 4? 2: i);
					String columnName = row[0];
                    // Integer.valueOf throws NumberFormatException if the stored length is not a
                    // whole number.
                    int textLimit = Integer.valueOf(row[4]).intValue();	// length
					String inputMask = row[6];							// mask

                    final String oldValue = owner.table.getItem(index).getText(i);
                    int row_index = index;

					/*-- 記錄各欄位目前的值 --*/
					String[] columnDef;
					// Before any edit, every column definition takes a snapshot of this row: [8]
					// names the table column to read, [9] receives that cell's current text and
					// [10] is reset to an empty string.
					for (int j=0; j<owner.columnDefs.size(); j++) {
						columnDef = owner.columnDefs.get(j);
						int valueColumn = Integer.valueOf(owner.columnDefs.get(j)[8]).intValue();
						columnDef[9] = owner.table.getItem(index).getText(valueColumn);
						columnDef[10] = "";
						owner.columnDefs.set(j, columnDef);
					}

					/*-- 任一筆訪問異動後記錄當下TABLE TOP INDEX --*/
					owner.topIndex = index;

                    // isUpdate turns false only when the dialog returns an empty string, and then
                    // no save is attempted. The literal text "null" clears the cell and still
                    // saves.
                    boolean isUpdate = true;
					QueryState results = null;
					if (columnName.length() > 0) {
						// These six names open the date/time dialog 250 pixels to the right of the
						// click. Any other non-empty name opens QuickSelect for the grid's table.
						if (columnName.equals("date")
								|| columnName.equals("date_time")
								|| columnName.equals("time")
								|| columnName.equals("shift")
								|| columnName.equals("month")
								|| columnName.equals("month_tw")) {
							// 對話框顯示於滑鼠點擊位置右方
                            Thread t1 = new Thread(new DateTimeDialog(owner.shell, pt.x + 250, pt.y, columnName, oldValue));
							t1.start();

							// The chosen value is read from the shared Bootstrap.queryResults
							// after the dialog thread has been started, with selectedLabel holding
							// it.
							results = Bootstrap.queryResults;
							String date = results.selectedLabel;
							if (date.equals("null")) {
								// 清除欄位內容
                                owner.table.getItem(index)
                                        .setText(i, "");
							} else {
								if (date.length() > 0) {
                                    owner.table.getItem(index)
                                            .setText(i, date);
								} else {
									isUpdate = false;
								}
							}
						} else {
							// 執行相關查詢作業
                            Thread t1 = new Thread(new QuickSelect(owner.shell, owner.tableName, columnName, oldValue));
							t1.start();

							results = Bootstrap.queryResults;
							// Only the first item of the result list is used. An empty list leaves
							// the cell unchanged, but isUpdate stays true, so the row is still
							// saved.
							Vector xx = results.items;
							// 取得相關查詢結果
							if (xx.size() > 0) {
                                String z = (String) xx.get(0);
								if (z.equals("null")) {
									// 清除欄位內容
                                    owner.table.getItem(index)
                                            .setText(i, "");
								} else {
                                    if (z.length() > 0) {
                                        owner.table.getItem(index).setText(
												i, z);
									} else {
										isUpdate = false;
									}
								}
							}
						}
						if (isUpdate) {
							// updateRow returns 1 on success. Other codes restore the old text: -1
							// is reported as a database access error, and any other value as a
							// duplicate unique key.
							final int result = owner.updateRow(index);
                            if (result == 1) {
                                // 重查
                                owner.rows = owner.loadRowsWithProgress();
                                // 重排列
                                owner.reloadTable();
                            } else {
                                // 復原原來值
                                owner.table.getItem(index).setText(i, oldValue);
                                // 顯示msg
                                MessageBox message = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                                message.setText("提示訊息");
                                String noti_str = "存檔失敗" + "\n\n" +
                                        (result == -1? "存取資料庫有誤": "唯一鍵值重覆") + "\n";
                                message.setMessage(noti_str);
                                message.open();
							}
						}
						// Returning here ends the row search once a lookup cell has been handled.
						return;
					} else {
						// 直接進入編輯狀態，以 TableEditor 顯示 Text 欄位
                        TableEditor editor = new TableEditor(owner.table);

						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;

                        // The text box starts with the cell's text, is limited to the length from
                        // the column definition and has a yellow background.
                        final Text text = new Text(owner.table, SWT.BORDER | SWT.LEFT);
						text.setFont(Bootstrap.userSession.getFont(12));
						text.setText(item.getText(i));
						text.setTextLimit(textLimit);
						text.setBackground(new Color(owner.display, new RGB(255, 255, 0)));

                        // 欄位事件處理
                        final CellEditListener6 listener = new CellEditListener6(this, text, item, i, row_index, oldValue);

                        // 限定欄位內容 mask
                        text.addVerifyListener(new InputMaskVerifier2(this, inputMask));

                        // 焦點與按鍵事件處理
                        text.addListener(SWT.FocusIn, listener);
                        // Focus loss and traversal keys go to the same listener as focus gain, and
                        // that listener tells them apart by event type and detail.
                        text.addListener(SWT.FocusOut, listener);
                        text.addListener(SWT.Traverse, listener);

                        // The editor is attached to the clicked item and column before the text is
                        // selected and focused.
                        editor.setEditor(text, item, i);
						text.selectAll();
						text.setFocus();

					}
				}

				// A row counts as visible once any of its cells intersects the client area. The
				// first row with no such cell ends the search.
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

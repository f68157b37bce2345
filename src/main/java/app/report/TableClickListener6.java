/*
 * Turns a mouse event on the settings table into an edit of the cell under the pointer. It scans
 * rows from the top visible one, hit-tests each column, skips read-only cells, refuses edits while
 * the shift named in row 7 is locked, and looks up the cell's definition in the owner's
 * columnDefs. Cells with a detail type are filled from a date/time dialog or a quick-select list
 * and saved at once through updateRows. Other cells get an inline Text editor, and
 * CellEditListener12 saves them on Return. Either path reloads the window after a successful save
 * and restores the old text after a failed one.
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

// 表格內容可編輯
final class TableClickListener6 implements Listener {
    /**
     * CellEditListener12 reaches the window's tables and data methods through this field.
     */
    final OilChangeWindow owner;

    TableClickListener6(OilChangeWindow owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        // The client area is used to stop scanning once a row lies wholly outside the visible part
        // of the table.
        Rectangle clientArea = this.owner.settingsTable.getClientArea();
        Point pt = new Point(event.x, event.y);
        int index = this.owner.settingsTable.getTopIndex();
        while (index < this.owner.settingsTable.getItemCount()) {
            boolean visible = false;
            final TableItem item = this.owner.settingsTable.getItem(index);
            for (int i = 0; i < this.owner.settingsTable.getColumnCount(); i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    // Columns 0, 1, 3 and 4 are never editable, and column 2 is locked in rows 0,
                    // 9 and 10; clicks on those cells leave the column loop without editing.
                    final int column = i;
                    // 不可編輯的儲存格
                    if (column == 0 || column == 1 ||
                            column == 3 || column == 4 ||
                            index == 0 && column == 2 ||
                            (index == 9 || index == 10) && column == 2)
                        break;

                    DbUtil.checkAuth(this.owner.shell);
                    // The shift id comes from row 7, column 2. The lock is queried only for a
                    // 9-character id while the network flag is set, and a locked shift shows an
                    // error and ends the handler.
                    final String shiftId = this.owner.settingsTable.getItem(7).getText(2);
                    if (shiftId.length() == 9 && Bootstrap.settings.networkFlag
                            && DbUtil.isShiftLocked(shiftId)) {
                        MessageBox msgbox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                        msgbox.setText(MSG_TITLE);
                        msgbox.setMessage("\u73ed\u5225 " + shiftId + " \u5df2\u88ab\u9396\u5b9a");
                        msgbox.open();
                        return;
                    }

                    // 欄位定義的序號 (1 起算)
                    final int defIndex = Integer.valueOf(this.owner.settingsTable.getItem(index).getText(column - 2))
                            .intValue() - 1;
                    // The cell two columns to the left holds a 1-based position in columnDefs, so
                    // column 5 with "4" in column 3 uses entry 3. In an entry, [0] is the detail
                    // type, [1] the field name, [4] the text limit and [6] the input format code
                    // for TextFilterListener.
                    final String detailType = this.owner.columnDefs.get(defIndex)[0];
                    final String fieldDetail = this.owner.columnDefs.get(defIndex)[1];
                    final int width = Integer.valueOf(this.owner.columnDefs.get(defIndex)[4]).intValue();
                    final String editFormat = this.owner.columnDefs.get(defIndex)[6];
                    final String oldValue = this.owner.settingsTable.getItem(index).getText(column);
                    // Column 5 of rows 0, 2, 5, 6 and 10 must hold numeric text before any cell
                    // can be edited, because each is parsed here unconditionally: row 10 as a
                    // decimal, the others as integers.
                    final int volume2 = Integer.valueOf(this.owner.settingsTable.getItem(0).getText(5))
                            .intValue();
                    final int volume6 = Integer.valueOf(this.owner.settingsTable.getItem(2).getText(5))
                            .intValue();
                    final int realVolume = Integer.valueOf(this.owner.settingsTable.getItem(5)
                            .getText(5)).intValue();
                    final int gasolineVolume = Integer.valueOf(this.owner.settingsTable.getItem(6)
                            .getText(5)).intValue();
                    final double price = Double.valueOf(this.owner.settingsTable.getItem(10)
                            .getText(5)).doubleValue();
                    // An amount field is left unedited. For gasoline_vol, with rows 0 and 2 at 300
                    // and 450 and row 5 at 0, row 5 becomes 750 before editing starts.
                    if (fieldDetail.equals("amt")) {
                        // 金額欄不可編輯
                        break;
                    } else if (fieldDetail.equals("gasoline_vol")
                            && realVolume == 0) {
                        // 第5列為0時, 以第0列與第2列之和帶入
                        this.owner.settingsTable.getItem(5).setText(5,
                                String.valueOf((volume2 + volume6)));
                    }
                    // Row 6 takes row 5's value as it was read at the start of this click.
                    if (fieldDetail.equals("real_vol")
                            && gasolineVolume == 0) {
                        // 第6列為0時, 以第5列的值帶入
                        this.owner.settingsTable.getItem(6).setText(5, String.valueOf(realVolume));
                    }
                    // A non-empty detail type means the value is picked rather than typed, and it
                    // is saved immediately instead of waiting for Return.
                    if (detailType.length() > 0) { // 快速選項
                        boolean doUpdate = true;
                        // The six date-like types open DateTimeDialog 250 pixels to the right of
                        // the click, and the answer is read from the shared
                        // Bootstrap.queryResults. The literal "null" clears the cell, any other
                        // non-empty text replaces it, and an empty answer skips the save.
                        if (detailType.equals("date") || detailType.equals("date_time")
                                || detailType.equals("time") || detailType.equals("shift")
                                || detailType.equals("month") || detailType.equals("month_tw")) {
                            Thread thread = new Thread(new DateTimeDialog(this.owner.shell, pt.x + 250,
                                    pt.y, detailType, oldValue));
                            thread.start();
                            final QueryState results = Bootstrap.queryResults;
                            final String value = results.selectedLabel;
                            if (value.equals("null")) { // 清除欄位資料
                                this.owner.settingsTable.getItem(index).setText(column, "");
                            } else if (value.length() > 0) {
                                this.owner.settingsTable.getItem(index).setText(column, value);
                            } else {
                                doUpdate = false;
                            }
                        } else {
                            // QuickSelect is given the owner's table name and the detail type, and
                            // only the first item of the result is used. An empty result list
                            // still leads to a save with the cell unchanged.
                            Thread thread = new Thread(new QuickSelect(this.owner.shell,
                                    this.owner.tableName, detailType, oldValue));
                            thread.start();
                            final QueryState results = Bootstrap.queryResults;
                            if (results.items.size() > 0) {
                                final String value = results.items.get(0);
                                if (value.equals("null")) { // 清除欄位資料
                                    this.owner.settingsTable.getItem(index).setText(column, "");
                                } else if (value.length() > 0) {
                                    this.owner.settingsTable.getItem(index).setText(column, value);
                                } else {
                                    doUpdate = false;
                                }
                            }

                            // For target_tank, the code in row 4, column 5 is matched against the
                            // first element of each tankList entry, and the match's second element
                            // goes into row 5, column 2; if nothing matches, an empty string is
                            // written.
                            if (fieldDetail.equals("target_tank")) {
                                // 依選定的油槽帶出對應名稱
                                final String tank = this.owner.settingsTable.getItem(4)
                                        .getText(5);
                                String tankStr = "";
                                for (int j = 0; j < this.owner.tankList.size(); j++) {
                                    if (this.owner.tankList.get(j)[0].equals(tank)) {
                                        tankStr = this.owner.tankList.get(j)[1];
                                        break;
                                    }
                                }

                                this.owner.settingsTable.getItem(5).setText(2,
                                        tankStr);
                            }
                        }

                        // This is the same save-then-reload or restore-then-report sequence that
                        // CellEditListener12 runs on Return; -1 from updateRows selects the
                        // unknown-error message.
                        if (doUpdate) {
                            final int success = this.owner.updateRows();
                            if (success == 1) {
                                this.owner.loadedRows = this.owner.loadRows();
                                this.owner.fillTable();
                                this.owner.detailRows = this.owner.buildDetailRows();
                                this.owner.fillSettingsTable();
                            } else {
                                this.owner.settingsTable.getItem(index).setText(column, oldValue);
                                MessageBox msgbox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                                msgbox.setText(MSG_TITLE);
                                final String reason = success == -1 ? MSG_UNKNOWN_ERROR : MSG_DATA_DUPLICATE;
                                msgbox.setMessage(MSG_UPDATE_FAILED + "\n\n" + reason + "\n");
                                msgbox.open();
                            }
                        }
                        // Returning here ends the scan, so no inline editor is opened.
                        return;
                    } else {
                        // The editor spans the whole cell width, its input is capped at the width
                        // from columnDefs, and the yellow background marks the cell being edited.
                        final TableEditor editor = new TableEditor(this.owner.settingsTable);
                        editor.horizontalAlignment = SWT.LEFT;
                        editor.grabHorizontal = true;
                        final Text editControl = new Text(this.owner.settingsTable, SWT.BORDER | SWT.LEFT);
                        editControl.setFont(Bootstrap.userSession.getFont(12));
                        editControl.setText(item.getText(column));
                        editControl.setTextLimit(width);
                        editControl.setBackground(new Color(this.owner.display, new RGB(255, 255, 0)));

                        // The argument order matches the constructor: row 5 as lockFlag, the row
                        // 10 price as rate, row 6 as realFlag, and rows 0 and 2 as volumeA and
                        // volumeB.
                        final CellEditListener12 cell = new CellEditListener12(this, editControl, item,
                                column, fieldDetail, index, realVolume, price, gasolineVolume, volume2, volume6,
                                oldValue);
                        // Keystrokes are filtered by editFormat. FocusIn, FocusOut and Traverse
                        // events all go to the same CellEditListener12, which disposes the Text on
                        // Escape, focus loss or Return.
                        editControl.addVerifyListener(new TextFilterListener(this, editFormat));
                        editControl.addListener(SWT.FocusIn, cell);
                        editControl.addListener(SWT.FocusOut, cell);
                        editControl.addListener(SWT.Traverse, cell);
                        editor.setEditor(editControl, item, column);
                        // Text is selected before focus is set, so the FocusIn that follows lets
                        // CellEditListener12 move the caret to the end.
                        editControl.selectAll();
                        editControl.setFocus();
                    }
                }
                // A row counts as visible if any of its checked cells intersects the client area;
                // the first row with none ends the scan.
                if (!visible && rect.intersects(clientArea))
                    visible = true;
            }
            if (!visible)
                return;
            ++index;
        }
    }

    /**
     * These message texts are the same as those in CellEditListener12.
     */
    private static final String MSG_TITLE = "\u63d0\u793a\u8a0a\u606f"; // 提示訊息
    private static final String MSG_UPDATE_FAILED =
            "\u5b58\u6a94\u5931\u6557"; // 存檔失敗
    private static final String MSG_UNKNOWN_ERROR =
            "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4"; // 存取資料庫有誤
    private static final String MSG_DATA_DUPLICATE =
            "\u552f\u4e00\u9375\u503c\u91cd\u8986"; // 唯一鍵值重覆
}

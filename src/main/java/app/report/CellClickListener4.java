/*
 * Reacts to a click on the owner's table by finding the cell under the pointer and starting an
 * edit of it. Picker columns open a date/time dialog or a quick-select list, write the value from
 * Bootstrap.queryResults into the cell and save the row at once. Other columns get a yellow
 * in-place Text editor, and CellEditListener3 and CellInputFilter2 then handle keys, focus and
 * saving. Before either path runs, lookup values are copied into owner.columnDefs and the row is
 * stored in owner.topIndex. A save result of 1 reloads and refreshes the table, and any other
 * result restores the old text and shows an error box.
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

// 監聽滑鼠於表格單元之上的點擊動作
final class CellClickListener4 implements Listener {
  /**
   * Package-visible so that CellEditListener3 can reach the table, shell, saveRow and loadRows
   * through owner.owner.
   */
  final BankAccountWindow owner;

  CellClickListener4(BankAccountWindow owner) {
    this.owner = owner;
  }

  /**
   * Hit-testing starts at the top visible row and walks down until it reaches a row with no column
   * on screen, so rows scrolled out of view are never tested.
   */
  public final void handleEvent(Event event) {
    Rectangle clientArea = owner.table.getClientArea();

    // 判斷游標點擊位置
    Point point = new Point(event.x, event.y);

    // 啟始讀取顯示區塊之第一筆資料
    int index = owner.table.getTopIndex();

    // 逐一檢查每一列的每一個單元格
    while (index < owner.table.getItemCount()) {
      // 此旗標用以判別此列是否位於顯示區塊內
      boolean visible = false;

      // 讀取表格內某一列
      TableItem item = owner.table.getItem(index);

      // The same per-column bounds serve two purposes: they are tested against the click point,
      // and they decide whether the row is still visible.
      for (int i = 0; i < owner.table.getColumnCount(); i++) {
        Rectangle rectangle = item.getBounds(i);

        // 若找到游標點擊位置，執行以下程序
        if (rectangle.contains(point)) {
          // 記錄目前點擊位置
          final int column = i;

          // A non-empty highlightColumns lists column indexes wrapped in @ signs, e.g. "@2@@5@". A
          // click on column 3 fails the contains check, and the break leaves the column loop
          // without editing.
          if (owner.highlightColumns.length() > 0
              && owner.highlightColumns.contains("@" + column + "@") == false) {
            break;
          }

          // This thread is started before the noteBuffer check, so it runs even when that check
          // then ends handling.
          new Thread(new SyncTask(owner.shell, true)).start();

          SystemSettings systemSettings = Bootstrap.settings;

          // 若設定內容為空則不處理
          if (systemSettings.noteBuffer.length() == 0) {
            return;
          }

          // 讀取表格內相對應設定欄位
          String[] columnHeader = (String[]) owner.columns.get(column);

          // Column definition layout as used here: [0] is the picker type (empty for typed text),
          // [4] is the maximum text length and [6] is the input filter mode. A non-numeric [4]
          // throws NumberFormatException.
          final String columntype = columnHeader[0];
          final int columnwidth = Integer.valueOf(columnHeader[4]);
          final String inputFilter = columnHeader[6];

          // 讀取單元格內容
          final String content = owner.table.getItem(index).getText(column);

          // 記錄目前待編輯的列位置
          final int row = index;

          // 設定待查詢的條件資料
          for (int j = 0; j < owner.columnDefs.size(); j++) {
            // For each lookup definition, [8] names a table column index. That column's text in
            // the clicked row is copied into [9], and [10] is cleared.
            String[] columnDef = (String[]) owner.columnDefs.get(j);

            // 取得對應的來源欄位於表格內的欄位位置
            columnDef[9] = owner.table.getItem(row).getText(
                Integer.valueOf(((String[]) owner.columnDefs.get(j))[8]));

            columnDef[10] = "";

            owner.columnDefs.set(j, columnDef);
          }

          // 記錄目前選定的表格列位置
          owner.topIndex = row;

          // 指定單元內容編輯所需的程序
          // 有下拉選單的選取程序
          if (columntype.length() > 0) {
            // A non-empty type fills the cell from a picker. The six date and time types go to
            // DateTimeDialog, placed 250 pixels right of the click. Every other type goes to
            // QuickSelect with the table name.
            boolean saved = true;

            // 日期與時間並不需要透過選單方式來選定，此部份將其繞過其他選單處理流程
            if (columntype.equals("date") || columntype.equals("date_time")
                || columntype.equals("time") || columntype.equals("shift")
                || columntype.equals("month") || columntype.equals("month_tw")) {
              // 指定日期曆以及時間日期選取視窗的游標位置
              new Thread(new DateTimeDialog(owner.shell, point.x + 250, point.y,
                  columntype, content)).start();

              // 處理所選定的值
              QueryState queryResults = Bootstrap.queryResults;

              String text = queryResults.selectedLabel;

              // The literal "null" clears the cell and any other non-empty label replaces it. An
              // empty label means nothing was picked, so saved becomes false and no save is made.
              if (text.equals("null")) {
                owner.table.getItem(row).setText(column, "");
              } else if (text.length() > 0) {
                owner.table.getItem(row).setText(column, text);
              } else {
                saved = false;
              }
            } else {
              // 使用者選單選定值
              // 選取相對應的子選單項目
              new Thread(new QuickSelect(owner.shell, owner.tableName,
                  columntype, content)).start();

              // 設定選定值鍵入表格單元內
              QueryState queryResults = Bootstrap.queryResults;

              Vector items = queryResults.items;

              int itemSize = items.size();

              // Only the first item is used. An empty vector leaves saved true, so the row is
              // saved with the cell unchanged.
              if (itemSize > 0) {
                String value = (String) items.get(0);

                if (value.equals("null")) {
                  owner.table.getItem(row).setText(column, "");
                } else if (value.length() > 0) {
                  owner.table.getItem(row).setText(column, value);
                } else {
                  saved = false;
                }
              }
            }

            if (saved) {
              // 儲存指定單元的內容變更
              int saveRowResult = owner.saveRow(row);

              // 存檔成功
              if (saveRowResult == 1) {
                // 讀取資料令其重新載入
                owner.rows = owner.loadRows();

                owner.refresh();

                // Returning here skips the text-editor path below.
                return;
              } else {
                // 回復原先表格單元內容
                owner.table.getItem(row).setText(column, content);

                // 顯示存檔失敗訊息
                MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR
                    | SWT.OK);

                messageBox.setText("提示訊息");

                String message = "存檔失敗";

                // A result of -1 is reported as a database access error, and any other value that
                // is not 1 is reported as a duplicate unique key.
                message += "\n\n"
                    + (saveRowResult == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n";

                messageBox.setMessage(message);

                messageBox.open();
              }
            }

            // Picker columns never reach the text editor, whether or not a save happened.
            return;
          }

          // 處理一般文字內容編輯
          // 加入使用者自定義編輯選項
          TableEditor editor = new TableEditor(owner.table);

          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;

          // The Text is a child of the table. setEditor below places it over the clicked cell, and
          // grabHorizontal stretches it to the cell width.
          final Text editBox = new Text(owner.table, SWT.LEFT | SWT.BORDER);

          editBox.setFont(Bootstrap.userSession.getFont(12));

          // The editor starts with the current cell text. The following setTextLimit caps typing
          // at the width from definition [4], e.g. 10 allows at most 10 characters.
          editBox.setText(item.getText(column));

          // 指定編輯元件的欄位的容量上限
          editBox.setTextLimit(columnwidth);

          Color yellow = new Color(owner.display, new RGB(255, 255, 0));

          editBox.setBackground(yellow);

          // 加入在單元格內編輯時的按鍵鍵入管制
          final CellEditListener3 editListener = new CellEditListener3(this,
              editBox, item, column, row, content);

          // Definition [6] selects the key filter mode, such as forcing upper case or allowing
          // digits only.
          editBox.addVerifyListener(new CellInputFilter2(this, inputFilter));

          // 設定Text編輯框的焦點與按鍵處理流程
          editBox.addListener(SWT.FocusIn, editListener);

          // One CellEditListener3 handles focus-in, focus-out and traversal events, and it carries
          // the row, column and original text needed to save or restore.
          editBox.addListener(SWT.FocusOut, editListener);
          editBox.addListener(SWT.Traverse, editListener);
          editor.setEditor(editBox, item, column);
          // setFocus follows selectAll, so CellEditListener3's FocusIn handling runs after the
          // selection is made.
          editBox.selectAll();
          editBox.setFocus();
        }

        // 如果讀完表格顯示範圍內的所有資料列，則跳脫不再處理下去
        if (!visible && rectangle.intersects(clientArea)) {
          // If any column of this row intersects the client area, the row counts as on screen.
          visible = true;
        }
      }

      // The first row with no column on screen ends the whole handler.
      if (!visible) {
        return;
      }

      index++;
    }
  }
}

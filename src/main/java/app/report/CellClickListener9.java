/*
 * Turns a click on the info table into an edit of one field. In that table each row is one field
 * and column 1 holds its value. The handler hit-tests the visible rows and refuses key rows and
 * derived fields. It then either opens a date or lookup picker on a new thread and reads the
 * answer from Bootstrap.queryResults, or lays a yellow Text editor over the cell. A picked value
 * is saved with form.updateRows(); on success the main, info and detail tables are reloaded in
 * that order, and on failure the old text is put back.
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
 * 儲存格點擊編輯事件監聽器
 * 當用戶點擊可編輯的儲存格時，根據欄位類型展開對應的編輯器
 */
final class CellClickListener9 implements Listener {
  final OrderPanel form;

  CellClickListener9(OrderPanel form2) {
    this.form = form2;
  }

  public final void handleEvent(Event clickEvent) {
    // 獲取資訊表格的可繪製區域
    final Rectangle clientArea = this.form.infoTable.getClientArea();
    // 獲取點擊位置的座標
    final Point clickPoint = new Point(clickEvent.x, clickEvent.y);

    // Scanning starts at the top visible row, so rows scrolled out above the view are never
    // hit-tested.
    int topVisibleRow;

    // 從可見的第一行開始遍歷所有行
    for (topVisibleRow = this.form.infoTable.getTopIndex();
        topVisibleRow < this.form.infoTable.getItemCount(); topVisibleRow++) {
      // Set when any cell of this row overlaps the client area. A row with no such cell ends the
      // scan, because the rows after it lie below the visible region.
      boolean found = false;
      TableItem currentRow = this.form.infoTable.getItem(topVisibleRow);
      // 遍歷該行的所有欄位
      for (int colIdx = 0; colIdx < this.form.infoTable.getColumnCount(); colIdx++) {
        Rectangle cellBounds;

        // 檢查點擊位置是否在該儲存格內
        if ((cellBounds = currentRow.getBounds(colIdx)).contains(clickPoint)) {
          final int clickedCol = colIdx;
          // 跳過第0欄（標籤列）與第0行，只允許編輯其餘儲存格
          if (colIdx == 0 || topVisibleRow <= 0) {
            break;
          }

          // 檢查用戶是否有編輯權限
          DbUtil.checkAuth(form.shell);

          String[] colDef;
          // colDef describes the field in the clicked row. Element [0] names the picker type,
          // where an empty string means free text, and [1] is the database column name that is
          // tested below.
          String editorValue = (colDef = form.columnDefs.get(topVisibleRow))[0];
          // 獲取欄位最大長度
          final int maxLength = Integer.valueOf(colDef[4]);
          // 獲取欄位輸入字元類型
          final String charType = colDef[6];
          // 取得該儲存格原始值
          final String originalValue = this.form.infoTable
              .getItem(topVisibleRow).getText(clickedCol);

          final int editingRow = topVisibleRow;
          boolean isKeyRow = false;
          // 以資訊表格中的值更新各鍵欄位的目前鍵值
          for (int keyIdx = 0; keyIdx < form.keyColumns.size(); keyIdx++) {
            String[] keyCol = form.keyColumns.get(keyIdx);
            int rowIndex = Integer.valueOf(form.keyColumns.get(keyIdx)[8]);
            keyCol[9] = form.infoTable.getItem(rowIndex).getText(1);
            keyCol[10] = "";
            form.keyColumns.set(keyIdx, keyCol);
            // 點擊的是鍵欄位所在的列
            if (rowIndex == editingRow) {
              isKeyRow = true;
            }
          }

          // 不允許編輯鍵欄位所在的列，以及總金額、總稅額、供應商名稱、修改時間、員工名稱等欄位
          if (isKeyRow || colDef[1].equals("total_amt") || colDef[1].equals("total_tax")
              || colDef[1].equals("supply_name") || colDef[1].equals("modify_time")
              || colDef[1].equals("employee_name")) {
            break;
          }

          // The gate applies only when the first-row value has nine characters. Its first seven
          // characters are compared as a string with DataUtil.getRocDate(); an equal or later
          // value skips the SyncTask.
          String firstRowDate = form.infoTable.getItems()[0].getText(1);
          String currentDate = DataUtil.getRocDate();

          // 若首列日期早於今日，先執行 SyncTask，結果為空則中止編輯
          if (firstRowDate.length() == 9 && firstRowDate.substring(0, 7).compareTo(currentDate) < 0) {
            new Thread(new SyncTask(form.shell, true)).start();
            if (Bootstrap.settings.noteBuffer.length() == 0) {
              break;
            }
          }

          // 若該欄位有指定輸入方式，啟動對應的選擇視窗
          if (editorValue.length() > 0) {
            // Stays true unless the picker hands back an empty value; a value of "null" empties
            // the cell and still counts as success.
            boolean editSuccess = true;
            // 日期時間類型欄位，啟動日期時間選擇對話框
            if (editorValue.equals("date") || editorValue.equals("date_time")
                || editorValue.equals("time") || editorValue.equals("shift")
                || editorValue.equals("month") || editorValue.equals("month_tw")) {
              new Thread(
                  new DateTimeDialog(form.shell, clickPoint.x + 250, clickPoint.y, editorValue, originalValue))
                  .start();

              // 一般查詢類型欄位，啟動快速查詢視窗
            } else {
              new Thread(new QuickSelect(form.shell, form.tableName, editorValue, originalValue)).start();
            }

            // 根據選擇結果更新儲存格內容
            QueryState queryState =
                (queryState = Bootstrap.queryResults);

            // 日期時間選擇結果處理
            if (editorValue.equals("date") || editorValue.equals("date_time")
                || editorValue.equals("time") || editorValue.equals("shift")
                || editorValue.equals("month") || editorValue.equals("month_tw")) {
              // Date-style pickers report their answer in selectedLabel, while lookups report
              // theirs in items.
              String selectedLabel=queryState.selectedLabel;

              // 特殊值NULL表示清空儲存格
              if (selectedLabel.equals("null")) {
                form.infoTable.getItem(topVisibleRow).setText(clickedCol, "");
              } else if (selectedLabel.length() > 0) {
                form.infoTable.getItem(topVisibleRow).setText(clickedCol, selectedLabel);
              } else {
                editSuccess = false;
              }
            } else {
              // 一般查詢結果處理
              Vector items;
              // When the lookup returns no items, the cell is left as it was but editSuccess
              // remains true, so updateRows() still runs. Otherwise only the first item is used.
              if ((items = queryState.items).size() > 0) {
                String itemValue=(String) items.get(0);

                // 特殊值NULL表示清空儲存格
                if (itemValue.equals("null")) {
                  form.infoTable.getItem(topVisibleRow).setText(clickedCol, "");
                } else if (itemValue.length() > 0) {
                  form.infoTable.getItem(topVisibleRow).setText(clickedCol, itemValue);
                } else {
                  editSuccess = false;
                }
              }
            }

            // 若編輯成功，更新資料庫並重新整理所有顯示
            if (editSuccess) {
              // A result of 1 means the save succeeded. On failure the cell is reset to
              // originalValue; -1 is reported as a database access error and any other value as a
              // duplicate unique key.
              int updateResult;

              // 將修改寫回資料庫
              if ((updateResult = form.updateRows()) == 1) {
                // 重新整理主表格
                form.rows = this.form.loadRowsWithProgress();
                form.refreshMainTable();
                // 重新構建資訊表資料並重新整理資訊表
                form.infoRows = form.buildWhereClause();
                form.refreshInfoTable();
                // 重新整理明細表
                form.detailRows = form.loadDetailRows();
                form.refreshDetailTable();
                // Returning here ends all click handling once the tables have been reloaded.
                return;

                // 更新失敗，恢復原始值並顯示錯誤訊息
              } else {
                form.infoTable.getItem(topVisibleRow).setText(clickedCol, originalValue);

                // 顯示錯誤訊息
                MessageBox msgBox = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
                msgBox.setText("提示訊息");
                msgBox.setMessage("存檔失敗\n\n" + (updateResult == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
                msgBox.open();
              }
            }
            return;

            // 自由輸入類型欄位，創建文字編輯框
          } else {
            // 創建表格編輯器並佈置編輯框
            TableEditor cellEditor = new TableEditor(form.infoTable);
            // 16384 is SWT.LEFT, and grabHorizontal stretches the editor to the full width of the
            // cell.
            cellEditor.horizontalAlignment = 16384;
            cellEditor.grabHorizontal = true;
            final Text textEditor = new Text(form.infoTable, SWT.LEFT | SWT.BORDER);
            textEditor.setFont(Bootstrap.userSession.getFont(12));
            textEditor.setText(currentRow.getText(clickedCol));
            // maxLength came from Integer.valueOf on colDef[4], which throws NumberFormatException
            // for a non-numeric length.
            textEditor.setTextLimit(maxLength);
            textEditor.setBackground(new Color(form.display, new RGB(255, 255, 0)));

            // 註冊編輯事件監聽器（確認、取消、鍵盤輸入）
            final Listener editListener = new CellEditListener5(this, textEditor, currentRow, clickedCol, editingRow, originalValue);
            textEditor.addVerifyListener(new InputFilterListener(this, charType));
            textEditor.addListener(SWT.FocusIn, editListener);
            textEditor.addListener(SWT.FocusOut, editListener);
            textEditor.addListener(SWT.Traverse, editListener);

            // 將編輯器附加到儲存格上並設置焦點
            cellEditor.setEditor(textEditor, currentRow, clickedCol);
            textEditor.selectAll();
            textEditor.setFocus();
          }
        }

        // 若該儲存格有任何部分可見，標記該行為可見
        if (found != false || !cellBounds.intersects(clientArea)) {
          continue;
        }

        // Reached for each cell that did not break or return, including the clicked cell after its
        // text editor is placed.
        found = true;
      }

      // 該行完全不可見時停止遍歷
      if (found == false) {
        // The scan stops at the first row with no visible cell. For example, with rows 10 to 29 on
        // screen it ends at row 30.
        return;
      }
    }
  }
}

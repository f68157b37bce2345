/*
 * Handles clicks on one toolbar item of an OperatorTableWindow and picks the action by the item's
 * text. Labelled toolbars are disabled for the duration and re-enabled afterwards, except on 離開,
 * which closes the window and returns. Paging actions move host.topIndex, then scroll to and
 * select that row. 新增 gathers values through ConditionInputDialog and Bootstrap.queryResults and
 * inserts them, while 刪除 collects checked rows, confirms, deletes, logs and reloads. In each
 * editableColumns entry, element 8 is the table column index of that field and element 2 is the
 * name written to the log, so rows are read and matched in editableColumns order.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/** toolBar 按鈕功能 */
final class ToolBarListener8 extends SelectionAdapter {
  /**
   * Window whose table, paging state, editable column definitions and row data are read and
   * replaced here.
   */
  private OperatorTableWindow host;

  private final ToolBar[] toolBars;
  /**
   * Parallel to toolBars by index; only bars with a non-empty label are disabled and re-enabled.
   */
  private final String[] labels;
  private final ToolItem item;
  /**
   * Prefix of the log line written after a successful delete.
   */
  private final String title;
  
  ToolBarListener8(OperatorTableWindow host,
      ToolBar[] bars, String[] buttons, ToolItem item, String title) {
    this.host = host;
    this.toolBars = bars;
    this.labels = buttons;
    this.item = item;
    this.title = title;
  }
  
  public final void widgetSelected(SelectionEvent evt) {
    // 執行期間停用所有有標籤的ToolBar
    for (int i = 0; i < toolBars.length; i++)
      if (labels[i].length() > 0)
        toolBars[i].setEnabled(false);
    // If the text matches no branch, or 刪除 is clicked on an empty table, nothing runs except the
    // disabling and re-enabling of the toolbars.
    if (item.getText().equals("整理")) {
    	host.packColumns(host.table);
    } else if (item.getText().equals("上頁")) {
      // 目前所在的row index
      int curIndex = host.table.getTopIndex();
      // 上一頁起始row index
      host.topIndex = curIndex - host.rowsPerPage + 1 ;
      // Stepping back by rowsPerPage - 1 keeps one row of overlap. Example: top 30 with 20 rows
      // per page gives 11, while top 5 gives -14, which is clamped to 0.
      if (host.topIndex <= 0)
        host.topIndex = 0;
      host.table.setTopIndex(host.topIndex);
      host.table.setSelection(host.topIndex);
    } else if (item.getText().equals("下頁")) {
      // 目前所在的row index
      int curIndex = host.table.getTopIndex();
      // 下一頁起始row index
      host.topIndex = curIndex + host.rowsPerPage - 1;
      // Example: top 10 with 20 rows per page and 25 items gives 29, which is clamped to the last
      // row, 24. An empty table gives -1.
      if (host.topIndex >= host.table.getItemCount())
        host.topIndex = host.table.getItemCount() - 1;
      host.table.setTopIndex(host.topIndex);
      host.table.setSelection(host.topIndex);
    } else if (item.getText().equals("最前端")) {
       host.topIndex = 0;
      host.table.setTopIndex(host.topIndex);
      host.table.setSelection(host.topIndex);
    } else if (item.getText().equals("最末端")) {
      // An empty table keeps topIndex at 0 instead of -1.
      if (host.table.getItemCount() - 1 < 0) {
        host.topIndex = 0;
      } else {
        host.topIndex = host.table.getItemCount() - 1;
      }
      host.table.setTopIndex(host.topIndex);
      host.table.setSelection(host.topIndex);
    } else if (item.getText().equals("新增")) {      
      // Each dialog entry takes elements 2, 4, 6 and 0 of a column definition, in editableColumns
      // order, so returned value j belongs to editableColumns entry j.
      Vector<String[]> allColumns = new Vector<String[]>();
      for (int i = 0; i < host.editableColumns.size(); i++) {
        allColumns.addElement(new String[] {
            host.editableColumns.get(i)[2],
            host.editableColumns.get(i)[4],
            host.editableColumns.get(i)[6],
            host.editableColumns.get(i)[0]});
      }
      // 輸入結果經由QueryResults的靜態變數取得
      Bootstrap.queryResults.clearLabels();
      // The dialog runs on a new thread that is not joined, so labelsSelected and labels are read
      // immediately after start, with whatever queryResults holds at that moment.
      Thread t = new Thread(new ConditionInputDialog(host.window, host.tableName, allColumns));
      t.start();      
      if (Bootstrap.queryResults.labelsSelected) {
        Vector<String> newValues = Bootstrap.queryResults.labels;
        // 檢查是否所有欄位皆有輸入
        boolean completed = true;
        // Any empty value makes the input incomplete; an empty value list counts as complete.
        for (int i = 0; i < newValues.size(); i++) {
          if (newValues.get(i).length() == 0) {
            completed = false;
            break;
          }
        }
        if (completed) {
          boolean result = host.insertRow(newValues); 
          if (result) {
            // 觸發dataTable的資料重新load
            host.rows = host.loadRowsWithProgress();
            host.refreshTable();
            // loop all Table rows進行比對,將新增的資料設為top index
            int amountMatched;
            // A row counts as the new one when each editable column's cell equals the entered
            // value. The first such row becomes topIndex and the selection; with no match, the
            // position is left as it was.
            for (int i = 0; i < host.table.getItemCount(); i++) {   
              amountMatched = 0;
              for (int j = 0; j < host.editableColumns.size(); j++) {
                // Element 8 must be a decimal integer, or Integer.valueOf throws
                // NumberFormatException.
                int columnIndex = Integer.valueOf(host.editableColumns.get(j)[8]);
                if (host.table.getItems()[i].getText(columnIndex).equals(newValues.get(j))) {
                  amountMatched++;
                }
              }
              if (amountMatched == host.editableColumns.size()) {  // 所有欄位相同，為同一筆
                host.topIndex = i;
                host.table.setTopIndex(host.topIndex);
                host.table.setSelection(host.topIndex);
                break;
              }
            }
          } else {
            MessageBox msgBox = new MessageBox(host.window, SWT.ICON_ERROR | SWT.OK);
            msgBox.setText("提示訊息");
            msgBox.setMessage("新增失敗\n");
            msgBox.open();
          }
        } else {
          MessageBox msgBox = new MessageBox(host.window, SWT.ICON_ERROR | SWT.OK);
          msgBox.setText("提示訊息");
          msgBox.setMessage("輸入資料不完整\n");
          msgBox.open();
        }
      }
    } else if (item.getText().equals("刪除")) {
      if (host.table.getItemCount() > 0) {
        Vector<String[]> targetsToDelete = new Vector<String[]>();
        for (int i = 0; i < host.table.getItemCount(); i++) {
          // for each add the checked row to 'targetsToDelete' Vector
          if (host.table.getItems()[i].getChecked()) {
            // Values are stored in editableColumns order, the same order in which deleteRows
            // receives them and the log message reads them.
            String[] paramValues = new String[host.editableColumns.size()];
            for (int j = 0; j < host.editableColumns.size(); j++) {
              int columnIndex = Integer.valueOf(host.editableColumns.get(j)[8]);
              paramValues[j] = host.table.getItems()[i].getText(columnIndex);
            }
            targetsToDelete.addElement(paramValues);
          }
        }
        if (targetsToDelete.size() > 0) {
          // SyncTask is started without waiting. If noteBuffer is empty afterwards, no
          // confirmation or message appears and nothing is deleted.
          Thread t = new Thread(new SyncTask(host.window, true));
          t.start();
          if (Bootstrap.settings.noteBuffer.length() > 0) {
            MessageBox msgBox = new MessageBox(host.window, SWT.ICON_INFORMATION
                | SWT.YES | SWT.NO);
            msgBox.setText("");
            msgBox.setMessage("是否刪除所勾選的資料?\n\n" + " 共 "
                + targetsToDelete.size() + " 筆\n");
            int msgResponse = msgBox.open();
            if (msgResponse == SWT.YES) {
              boolean deleted = host.deleteRows(targetsToDelete);
              MessageBox msgBox2 = new MessageBox(host.window, 
                  deleted ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
              msgBox2.setText("");
              msgBox2.setMessage("刪除結果 : " + (deleted ? "成功" : "失敗"));
              msgBox2.open();
              if (deleted) {  
                // logging
                String message = title + " 刪除";
                for (int i = 0; i < targetsToDelete.size(); i++) {
                  for (int j = 0; j < targetsToDelete.get(i).length; j++) {
                    String colKey = host.editableColumns.get(j)[2];
                    message = message + " " + colKey + "=" + targetsToDelete.get(i)[j];
                  }
                }
                DbUtil.logMessage(message);
                // refresh table data
                host.rows = host.loadRowsWithProgress();
                host.refreshTable();
              }
            }
          }
        } else {
          MessageBox msgBox = new MessageBox(host.window, SWT.ICON_ERROR | SWT.OK);
          msgBox.setText("");
          msgBox.setMessage("沒有符合勾選的資料!!");
          msgBox.open();
        }
      }
    } else if (item.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(host.window, host.table);
    } else if (item.getText().equals("離開")) {
      host.window.close();
      // Skips re-enabling the toolbars of the window that was just closed.
      return;
    }
    // 恢復有標籤的ToolBar
    for (int i = 0; i < toolBars.length; i++)
      if (labels[i].length() > 0)
        toolBars[i].setEnabled(true);
  } // end widgetSelected
}

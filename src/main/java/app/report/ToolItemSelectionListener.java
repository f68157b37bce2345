/*
 * Runs a toolbar button's action on the table window, chosen by comparing the button's text with
 * fixed captions. The actions page and jump the table selection, add a record through an input
 * dialog, delete checked rows, export the table through ExcelExporter and close the window. Every
 * branch works on state held by ShiftTableWindow: table, selectedRow, rowsPerPage, keyColumns and
 * rows. After a successful add or delete the rows are reloaded and the table is refreshed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemSelectionListener extends SelectionAdapter
{
  private ShiftTableWindow panel;
  private final ToolItem toolItem;
  private final String title;

  ToolItemSelectionListener(ShiftTableWindow panel, ToolItem toolItem, String title)
  {
    this.panel = panel;
    this.toolItem = toolItem;
    this.title = title;
  }

  public final void widgetSelected(SelectionEvent event)
  {
    // The check runs whenever the caption is a substring of this string, which covers the 新增, 刪除
    // and 轉檔 captions.
    if ("新增-刪除-轉檔".contains(toolItem.getText()))
      DbUtil.checkAuth(panel.shell);

    if (toolItem.getText().equals("整理")) {
      panel.updateRowsPerPage(panel.table);
    }
    else if (toolItem.getText().equals("上頁")) {
      // With the top row at 30 and 10 rows per page, the selection moves to 21, keeping one row of
      // overlap. Anything below 0 is clamped to 0.
      panel.selectedRow = panel.table.getTopIndex() - panel.rowsPerPage + 1;
      if (panel.selectedRow <= 0)
        panel.selectedRow = 0;
      panel.table.setTopIndex(panel.selectedRow);
      panel.table.setSelection(panel.selectedRow);
    }
    else if (toolItem.getText().equals("下頁")) {
      // With the top row at 30 and 10 rows per page, the selection moves to 39, clamped to the
      // last index. On an empty table the result is -1.
      panel.selectedRow = panel.table.getTopIndex() + panel.rowsPerPage - 1;
      if (panel.selectedRow >= panel.table.getItemCount())
        panel.selectedRow = panel.table.getItemCount() - 1;
      panel.table.setTopIndex(panel.selectedRow);
      panel.table.setSelection(panel.selectedRow);
    }
    else if (toolItem.getText().equals("最前端")) {
      panel.selectedRow = 0;
      panel.table.setTopIndex(panel.selectedRow);
      panel.table.setSelection(panel.selectedRow);
    }
    else if (toolItem.getText().equals("最末端")) {
      if ((panel.table.getItemCount() - 1) < 0)
        panel.selectedRow = 0;
      else
        panel.selectedRow = (panel.table.getItemCount() - 1);
      panel.table.setTopIndex(panel.selectedRow);
      panel.table.setSelection(panel.selectedRow);
    }
//新增
    else if (toolItem.getText().equals("新增")) {
// 顯示整筆資料新增視窗
      Vector fields = new Vector();
      for (int i=0; i<panel.keyColumns.size(); i++) {
        fields.addElement(new String[] { ((String[])panel.keyColumns.get(i))[2], ((String[])panel.keyColumns.get(i))[4], ((String[])panel.keyColumns.get(i))[6], ((String[])panel.keyColumns.get(i))[0] });
      }
    // 欄位名稱 長度 型別
      fields.addElement(new String[] { "調整數量", "6", "0123456789-", "" });

      // Clearing the labels first stops stale input from an earlier dialog being read. The flag
      // below is read right after the dialog thread starts.
      Bootstrap.queryResults.clearLabels();
      new Thread(new ConditionInputDialog(panel.shell, panel.tableName, fields)).start();

      boolean bLabels = (Bootstrap.queryResults).labelsSelected;
      if (!bLabels)
        return;
      Vector labels = (Bootstrap.queryResults).labels;
      boolean bSelected = true;
      // The checks go by position in the dialog's labels, and any empty value fails. Label 0 must
      // be a valid date, and label 1 must resolve through lookupNameById using the first 3
      // characters of label 0. Label 2 must lie from "00" to "08" by string comparison, so "05"
      // passes while "5" and "0" fail. Label 3 must be a valid date-time, and label 4 must be
      // digits once every '-' is removed.
      for (int i=0; i<labels.size(); i++) {
        if (((String)labels.get(i)).length() == 0) {
          bSelected = false;
          break;
        }
        else if ((i == 0) && !DataUtil.isValidDate((String)labels.get(i))) {
          bSelected = false;
          break;
        }
        else if ((i == 1) && (ShiftTableWindow.lookupNameById((String)labels.get(i), ((String)labels.get(0)).substring(0, 3)).length() == 0)) {
          bSelected = false;
          break;
        }
        else if ((i == 2) && (((String)labels.get(i)).compareTo("00") < 0 || ((String)labels.get(i)).compareTo("08") > 0)) {
          bSelected = false;
          break;
        }
        else if ((i == 3) && !DataUtil.isValidDateTime((String)labels.get(i))) {
          bSelected = false;
          break;
        }
        else if ((i == 4) && !DataUtil.isDigits(((String)labels.get(i)).replace("-", ""))) {
          bSelected = false;
          break;
        }
      }
      if (!bSelected) { // 輸入資料不完整
        MessageBox messageBox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK);
        messageBox.setText("提示訊息");
        messageBox.setMessage("輸入資料不完整\n");
        messageBox.open();
        return;
      }

      if (panel.insertRecord(labels)) {
        panel.rows = panel.loadRows();
        panel.refreshTable();
// 取得新增資料位置
        for (int j=0; j<panel.table.getItemCount(); j++) {
          int nKeyCount = 0;
          for (int i=0; i<panel.keyColumns.size(); i++) {
            final int COLUMN_INDEX = Integer.valueOf(((String[])panel.keyColumns.get(i))[8]);
            if (panel.table.getItems()[j].getText(COLUMN_INDEX).equals(labels.get(i)))
              ++nKeyCount;
          }
          if (nKeyCount == panel.keyColumns.size()) {
            panel.selectedRow = j;
            panel.table.setTopIndex(panel.selectedRow);
            panel.table.setSelection(panel.selectedRow);
            break;
          }
        }
      }
      else {
        MessageBox messageBox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK);
        messageBox.setText("提示訊息");
        messageBox.setMessage("新增失敗\n");
        messageBox.open();
        return;
      }
    }
    else if (toolItem.getText().equals("刪除") && (panel.table.getItemCount() > 0)) {
      int nCount = 0;
      Vector primaryKeys = new Vector();
      // Each checked row becomes an array of its key-column cell texts, in key-column order.
      for (int j = 0; j<panel.table.getItemCount(); j++) {
        if (panel.table.getItems()[j].getChecked()) {
          ++nCount;
          String[] data = new String[panel.keyColumns.size()];
          for (int i=0; i<panel.keyColumns.size(); i++) {
            final int COLUMN_INDEX = Integer.valueOf(((String[])panel.keyColumns.get(i))[8]);
            data[i] = panel.table.getItems()[j].getText(COLUMN_INDEX);
          }
          primaryKeys.addElement(data);
        }
      }
      if (nCount > 0) {
        // The confirmation appears only when Bootstrap.settings.noteBuffer is non-empty at this
        // point; otherwise the branch ends with no message.
        new Thread(new SyncTask(panel.shell, true)).start();
        if (Bootstrap.settings.noteBuffer.length() > 0) {
          MessageBox messageBox = new MessageBox(panel.shell, SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
          messageBox.setText("");
          messageBox.setMessage("是否刪除所勾選的資料?\n\n 共 " + nCount + " 筆\n");
          int choice = messageBox.open();
          if (choice == SWT.YES) {
            boolean deleted = panel.deleteRecords(primaryKeys);
            // The ternary binds before |, so success uses SWT.ICON_INFORMATION alone and failure
            // uses ICON_ERROR | OK.
            MessageBox result = new MessageBox(panel.shell, deleted ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
            result.setText("");
            result.setMessage("刪除結果 : " + (deleted ? "成功" :"失敗"));
            result.open();
            if (deleted) { // 如果刪除成功
              // With title "Shifts" and keys emp and day, the log line reads "Shifts 刪除 emp=A01
              // day=3 emp=A02 day=3" for two deleted rows.
              String logText = title + " " + "刪除";
              for (int j=0; j<primaryKeys.size(); j++) {
                for (int k=0; k<((String[])primaryKeys.get(j)).length; k++) {
                  String id = ((String[])panel.keyColumns.get(k))[2];
                  String value = ((String[])primaryKeys.get(j))[k];
                  logText += " " + id + "=" + value;
                }
              }
              DbUtil.logMessage(logText);

              panel.rows = panel.loadRows();
              panel.refreshTable();
            }
          }
        }
      }
      else {
        MessageBox messageBox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK);
        messageBox.setText("");
        messageBox.setMessage("沒有符合勾選的資料!!");
        messageBox.open();
        return;
      }
    }
    else if (toolItem.getText().equals("轉檔")) {
      ExcelExporter.exportTableToXls(panel.shell, panel.table);
    }
    else if (toolItem.getText().equals("離開")) {
      panel.shell.close();
    }
  }
}

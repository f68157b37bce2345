/*
 * Dispatches toolbar clicks by the button's text. The navigation buttons pick a target row, copy
 * its key values into form.keyColumns[9], and refresh the info and detail tables. Add collects key
 * values in a ConditionInputDialog, validates and saves them, then reselects the new row. Delete
 * removes ticked rows after a SyncTask gate and a confirmation, then logs their keys. Export
 * writes rows to an XLS file and Exit closes the shell. Dialogs run on new threads and report back
 * through Bootstrap.queryResults or Bootstrap.settings.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 工具列按鈕選擇事件處理器
 * 處理整理、上頁、下頁、最前端、最末端、新增、刪除、轉檔、離開等按鈕點擊
 */
final class ToolbarSelectionHandler extends SelectionAdapter {

  private OrderPanel form;
  private final ToolItem toolItem;
  private final String title;

  ToolbarSelectionHandler(OrderPanel form2, ToolItem toolItem2, String title2) {
    this.form = form2;
    this.toolItem = toolItem2;
    this.title = title2;
  }

  public final void widgetSelected(SelectionEvent selectionEvent) {
    // 權限驗證
    if ("新增-刪除-轉檔".contains(toolItem.getText())) {
      // The test is a substring match against "新增-刪除-轉檔", so any button text contained in that
      // string, including those three labels, triggers the permission check first.
      DbUtil.checkAuth(form.shell);
    }

    // 整理按鈕
    if (toolItem.getText().equals("整理")) {
      // Refresh reloads the main rows and then the info and detail tables; the current key values
      // in keyColumns are not changed.
      form.rows = form.loadRowsWithProgress();
      form.refreshMainTable();
      form.infoRows = form.buildWhereClause();
      form.refreshInfoTable();
      form.detailRows = form.loadDetailRows();
      form.refreshDetailTable();
      return;
    }

    // 上頁按鈕
    if (toolItem.getText().equals("上頁")) {
      int currentTop;
      // Moves back by one page less one row. For example, top index 30 with 20 visible rows gives
      // 11; any result at or below 0 becomes 0.
      if ((currentTop = form.table.getTopIndex() - form.visibleRows + 1) <= 0) {
        currentTop = 0;
      }
      // The key update is skipped on an empty table, where getItems() has no row to read.
      if (currentTop < form.table.getItemCount()) {
        for (int i = 0; i < form.keyColumns.size(); i++) {
          String[] keyInfo;
          int rowIndex;
          (keyInfo = form.keyColumns.get(i))[9] = form.table.getItems()[currentTop]
              .getText(rowIndex = Integer.valueOf(form.keyColumns.get(i)[8]));
          form.keyColumns.set(i, keyInfo);
        }
        form.infoRows = form.buildWhereClause();
        form.refreshInfoTable();
        form.detailRows = form.loadDetailRows();
        form.refreshDetailTable();
      }
      form.table.setTopIndex(currentTop);
      form.table.setSelection(currentTop);
      return;
    }

    // 下頁按鈕
    if (toolItem.getText().equals("下頁")) {
      // The forward target is top + visibleRows - 1, for example 10 + 20 - 1 = 29, capped at the
      // last row. An empty table gives -1, which skips the key update.
      int currentTop;
      if ((currentTop = form.table.getTopIndex() + form.visibleRows - 1) >= form.table
          .getItemCount()) {
        currentTop = form.table.getItemCount() - 1;
      }
      if (currentTop >= 0) {
        for (int i = 0; i < form.keyColumns.size(); i++) {
          String[] keyInfo;
          int rowIndex;
          (keyInfo = form.keyColumns.get(i))[9] = form.table.getItems()[currentTop]
              .getText(rowIndex = Integer.valueOf(form.keyColumns.get(i)[8]));
          form.keyColumns.set(i, keyInfo);
        }
        form.infoRows = form.buildWhereClause();
        form.refreshInfoTable();
        form.detailRows = form.loadDetailRows();
        form.refreshDetailTable();
      }
      form.table.setTopIndex(currentTop);
      form.table.setSelection(currentTop);
      return;
    }

    // 最前端按鈕
    if (toolItem.getText().equals("最前端")) {
      // Home always targets row 0; the key copy and the table refresh run only when the table has
      // rows.
      form.currentRow = 0;
      if (form.table.getItemCount() > 0) {
        for (int i = 0; i < form.keyColumns.size(); i++) {
          String[] keyInfo;
          int rowIndex;
          (keyInfo = form.keyColumns.get(i))[9] = form.table.getItems()[form.currentRow]
              .getText(rowIndex = Integer.valueOf(form.keyColumns.get(i)[8]));
          form.keyColumns.set(i, keyInfo);
        }
        form.infoRows = form.buildWhereClause();
        form.refreshInfoTable();
        form.detailRows = form.loadDetailRows();
        form.refreshDetailTable();
      }
      form.table.setTopIndex(form.currentRow);
      form.table.setSelection(form.currentRow);
      return;
    }

    // 最末端按鈕
    if (toolItem.getText().equals("最末端")) {
      // On an empty table End does nothing; otherwise the last row becomes the current row.
      if (form.table.getItemCount() > 0) {
        form.currentRow = form.table.getItemCount() - 1;
        for (int i = 0; i < form.keyColumns.size(); i++) {
          String[] keyInfo;
          int rowIndex;
          (keyInfo = form.keyColumns.get(i))[9] = form.table.getItems()[form.currentRow]
              .getText(rowIndex = Integer.valueOf(form.keyColumns.get(i)[8]));
          form.keyColumns.set(i, keyInfo);
        }
        form.table.setTopIndex(form.currentRow);
        form.table.setSelection(form.currentRow);
        form.infoRows = form.buildWhereClause();
        form.refreshInfoTable();
        form.detailRows = form.loadDetailRows();
        form.refreshDetailTable();
      }
      return;
    }

    // 新增按鈕
    if (toolItem.getText().equals("新增")) {
      // Each entry is a key column's {[2], [4], [6], [0]}, so the dialog's labels come back in
      // keyColumns order.
      Vector<String[]> qualifiedCols = new Vector<String[]>();
      for (int i = 0; i < form.keyColumns.size(); i++) {
        qualifiedCols.addElement(new String[] { form.keyColumns.get(i)[2], form.keyColumns.get(i)[4],
            form.keyColumns.get(i)[6], form.keyColumns.get(i)[0] });
      }
      // Clears earlier labels so that a previous answer is not read as this dialog's result.
      Bootstrap.queryResults.clearLabels();
      new Thread(new ConditionInputDialog(form.shell, form.tableName, qualifiedCols)).start();
      QueryState queryState =
          (queryState = Bootstrap.queryResults);
      // Nothing is saved unless the dialog sets labelsSelected.
      if (queryState.labelsSelected) {
        boolean isValid = true;
        Vector<String> labels =
            (queryState = Bootstrap.queryResults).labels;
        // Every label must be non-empty. Label 0 must pass DataUtil.isValidDate, and label 1 must
        // resolve to a non-empty supplier name through lookupSupplyName. The first failure stops
        // the check.
        for (int i = 0; i < labels.size(); i++) {
          if (labels.get(i).length() == 0) {
            isValid = false;
            break;
          }
          if (i == 0 && !DataUtil.isValidDate(labels.get(i))) {
            isValid = false;
            break;
          }
          if (i == 1 && form.lookupSupplyName(labels.get(i)).length() == 0) {
            isValid = false;
            break;
          }
        }
        if (isValid) {
          if (form.saveRow(labels)) {
            form.rows = form.loadRowsWithProgress();
            form.refreshMainTable();
            // After reloading, the new row is found by comparing every key column, read from the
            // column given by [8], with the label at the same index. The first full match becomes
            // current and its keys are copied into [9]; if nothing matches, currentRow keeps its
            // value.
            for (int i = 0; i < form.table.getItemCount(); i++) {
              int matchCount = 0;
              for (int j = 0; j < form.keyColumns.size(); j++) {
                int colIndex = Integer.valueOf(form.keyColumns.get(j)[8]);
                if (form.table.getItems()[i].getText(colIndex).equals(labels.get(j))) {
                  matchCount++;
                }
              }
              if (matchCount == form.keyColumns.size()) {
                form.currentRow = i;
                form.table.setTopIndex(form.currentRow);
                form.table.setSelection(form.currentRow);
                for (int j = 0; j < form.keyColumns.size(); j++) {
                  String[] keyInfo;
                  int colIndex;
                  (keyInfo = form.keyColumns.get(j))[9] = form.table.getItems()[form.currentRow]
                      .getText(colIndex = Integer.valueOf(form.keyColumns.get(j)[8]));
                  form.keyColumns.set(j, keyInfo);
                }
                break;
              }
            }
            form.infoRows = form.buildWhereClause();
            form.refreshInfoTable();
            form.detailRows = form.loadDetailRows();
            form.refreshDetailTable();
          } else {
            MessageBox msgBox = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
            msgBox.setText("提示訊息");
            msgBox.setMessage("新增失敗\n");
            msgBox.open();
          }
        } else {
          MessageBox msgBox = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
          msgBox.setText("提示訊息");
          msgBox.setMessage("輸入資料不完整\n");
          msgBox.open();
        }
      }
    } else if (toolItem.getText().equals("刪除")) { // 刪除按鈕
      // Each ticked row contributes one array holding its key values in keyColumns order.
      Vector<String[]> selectedKeys = new Vector<String[]>();
      for (int i = 0; i < form.table.getItemCount(); i++) {
        if (form.table.getItems()[i].getChecked()) {
          String[] keyValues = new String[form.keyColumns.size()];
          for (int j = 0; j < form.keyColumns.size(); j++) {
            int colIndex = Integer.valueOf(form.keyColumns.get(j)[8]);
            keyValues[j] = form.table.getItems()[i].getText(colIndex);
          }
          selectedKeys.addElement(keyValues);
        }
      }
      if (selectedKeys.size() > 0) {
        // Deletion proceeds only if SyncTask leaves a non-empty noteBuffer; otherwise the click
        // ends with no message.
        new Thread(new SyncTask(form.shell, true)).start();
        SystemSettings settings =
            Bootstrap.settings;
        if (settings.noteBuffer.length() > 0) {
          MessageBox confirmBox = new MessageBox(form.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
          confirmBox.setText("");
          confirmBox.setMessage("是否刪除所勾選的資料?\n\n 共 " + selectedKeys.size() + " 筆\n");
          int answer;
          // 64 is SWT.YES.
          if ((answer = confirmBox.open()) == 64) {
            boolean deleteOk = form.deleteRows(selectedKeys);
            MessageBox resultBox = new MessageBox(form.shell, deleteOk ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
            resultBox.setText("");
            resultBox.setMessage("刪除結果 : " + (deleteOk ? "成功" : "失敗"));
            resultBox.open();
            if (deleteOk) {
              // The log text lists every deleted row's keys. For example, two rows with a single
              // key named no give "<title> 刪除 no=A1 no=A2".
              String logMsg = title + " 刪除";
              for (int i = 0; i < selectedKeys.size(); i++) {
                for (int j = 0; j < selectedKeys.get(i).length; j++) {
                  String[] keyInfo;
                  String keyName;
                  String[] keyVal;
                  String keyValStr;
                  logMsg = logMsg + " " + (keyName = (keyInfo = form.keyColumns.get(j))[2]) + "="
                      + (keyValStr = (keyVal = selectedKeys.get(i))[j]);
                }
              }
              DbUtil.logMessage(logMsg);
              // Key values are cleared after a successful delete, so the reloaded info and detail
              // tables are not built from a deleted row's keys.
              for (int i = 0; i < form.keyColumns.size(); i++) {
                String[] keyInfo;
                (keyInfo = form.keyColumns.get(i))[9] = "";
                form.keyColumns.set(i, keyInfo);
              }
              form.rows = form.loadRowsWithProgress();
              form.refreshMainTable();
              form.infoRows = form.buildWhereClause();
              form.refreshInfoTable();
              form.detailRows = form.loadDetailRows();
              form.refreshDetailTable();
            }
          }
        }
      } else {
        MessageBox msgBox = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
        msgBox.setText("");
        msgBox.setMessage("沒有勾選的資料!!");
        msgBox.open();
      }
    } else if (toolItem.getText().equals("轉檔")) { // 轉檔按鈕
      Vector<String[]> allData = form.queryAllRows();
      ExcelExporter.exportVectorToXls(form.shell, allData);
    } else if (toolItem.getText().equals("離開")) { // 離開按鈕
      form.shell.close();
    }
  }
}

/*
 * Drives the toolbar of a record-maintenance window. Each tool item has its own listener, and the
 * branch is picked by the item's label text. Most branches share one reload chain on the
 * controller: pick a row, derive keyValues from it, load that record into fieldRows, fill the
 * field table, then query detailRows with the same keys and fill the detail table. Branches that
 * change the record set also reload rows through showLoadProgress and refill the main table. The
 * order matters because each load reads the keyValues set by the step before it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class PayrollToolbarListener extends SelectionAdapter {
  /**
   * The window whose rows, keys, tables and connection every branch reads and rewrites.
   */
  private DataEntryWindow controller;
  /**
   * The button this listener is attached to. Its label is read on each click and selects the
   * action.
   */
  private final ToolItem toolItem;

  PayrollToolbarListener(DataEntryWindow owner, ToolItem button) {
    this.controller = owner;
    this.toolItem = button;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    // Refresh branch: reloads the full row list using keyList and then rebuilds all three tables.
    if (this.toolItem.getText().equals("整理")) {
      this.controller.rows =
          FormDataAccess.showLoadProgress(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyList);
      // rowValues reads the keys from the freshly loaded rows at selectedRow rather than from the
      // table widget, so the selection index carries over the reload.
      this.controller.keyValues =
          FormDataAccess.rowValues(
              this.controller.columnInfo,
              this.controller.rows,
              this.controller.selectedRow);
      this.controller.fieldRows =
          FormDataAccess.loadRecordByKeys(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyValues);
      // The main table is refilled from the new rows before the field and detail tables.
      this.controller.fillMainTable();
      this.controller.fillFieldTable();
      this.controller.detailRows =
          FormDataAccess.queryGroupedRows(
              this.controller.conn,
              this.controller.detailTableName,
              this.controller.lookupRows,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillDetailTable();
    } else if (this.toolItem.getText().equals("上頁")) {
      int currentTopIndex = this.controller.mainTable.getTopIndex();
      // Moves up by fieldWidth - 1 rows from the top visible row: a top row of 30 with fieldWidth
      // 12 gives 19. Results below zero clamp to 0.
      this.controller.selectedRow = currentTopIndex - controller.fieldWidth + 1;
      if (this.controller.selectedRow <= 0) {
        this.controller.selectedRow = 0;
      }
      // setTopIndex scrolls the new row to the top, and select and setSelection mark it, so the
      // next page step starts from that row.
      this.controller.mainTable.setTopIndex(this.controller.selectedRow);
      this.controller.mainTable.select(this.controller.selectedRow);
      this.controller.mainTable.setSelection(this.controller.selectedRow);
      // From here the keys come from the table widget's row rather than from rows, and the main
      // table is not refilled.
      this.controller.keyValues =
          FormDataAccess.readTableRow(
              this.controller.columnInfo,
              this.controller.mainTable,
              this.controller.selectedRow);
      this.controller.fieldRows =
          FormDataAccess.loadRecordByKeys(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillFieldTable();
      this.controller.detailRows =
          FormDataAccess.queryGroupedRows(
              this.controller.conn,
              this.controller.detailTableName,
              this.controller.lookupRows,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillDetailTable();
    } else if (this.toolItem.getText().equals("下頁")) {
      int currentTopIndex = this.controller.mainTable.getTopIndex();
      // Moves down the same distance: a top row of 0 with fieldWidth 12 gives 11. The result is
      // clamped to the last item, so with 5 items it becomes 4.
      this.controller.selectedRow = currentTopIndex + controller.fieldWidth - 1;
      if (this.controller.selectedRow >= controller.mainTable.getItemCount()) {
        this.controller.selectedRow = controller.mainTable.getItemCount() - 1;
      }
      this.controller.mainTable.setTopIndex(this.controller.selectedRow);
      this.controller.mainTable.select(this.controller.selectedRow);
      this.controller.mainTable.setSelection(this.controller.selectedRow);
      this.controller.keyValues =
          FormDataAccess.readTableRow(
              this.controller.columnInfo,
              this.controller.mainTable,
              this.controller.selectedRow);
      this.controller.fieldRows =
          FormDataAccess.loadRecordByKeys(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillFieldTable();
      this.controller.detailRows =
          FormDataAccess.queryGroupedRows(
              this.controller.conn,
              this.controller.detailTableName,
              this.controller.lookupRows,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillDetailTable();
    } else if (this.toolItem.getText().equals("前端")) {
      // Jumps to the first row.
      this.controller.selectedRow = 0;
      this.controller.mainTable.setTopIndex(this.controller.selectedRow);
      this.controller.mainTable.select(this.controller.selectedRow);
      this.controller.mainTable.setSelection(this.controller.selectedRow);
      this.controller.keyValues =
          FormDataAccess.readTableRow(
              this.controller.columnInfo,
              this.controller.mainTable,
              this.controller.selectedRow);
      this.controller.fieldRows =
          FormDataAccess.loadRecordByKeys(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillFieldTable();
      this.controller.detailRows =
          FormDataAccess.queryGroupedRows(
              this.controller.conn,
              this.controller.detailTableName,
              this.controller.lookupRows,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillDetailTable();
    } else if (this.toolItem.getText().equals("末端")) {
      // The count minus one is below zero only for an empty table, in which case row 0 is used.
      if (this.controller.mainTable.getItemCount() - 1 < 0) {
        this.controller.selectedRow = 0;
      } else {
        this.controller.selectedRow = this.controller.mainTable.getItemCount() - 1;
      }
      this.controller.mainTable.setTopIndex(this.controller.selectedRow);
      this.controller.mainTable.select(this.controller.selectedRow);
      this.controller.mainTable.setSelection(this.controller.selectedRow);
      this.controller.keyValues =
          FormDataAccess.readTableRow(
              this.controller.columnInfo,
              this.controller.mainTable,
              this.controller.selectedRow);
      this.controller.fieldRows =
          FormDataAccess.loadRecordByKeys(
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillFieldTable();
      this.controller.detailRows =
          FormDataAccess.queryGroupedRows(
              this.controller.conn,
              this.controller.detailTableName,
              this.controller.lookupRows,
              this.controller.columnInfo,
              this.controller.keyValues);
      this.controller.fillDetailTable();
    } else if (this.toolItem.getText().equals("新增")) {
      // The add branch goes on only when loadEditRows returns entries. The first three entries are
      // used as company code, salary month and employee id.
      var addKeyList =
          FormDataAccess.loadEditRows(
              controller.shell,
              this.controller.conn,
              this.controller.tableName,
              this.controller.columnInfo);
      if (addKeyList.size() > 0) {
        String companyCode = (String) addKeyList.get(0);
        String salaryYear = (String) addKeyList.get(1);
        String employeeId = (String) addKeyList.get(2);
        // The confirmation is shown only when checkMonthLock returns true; otherwise nothing
        // happens.
        if (SalaryReport.checkMonthLock(controller.shell, companyCode, salaryYear)) {
          // A yes/no dialog lists the company, the month and the target employees, and warns that
          // the figures will be recalculated. Only YES continues.
          MessageBox msgBox = new MessageBox(controller.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
          msgBox.setText("薪資月份");
          StringBuilder msgBuilder = new StringBuilder();
          msgBuilder.append("公司代碼 ").append(companyCode);
          msgBuilder.append("\n\n");
          msgBuilder.append("薪資月份 ").append(salaryYear).append("\n\n");
          msgBuilder.append("薪增對象 : ");
          // An empty employee id is shown as all employees in the message.
          msgBuilder.append(employeeId.length() == 0 ? "所有員工" : employeeId);
          msgBuilder.append("\n\n");
          msgBuilder.append("(本月已有員工編號者不會再建立)");
          msgBuilder.append("\n\n");
          msgBuilder.append("所有薪資工時及加扣項將重新計算");
          msgBuilder.append("\n\n");
          msgBuilder.append("是否執行 ?").append("\n");
          msgBox.setMessage(msgBuilder.toString());
          int dialogResult = msgBox.open();
          if (dialogResult == SWT.YES) {
            // runWithProgress returns the keys of the record to show. When they are non-empty,
            // they replace keyValues directly, after the row list is reloaded and before the field
            // and detail loads.
            var updatedKeyList =
                SalaryReport.runWithProgress(
                    this.controller.columnInfo, companyCode, salaryYear, employeeId);
            // An empty key list leaves every table unchanged.
            if (updatedKeyList.size() > 0) {
              this.controller.rows =
                  FormDataAccess.showLoadProgress(
                      this.controller.conn,
                      this.controller.tableName,
                      this.controller.columnInfo,
                      this.controller.keyList);
              this.controller.keyValues = updatedKeyList;
              this.controller.fieldRows =
                  FormDataAccess.loadRecordByKeys(
                      this.controller.conn,
                      this.controller.tableName,
                      this.controller.columnInfo,
                      this.controller.keyValues);
              this.controller.fillMainTable();
              this.controller.fillFieldTable();
              this.controller.detailRows =
                  FormDataAccess.queryGroupedRows(
                      this.controller.conn,
                      this.controller.detailTableName,
                      this.controller.lookupRows,
                      this.controller.columnInfo,
                      this.controller.keyValues);
              this.controller.fillDetailTable();
            }
          }
        }
      }
    } else if (this.toolItem.getText().equals("作廢")) {
      // Voiding needs at least one row. voidCheckedRows reports success as a boolean, and on
      // success only the current record's fields are reloaded, leaving the main and detail tables
      // as they are.
      if (this.controller.mainTable.getItemCount() > 0) {
        var updatedKeyList =
            FormDataAccess.voidCheckedRows(
                controller.shell,
                this.controller.conn,
                this.controller.tableName,
                this.controller.columnInfo,
                this.controller.mainTable);
        if (updatedKeyList) {
          this.controller.fieldRows =
              FormDataAccess.loadRecordByKeys(
                  this.controller.conn,
                  this.controller.tableName,
                  this.controller.columnInfo,
                  this.controller.keyValues);
          this.controller.fillFieldTable();
        }
      }
    } else if (this.toolItem.getText().equals("刪除")) {
      // Deletion needs at least one row, and deleteCheckedRows also receives the detail table
      // name.
      if (this.controller.mainTable.getItemCount() > 0) {
        boolean isDeleted =
            FormDataAccess.deleteCheckedRows(
                controller.shell,
                this.controller.conn,
                this.controller.tableName,
                this.controller.columnInfo,
                this.controller.mainTable,
                this.controller.detailTableName);
        if (isDeleted) {
          this.controller.rows =
              FormDataAccess.showLoadProgress(
                  this.controller.conn,
                  this.controller.tableName,
                  this.controller.columnInfo,
                  this.controller.keyList);
          // Steps the selection back one row to account for the deleted row. The keys are read
          // from the table widget before fillMainTable runs, so they come from the table as it was
          // before it is repainted. When selectedRow was 0 it is held at 0.
          this.controller.selectedRow--;
          if (this.controller.selectedRow < 0) {
            this.controller.selectedRow = 0;
          }
          this.controller.keyValues =
              FormDataAccess.readTableRow(
                  this.controller.columnInfo,
                  this.controller.mainTable,
                  this.controller.selectedRow);
          this.controller.fieldRows =
              FormDataAccess.loadRecordByKeys(
                  this.controller.conn,
                  this.controller.tableName,
                  this.controller.columnInfo,
                  this.controller.keyValues);
          this.controller.fillMainTable();
          this.controller.fillFieldTable();
          this.controller.detailRows =
              FormDataAccess.queryGroupedRows(
                  this.controller.conn,
                  this.controller.detailTableName,
                  this.controller.lookupRows,
                  this.controller.columnInfo,
                  this.controller.keyValues);
          this.controller.fillDetailTable();
        }
      }
    } else if (this.toolItem.getText().equals("轉檔")) {
      // Export asks for confirmation first. On YES, XlsExporter2 writes the main table out as an
      // .xls file.
      MessageBox msgBox = new MessageBox(controller.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      msgBox.setText("");
      StringBuilder msgBuilder = new StringBuilder();
      msgBuilder.append("是否要將資料庫檔案轉成excel(.xls)格式 ").append(" ?");
      msgBox.setMessage(msgBuilder.toString());
      int dialogResult = msgBox.open();
      // Any answer other than YES, including closing the dialog, exports nothing.
      if (dialogResult == SWT.YES) {
        XlsExporter2.exportTableToXls(
            controller.shell,
            this.controller.conn,
            this.controller.tableName,
            this.controller.columnInfo,
            this.controller.mainTable);
      }
    } else if (this.toolItem.getText().equals("離開")) {
      // Closing the shell ends the window, and this branch makes no save or prompt.
      this.controller.shell.close();
    }
  }
}

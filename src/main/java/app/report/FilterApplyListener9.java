/*
 * Builds a range filter for the main query from the columns the user picked. Each selected entry's
 * [0] indexes form.columnDefs, and the names and lengths are passed to a RangeSettingsDialog
 * started on a new thread. The answer is read from Bootstrap.queryResults. Enabled rows become SQL
 * conditions joined with "and" and stored in form.whereClause, after which the main, info and
 * detail tables are reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 套用過濾條件按鈕監聽器
 * 根據選中的欄位,打開條件設定對話框,並根據使用者輸入的範圍條件更新 WHERE 語句
 */
final class FilterApplyListener9 extends SelectionAdapter {
  
  /** 主面板引用 */
  private OrderPanel form;
  /** 選中的欄位項目（[0] 為欄位定義索引） */
  private final Vector selectedRows;

  /**
   * 建構子
   * 
   * @param form2 主面板引用
   * @param selectedRows2 選中的欲套用過濾的欄位項目
   */
  FilterApplyListener9(OrderPanel form2, Vector selectedRows2) {
    this.form = form2;
    this.selectedRows = selectedRows2;
  }

  public final void widgetSelected(SelectionEvent selectionEvent) {
    int colIndex;
    String selectedItem;
    String colName;

    // 第一階段: 組合條件設定對話框所需的欄位資料
    Vector<String[]> qualifiedCols = new Vector<String[]>();
    for (int i = 0; i < this.selectedRows.size(); i++) {
      colIndex = Integer.valueOf(((String[]) this.selectedRows.get(i))[0]);
      selectedItem = ((String[]) this.selectedRows.get(i))[1];
      colName = this.form.columnDefs.get(colIndex)[2];
      qualifiedCols.addElement(
          new String[] { colName, this.form.columnDefs.get(colIndex)[4], selectedItem });
    }

    // 第二階段: 開啟範圍條件設定對話框
    new Thread(new RangeSettingsDialog(this.form.shell, this.form.tableName, qualifiedCols)).start();

    // 第三階段: 依對話框結果組合 WHERE 條件並重新整理
    QueryState queryState;
    Vector rows =
        (queryState = Bootstrap.queryResults).rows;
    // Results apply only when rowsSelected is set and the dialog returns exactly one row per
    // selected column; otherwise whereClause is left unchanged.
    if ((queryState = Bootstrap.queryResults).rowsSelected && rows.size() == this.selectedRows.size()) {
      int colIndex2;
      String condition = "";
      for (int i = 0; i < rows.size(); i++) {
        // A result row's [0] equal to "Y" enables its condition. [1] is the lower bound and [2]
        // the upper bound, and either may be empty.
        if (((String[]) rows.get(i))[0].equals("Y")) {
          String[] colDef;
          colName = (colDef = this.form.columnDefs.get(colIndex2 = Integer.valueOf(((String[]) this.selectedRows.get(i))[0])))[1];
          // 條件值中的單引號需加倍，避免破壞 SQL 字串
          if (((String[]) rows.get(i))[1].length() > 0 && ((String[]) rows.get(i))[2].length() > 0) {
            condition = condition + "(" + colName + ">='" + ((String[]) rows.get(i))[1].replace("'", "''") + "' and " + colName + "<='" + ((String[]) rows.get(i))[2].replace("'", "''") + "') and ";
          } else if (((String[]) rows.get(i))[1].length() > 0 && ((String[]) rows.get(i))[2].length() == 0) {
            condition = condition + "(" + colName + ">='" + ((String[]) rows.get(i))[1].replace("'", "''") + "') and ";
          } else if (((String[]) rows.get(i))[1].length() == 0 && ((String[]) rows.get(i))[2].length() > 0) {
            condition = condition + "(" + colName + "<='" + ((String[]) rows.get(i))[2].replace("'", "''") + "') and ";
          } else if (((String[]) rows.get(i))[1].length() == 0 && ((String[]) rows.get(i))[2].length() == 0) {
            // When both bounds are empty, the condition requires the column value to have zero
            // length.
            condition = condition + "length(" + colName + ")=0 and ";
          }
        }
      }
      // Cuts the final four characters "and ", so "(qty>='5') and " becomes "(qty>='5') ". If no
      // row was enabled, the clause is empty.
      this.form.whereClause = condition.length() >= 4 ? condition.substring(0, condition.length() - 4) : "";
      this.form.rows = this.form.loadRowsWithProgress();
      this.form.refreshMainTable();
      this.form.infoRows = this.form.buildWhereClause();
      this.form.refreshInfoTable();
      this.form.detailRows = this.form.loadDetailRows();
      this.form.refreshDetailTable();
    }
  }
}

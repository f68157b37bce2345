/*
 * Turns user-entered value ranges into filter conditions, then reloads the table. The label and
 * maximum length of each selected column go to RangeSettingsDialog. The ranges read back from
 * Bootstrap.queryResults are joined with "and" into owner.whereClause, and after that rows are
 * reloaded and the view refreshed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterSelectionListener2 extends SelectionAdapter {
  private BankAccountWindow owner;
  /**
   * Each element is a String[] of {column index as text, format}. Later the range rows are matched
   * to these elements by position.
   */
  private final Vector selectedRows;

  FilterSelectionListener2(BankAccountWindow owner, Vector selectedRows) {
    this.owner = owner;

    this.selectedRows = selectedRows;
  }

  public void widgetSelected(SelectionEvent event) {
    // 根據使用者所選定的資料欄位清單，產生範圍設定清單，由使用者自行挑選
    Vector ranges = new Vector();

    for (int i = 0; i < selectedRows.size(); i++) {
      // 選取表格內的相關欄位資料來產生可勾選的清單物件，並且填入清單選單內
      int column = Integer.valueOf(((String[]) selectedRows.get(i))[0]);

      String format = ((String[]) selectedRows.get(i))[1];

      // From each owner.columns entry, [1] gives the column name, [2] the label and [4] the
      // maximum length.
      String label = ((String[]) owner.columns.get(column))[2];

      String maxLength = ((String[]) owner.columns.get(column))[4];

      String[] range = { label, maxLength, format };

      ranges.addElement(range);
    }

    // 開啟使用者資料查詢條件範圍設定視窗
    new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, ranges))
        .start();

    // 讀取使用者查詢條件範圍設定資訊
    QueryState queryResults = Bootstrap.queryResults;

    Vector rangeRows = queryResults.rows;

    // 讀取範圍條件設定資訊成功時，儲存使用者所設定的參數資料
    queryResults = Bootstrap.queryResults;

    // Results are applied only when rows were selected and there is exactly one range row per
    // selected column, since the two lists are paired by index.
    if (queryResults.rowsSelected == true
        && rangeRows.size() == selectedRows.size()) {
      // 設定篩選條件資料與旗標，而後重新取得資料與型態
      String wherestring = "";

      // Every included row appends a condition ending in " and ". Afterwards the last four
      // characters are cut, so "(a>='1') and " becomes "(a>='1') ". With no included rows the
      // clause is empty.
      for (int i = 0; i < rangeRows.size(); i++) {
        // Range row layout: [0] is "Y" to include the row, [1] is the lower bound and [2] is the
        // upper bound.
        if (((String[]) rangeRows.get(i))[0].equals("Y")) {
          // 只有在旗標為Y時，加入該欄位的篩選條件
          int columnindex = Integer.valueOf(((String[]) selectedRows.get(i))[0]);

          String columnname = ((String[]) owner.columns.get(columnindex))[1];

          // 範圍值中的單引號需加倍跳脫
          if (((String[]) rangeRows.get(i))[1].length() > 0
              && ((String[]) rangeRows.get(i))[2].length() > 0) {
            // Example: column amt with bounds 100 and 200 adds "(amt>='100' and amt<='200') and ".
            // When both bounds are empty, the condition instead requires length(amt)=0.
            wherestring += "("
                + columnname
                + ">='"
                + ((String[]) rangeRows.get(i))[1].replace("'", "''")
                + "' and "
                + columnname
                + "<='"
                + ((String[]) rangeRows.get(i))[2].replace("'", "''")
                + "') and ";
          } else if (((String[]) rangeRows.get(i))[1].length() > 0
              && ((String[]) rangeRows.get(i))[2].length() == 0) {
            wherestring += "(" + columnname + ">='"
                + ((String[]) rangeRows.get(i))[1].replace("'", "''") + "') and ";
          } else if (((String[]) rangeRows.get(i))[1].length() == 0
              && ((String[]) rangeRows.get(i))[2].length() > 0) {
            wherestring += "(" + columnname + "<='"
                + ((String[]) rangeRows.get(i))[2].replace("'", "''") + "') and ";
          } else if (((String[]) rangeRows.get(i))[1].length() == 0
              && ((String[]) rangeRows.get(i))[2].length() == 0) {
            wherestring += "length(" + columnname + ")=0" + " and ";
          }
        }
      }

      // 僅保留有效的條件資料範圍
      owner.whereClause = (wherestring.length() >= 4) ? wherestring
          .substring(0, wherestring.length() - 4) : "";

      // 重新載入資料並且顯示結果
      owner.rows = owner.loadRows();

      owner.refresh();
    }
  }
}

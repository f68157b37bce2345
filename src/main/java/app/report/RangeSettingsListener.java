/*
 * Collects range bounds for chosen columns and turns them into an SQL filter on the transaction
 * table. Each params entry holds a queryColumns index and a display name, and a
 * RangeSettingsDialog thread is started with those columns. When rows were selected and the shared
 * query results match params one-to-one, each row marked "Y" adds a condition. The joined filter
 * is stored in extraFilter before the rows reload and the table refreshes.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// RangeSettingsListener
final class RangeSettingsListener extends SelectionAdapter {
  private final Vector params;
  private MonthlyReportWindow form;

  RangeSettingsListener(MonthlyReportWindow form, Vector params) {
    this.form = form;
    this.params = params;
  }

  public final void widgetSelected(SelectionEvent event) {
    Vector relatedVector = new Vector();
    for (int iCnt = 0; iCnt < params.size(); iCnt++) {
      int fldIndex = Integer.valueOf(((String[]) params.get(iCnt))[0]).intValue();
      String fldName = ((String[]) params.get(iCnt))[1];

      String[] mncfg = (String[]) form.queryColumns.get(fldIndex);
      // A dialog row holds queryColumns entries 2 and 4 plus the display name.
      relatedVector.addElement(new String[]{mncfg[2], mncfg[4], fldName});
    }

    Thread rs = new Thread(new RangeSettingsDialog(form.shell, form.tranTableName, relatedVector));
    rs.start();

    Vector resultRows = Bootstrap.queryResults.rows;
    // Result row i is paired with params entry i, so the filter is built only when both lists have
    // the same length.
    if (Bootstrap.queryResults.rowsSelected && resultRows.size() == params.size()) {
      String tmpFilter = "";
      for (int iCnt = 0; iCnt < resultRows.size(); iCnt++)
        if (((String[]) resultRows.get(iCnt))[0].equals("Y")) {
          // get right item by user select order
          int fldIndex = Integer.valueOf(((String[]) params.get(iCnt))[0]).intValue();

          String[] mncfg = (String[]) form.queryColumns.get(fldIndex);
          String fldType = mncfg[3];
          String fldName = mncfg[1];

          // Bounds are quoted with single quotes doubled; e.g. table t, field amt, bounds 10 and
          // 20 give "(t.amt>='10' and t.amt<='20') and ".
          if (((String[]) resultRows.get(iCnt))[1].length() > 0 && ((String[]) resultRows.get(iCnt))[2].length() > 0)
            tmpFilter += "(" + form.tranTableName + "." + fldName + ">='" + ((String[]) resultRows.get(iCnt))[1].replace("'", "''")
              + "' and "
              + form.tranTableName + "." + fldName + "<='" + ((String[]) resultRows.get(iCnt))[2].replace("'", "''") + "') and ";
          else if (((String[]) resultRows.get(iCnt))[1].length() > 0 && ((String[]) resultRows.get(iCnt))[2].length() == 0)
            tmpFilter += "(" + form.tranTableName + "." + fldName + ">='" + ((String[]) resultRows.get(iCnt))[1].replace("'", "''")
              + "') and ";
          else if (((String[]) resultRows.get(iCnt))[1].length() == 0 && ((String[]) resultRows.get(iCnt))[2].length() > 0)
            tmpFilter += "(" + form.tranTableName + "." + fldName + "<='" + ((String[]) resultRows.get(iCnt))[2].replace("'", "''")
              + "') and ";
          // filter length
          else if (((String[]) resultRows.get(iCnt))[1].length() == 0 && ((String[]) resultRows.get(iCnt))[2].length() == 0)
            if (fldType.startsWith("int") || fldType.startsWith("smallint") || fldType.startsWith("double") || fldType.startsWith("numeric"))
              tmpFilter += form.tranTableName + "." + fldName + "=0 and ";
            else tmpFilter += "length(" + form.tranTableName + "." + fldName + ")=0 and ";
        }
      // Dropping the last four characters removes the trailing "and ", e.g. "(t.a>='1') and "
      // becomes "(t.a>='1') "; an empty filter stays empty.
      form.extraFilter = (tmpFilter.length() >= 4) ? tmpFilter.substring(0, tmpFilter.length() - 4) : "";
      form.rows = form.loadRowsWithProgress();
      form.refreshTable();
    }
  }
}

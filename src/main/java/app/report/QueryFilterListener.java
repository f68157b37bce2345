/*
 * Responds to the filter button. It opens a RangeSettingsDialog listing one date range per entry
 * of rows, then reads the ranges left in Bootstrap.queryResults. From them it builds a WHERE
 * clause on the first seven characters of shift, stores it on the owner, and reloads the summary
 * and detail views.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryFilterListener extends SelectionAdapter {
   private ReportWindow2 owner;
   private final Vector  rows;
   
   QueryFilterListener(ReportWindow2 owner, Vector rows) {
      this.owner = owner;
      this.rows = rows;
   }
   
   public final void widgetSelected(SelectionEvent event) {
      Vector lists = new Vector();
      for (int i = 0; i < rows.size(); i++) {
         String[] valArr = ((String[]) rows.get(i));
         String v = valArr[1];
         // Each dialog entry is the label "日期", the value "7" and the entry's second column, kept
         // in the order of rows.
         String[] lov = new String[] { "日期", "7", v };
         lists.addElement(lov);
      }
      // The dialog runs on its own thread, and the code below reads whatever
      // Bootstrap.queryResults holds at that moment.
      new Thread(new RangeSettingsDialog(owner.window, owner.tableName,
            lists)).start();
      
      QueryState rs = Bootstrap.queryResults;
      // Filtering goes ahead only when results are flagged as selected and carry exactly one entry
      // per original row; otherwise nothing changes.
      if ((!Bootstrap.queryResults.rowsSelected)
            || (rs.rows.size() != rows.size())) {
         return;
      }
      
      String whereClause = "";
      // The comparisons apply to the first seven characters of shift.
      String monthExpr = "substr(shift,1,7)";
      // single quotes in the entered bounds are doubled so they stay inside the SQL literals
      for (int i = 0; i < rs.rows.size(); i++) {
         // Only entries marked "Y" add a condition. Field 1 is the lower bound and field 2 the
         // upper bound, and an empty field drops that side of the range.
         if (rs.rows.get(i)[0].equals("Y")) {
            if (rs.rows.get(i)[1].length() > 0
                  && rs.rows.get(i)[2].length() > 0) {
               whereClause = whereClause + "(" + monthExpr + ">='"
                     + rs.rows.get(i)[1].replace("'", "''") + "' and " + monthExpr
                     + "<='" + rs.rows.get(i)[2].replace("'", "''") + "') and ";
            } else if (rs.rows.get(i)[1].length() > 0
                  && rs.rows.get(i)[2].length() == 0) {
               whereClause = whereClause + "(" + monthExpr + ">='"
                     + rs.rows.get(i)[1].replace("'", "''") + "') and ";
            } else if (rs.rows.get(i)[1].length() == 0
                  && rs.rows.get(i)[2].length() > 0) {
               whereClause = whereClause + "(" + monthExpr + "<='"
                     + rs.rows.get(i)[2].replace("'", "''") + "') and ";
            } else if (rs.rows.get(i)[1].length() == 0
                  && rs.rows.get(i)[2].length() == 0) {
               // When both bounds are empty, the condition matches rows whose seven-character
               // prefix has length zero.
               whereClause = whereClause + "length(" + monthExpr
                     + ")=0 and ";
            }
         }
      }
      // Each condition ends in " and "; cutting the last four characters removes the final "and".
      // With no checked entries, the clause stays empty, which means no filter is applied.
      if (whereClause.length() >= 4) {
         whereClause = whereClause.substring(0, whereClause.length() - 4);
      } else {
         whereClause = "";
      }
      owner.whereClause = whereClause;
      // The selected month is cleared so that the detail reload below does not stay tied to an
      // earlier row choice.
      owner.selectedMonth = "";
      owner.summaryRows = owner.loadSummary();
      owner.refreshSummary();
      owner.detailRows = owner.loadDetailRows();
      owner.refreshDetail();
   }
}

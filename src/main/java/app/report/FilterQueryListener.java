/*
 * Turns the user's chosen filter columns into a SQL where clause for the month report. It
 * describes each chosen column to a range dialog run on a new thread, then reads the dialog's
 * results from shared Bootstrap state. It builds one condition per enabled row and reloads the
 * summary and detail views with the new clause.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterQueryListener extends SelectionAdapter {
  private MonthReportWindow host;
  
  /**
   * Each entry is a String array: element 0 is a column index, as text, into host.columnNames, and
   * element 1 is a format string.
   */
  private final Vector selectedRows;
  
  FilterQueryListener(MonthReportWindow host, Vector selectedRows) { this.host = host;
    this.selectedRows = selectedRows; }
  
  public final void widgetSelected(SelectionEvent event) {
    Vector vector = new Vector();
    for (int i = 0; i < this.selectedRows.size(); i++) {
      // Integer.valueOf throws NumberFormatException if the stored index is not a whole number.
      int column = Integer.valueOf(((String[])this.selectedRows.get(i))[0]).intValue();
      String format = ((String[])this.selectedRows.get(i))[1];
      String[] columnDef = (String[])this.host.columnNames.get(column);
      vector.addElement(new String[] { columnDef[2], columnDef[4], format });
    } 
    RangeSettingsDialog rangeThread = new RangeSettingsDialog(this.host.shell, this.host.tranTableName, vector);
    Thread thread = new Thread(rangeThread);
    thread.start();
    Vector filters = Bootstrap.queryResults.rows;
    // Results are used only when the dialog flagged a selection and returned one row per chosen
    // column, because filter row i is paired by position with selectedRows entry i.
    if (Bootstrap.queryResults.rowsSelected && filters.size() == this.selectedRows.size()) {
      // Each filter row holds an enabled flag and optional lower and upper bounds
      String where = "";
      for (int i = 0; i < filters.size(); i++) {
        String condition;
        if (((String[])filters.get(i))[0].equals("Y")) {
          int column = Integer.valueOf(((String[])this.selectedRows.get(i))[0]).intValue();
          String[] columnDef = (String[])this.host.columnNames.get(column);
          String name = columnDef[1];
          String type = columnDef[3];
          // Single quotes in the bounds are doubled before quoting. For example, lower 5 and upper
          // 9 on a column named qty give "(qty>='5' and qty<='9') and ".
          if (((String[])filters.get(i))[1].length() > 0 && ((String[])filters.get(i))[2].length() > 0) {
            condition = "(" + name + ">='" + ((String[])filters.get(i))[1].replace("'", "''") + "' and " + name + "<='" + ((String[])filters.get(i))[2].replace("'", "''") + "') and ";
          } else if (((String[])filters.get(i))[1].length() > 0 && ((String[])filters.get(i))[2].length() == 0) {
            condition = "(" + name + ">='" + ((String[])filters.get(i))[1].replace("'", "''") + "') and ";
          } else if (((String[])filters.get(i))[1].length() == 0 && ((String[])filters.get(i))[2].length() > 0) {
            condition = "(" + name + "<='" + ((String[])filters.get(i))[2].replace("'", "''") + "') and ";
          } else if (((String[])filters.get(i))[1].length() == 0 && ((String[])filters.get(i))[2].length() == 0) {
            // With both bounds empty, numeric-looking types match zero and other types match an
            // empty string; for example, a smallint column qty gives "qty=0 and ".
            if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double") || type.startsWith("numeric")) {
              condition = name + "=0 and ";
            } else {
              condition = "length(" + name + ")=0 and ";
            } 
          } else {
            condition = "";
          } 
          where = where + condition;
        } 
      } 
      // Drop the trailing "and "
      this.host.whereClause = (where.length() >= 4) ? where.substring(0, where.length() - 4) : "";
      this.host.summaryRows = this.host.loadSummaryRows();
      this.host.refresh();
      this.host.detailRows = this.host.queryDetailRows();
      this.host.refreshDetail();
    } 
  }
}

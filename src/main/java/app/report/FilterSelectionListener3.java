/*
 * Handles the range button. It builds a description of each filterable column, starts a
 * RangeSettingsDialog on a new thread, then reads the shared Bootstrap.queryResults rows and turns
 * each enabled range into a parameterised SQL condition. The resulting clause and values are
 * stored on the owning ReportWindow, which then reloads and redraws its rows.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterSelectionListener3 extends SelectionAdapter {

  private ReportWindow owner;

  private final Vector selectedColumns;

  FilterSelectionListener3(ReportWindow DailyReportWindow, Vector selectedColumns) {
    owner = DailyReportWindow;
    this.selectedColumns = selectedColumns;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    Vector ranges = new Vector();
    for (int i = 0; i < selectedColumns.size(); i++) {
      // Each selectedColumns entry is {columnDefs index as text, format}; fields 2 and 4 of that
      // column definition, plus the format, make up one dialog entry.
      int column = Integer.valueOf(((String[]) selectedColumns.get(i))[0]).intValue();
      String format = ((String[]) selectedColumns.get(i))[1];
      String[] columnDef;
      ranges.addElement(new String[] {
              (columnDef = (String[]) owner.columnDefs.get(column))[2], columnDef[4], format });
    }
    // The dialog runs on its own thread, and queryResults is read right after this start call.
    new Thread(new RangeSettingsDialog(owner.shell, "d_exg_prd", ranges)).start();
    Vector queryColumns = Bootstrap.queryResults.rows;
    // Rows of queryResults pair with selectedColumns by position, so when the counts differ
    // nothing is filtered or reloaded.
    if ((Bootstrap.queryResults.rowsSelected) && (queryColumns.size() == selectedColumns.size())) {
      String where = "";
      Vector params = new Vector();
      for (int i = 0; i < queryColumns.size(); i++)
        if (((String[]) queryColumns.get(i))[0].equals("Y")) {
          int k = Integer.valueOf(((String[]) selectedColumns.get(i))[0]).intValue();
          String[] columnDef;
          String columnName = (columnDef = (String[]) owner.columnDefs.get(k))[1];
          String columnType = columnDef[3];
          // the entered bounds are passed to the query as statement parameters
          String lower = ((String[]) queryColumns.get(i))[1];
          String upper = ((String[]) queryColumns.get(i))[2];
          // With lower "a" and upper "b" this appends "(col>=? and col<=?) and " and adds a then
          // b, keeping params in placeholder order.
          if ((((String[]) queryColumns.get(i))[1].length() > 0)
                  && (((String[]) queryColumns.get(i))[2].length() > 0)) {
            where = where + "(" + columnName + ">=? and "+ columnName + "<=?) and ";
            params.addElement(lower);
            params.addElement(upper);
          } else if ((((String[]) queryColumns.get(i))[1].length() > 0)
                  && (((String[]) queryColumns.get(i))[2].length() == 0)) {
            where = where + "(" + columnName + ">=?) and ";
            params.addElement(lower);
          } else if ((((String[]) queryColumns.get(i))[1].length() == 0)
                  && (((String[]) queryColumns.get(i))[2].length() > 0)) {
            where = where + "(" + columnName + "<=?) and ";
            params.addElement(upper);
          }
          else if ((((String[]) queryColumns.get(i))[1].length() == 0)
                  && (((String[]) queryColumns.get(i))[2].length() == 0))
            if ((columnType.startsWith("int")) || (columnType.startsWith("smallint")) || (columnType.startsWith("double")) || (columnType.startsWith("numeric")))
              where = where + columnName + "=0 and ";
            else
              where = where + "length(" + columnName + ")=0 and ";
        }
      // Drops the last four characters ("and ") of the trailing connector, so "(x>=?) and "
      // becomes "(x>=?) ", while an empty clause stays empty.
      owner.whereClause = (where.length() >= 4 ? where.substring(0, where.length() - 4) : "");
      owner.whereParams = params;

      // loadRows reads whereClause and whereParams, so both must be assigned first.
      owner.rows = owner.loadRows();
      owner.fillTable();
    }
  }

}

/*
 * On selection, opens a range dialog for the chosen columns, then turns the returned values into
 * the panel's SQL where clause and reloads its rows. selectedRows holds {column index, caption}
 * pairs that index panel.columnDefs. Bootstrap.queryResults.rows is read back as {flag, start,
 * end} entries in the same order.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchConditionListener2 extends SelectionAdapter
{
  private ShiftTableWindow panel;
  private final Vector selectedRows;

  SearchConditionListener2(ShiftTableWindow panel, Vector rows)
  {
    this.panel = panel;
    selectedRows = rows;
  }

  public final void widgetSelected(SelectionEvent event) 
  {
    // The dialog gets entries 2 and 4 of each column definition plus the caption, while the clause
    // below uses entry 1.
    Vector d = new Vector();
    for (int i=0; i<selectedRows.size(); i++) {
      int index = Integer.valueOf(((String[])selectedRows.get(i))[0]);
      String caption = ((String[])selectedRows.get(i))[1];
      String id = ((String[])panel.columnDefs.get(index))[2];
      String format = ((String[])panel.columnDefs.get(index))[4];
      d.addElement(new String[] { id, format, caption });
    }
    // Bootstrap.queryResults is read straight after the thread starts; nothing here waits for the
    // dialog.
    new Thread(new RangeSettingsDialog(panel.shell, panel.tableName, d)).start();

    Vector labels = Bootstrap.queryResults.rows;
    // When nothing was selected or the counts differ, the method returns with whereClause and the
    // rows unchanged.
    if (!(Bootstrap.queryResults).rowsSelected || (labels.size() != selectedRows.size()))
      return;

    String s = "";
    for (int i=0; i<labels.size(); i++) {
      if (((String[])labels.get(i))[0].equals("Y")) {
        int index = Integer.valueOf(((String[])selectedRows.get(i))[0]);
        String id = ((String[])panel.columnDefs.get(index))[1];

//格式為： ( >= 起始值 and <= 結束值 ) and
//邏輯：起值有值、訖值有值
//邏輯：起值有值、訖值無值
//邏輯：起值無值、訖值有值
//邏輯：都無值
        if ((((String[])labels.get(i))[1].length() > 0) && (((String[])labels.get(i))[2].length() > 0)) {
          // A row flagged "Y" with start 10 and end 20 on column price yields "(price>='10' and
          // price<='20') and ". With both values empty it yields "length(price)=0 and ".
          s += "(" + id + ">=" + quoteLiteral(((String[])labels.get(i))[1]) + " and " + id + "<=" + quoteLiteral(((String[])labels.get(i))[2]) + ") and ";
        }
        else if ((((String[])labels.get(i))[1].length() > 0) && (((String[])labels.get(i))[2].length() == 0)) {
          s += "(" + id + ">=" + quoteLiteral(((String[])labels.get(i))[1]) + ") and ";
        }
        else if ((((String[])labels.get(i))[1].length() == 0) && (((String[])labels.get(i))[2].length() > 0)) {
          s += "(" + id + "<=" + quoteLiteral(((String[])labels.get(i))[2]) + ") and ";
        }
        else if ((((String[])labels.get(i))[1].length() == 0) && (((String[])labels.get(i))[2].length() == 0)) {
          s += "length(" + id + ")=0" + " and ";
        }
      }
    }

//拿掉最後一組 "and"
    if (s.length() >= 4)
      s = s.substring(0, s.length() - 4);
    // With no row flagged "Y", the where clause becomes an empty string.
    panel.whereClause = s;

    panel.rows = panel.loadRows();
    panel.refreshTable();
  }

  /**
   * Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
   */
  private static String quoteLiteral(String value)
  {
    return "'" + value.replace("'", "''") + "'";
  }
}

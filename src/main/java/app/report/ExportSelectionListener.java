/*
 * Turns per-column ranges into a SQL filter for a RecordWindow and reloads its table. Each
 * selection pairs a column index with a value; fields 2 and 4 of that column's definition, plus
 * the value, are handed to a RangeSettingsDialog for the window's table. The ranges reported in
 * Bootstrap.queryResults become the condition stored in rangeFilter, and loadData and fillTable
 * then run.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExportSelectionListener extends SelectionAdapter
{
  ExportSelectionListener(RecordWindow parent, Vector selections)
  {
    super();
    owner = parent;
    this.selections = selections;
  }  
 
  public final void widgetSelected(SelectionEvent e)
  {
    Vector reports = new Vector();
    for(int i=0; i<selections.size(); i++)
    {
      int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
      String value = ((String[])selections.get(i))[1];         
      // The cast means each columnDefs entry must be a String array with at least five fields.
      String[] definition = (String[])owner.columnDefs.get(index);
      reports.addElement(new String[] {definition[2], definition[4], value});
    }        
    
    new Thread(new RangeSettingsDialog(owner.shell, RecordWindow.tableName, reports)).start();
        
    if(Bootstrap.queryResults.rowsSelected)
    {         
      Vector ranges = Bootstrap.queryResults.rows;
      // Dialog rows are matched to selections by position, so a size mismatch skips the whole
      // update.
      if(ranges.size() == selections.size())
      {
        String where = "";
        // quotes in the entered values are doubled so they stay inside the SQL literals
        for(int i=0; i<ranges.size(); i++)          
          if(((String[])ranges.get(i))[0].equals("Y"))
          {
            int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
            String[] definition = (String[])owner.columnDefs.get(index);
            String columnName = definition[1]; 
                        
            // Result rows are {flag, low, high}; for example, {"Y", "", "10"} on column qty adds
            // "(qty<='10') and ".
            if(((String[])ranges.get(i))[1].length() > 0 && ((String[])ranges.get(i))[2].length() > 0)
              where = where + "(" + columnName + ">='" + ((String[])ranges.get(i))[1].replace("'", "''") + "' and " + columnName + "<='" + ((String[])ranges.get(i))[2].replace("'", "''") + "') and ";
            else if(((String[])ranges.get(i))[1].length() > 0 && ((String[])ranges.get(i))[2].length() == 0)
              where = where + "(" + columnName + ">='" + ((String[])ranges.get(i))[1].replace("'", "''") + "') and ";
            else if(((String[])ranges.get(i))[1].length() == 0 && ((String[])ranges.get(i))[2].length() > 0)
              where = where + "(" + columnName + "<='" + ((String[])ranges.get(i))[2].replace("'", "''") + "') and ";
            else if(((String[])ranges.get(i))[1].length() == 0 && ((String[])ranges.get(i))[2].length() == 0)
              where = where + "length(" + columnName + ")=0 and ";
          }            
                
        // Cutting four characters strips the final "and "; with no flagged rows, rangeFilter stays
        // "".
        owner.rangeFilter = where.length() >= 4 ? where.substring(0, where.length()-4) : "";    
        
        owner.rows = owner.loadData();    
        owner.fillTable();
      }        
    }  
  }
        
  private RecordWindow owner;
  private final Vector selections;
}

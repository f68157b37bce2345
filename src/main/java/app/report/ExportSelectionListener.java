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
      String[] definition = (String[])owner.columnDefs.get(index);
      reports.addElement(new String[] {definition[2], definition[4], value});
    }        
    
    new Thread(new RangeSettingsDialog(owner.shell, RecordWindow.tableName, reports)).start();
        
    if(Bootstrap.queryResults.rowsSelected)
    {         
      Vector v = Bootstrap.queryResults.rows;
      if(v.size() == selections.size())
      {
        String str = "";
        // quotes in the entered values are doubled so they stay inside the SQL literals
        for(int i=0; i<v.size(); i++)          
          if(((String[])v.get(i))[0].equals("Y"))
          {
            int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
            String[] definition = (String[])owner.columnDefs.get(index);
            String sql = definition[1]; 
                        
            if(((String[])v.get(i))[1].length() > 0 && ((String[])v.get(i))[2].length() > 0)
              str = str + "(" + sql + ">='" + ((String[])v.get(i))[1].replace("'", "''") + "' and " + sql + "<='" + ((String[])v.get(i))[2].replace("'", "''") + "') and ";
            else if(((String[])v.get(i))[1].length() > 0 && ((String[])v.get(i))[2].length() == 0)
              str = str + "(" + sql + ">='" + ((String[])v.get(i))[1].replace("'", "''") + "') and ";
            else if(((String[])v.get(i))[1].length() == 0 && ((String[])v.get(i))[2].length() > 0)
              str = str + "(" + sql + "<='" + ((String[])v.get(i))[2].replace("'", "''") + "') and ";
            else if(((String[])v.get(i))[1].length() == 0 && ((String[])v.get(i))[2].length() == 0)
              str = str + "length(" + sql + ")=0 and ";
          }            
                
        owner.rangeFilter = str.length() >= 4 ? str.substring(0, str.length()-4) : "";    
        
        owner.rows = owner.loadData();    
        owner.fillTable();
      }        
    }  
  }
        
  private RecordWindow owner;
  private final Vector selections;
}

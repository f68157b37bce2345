/*
 * Builds a SQL filter for the invoice editor from per-column ranges, then reloads its three
 * tables. Each selection is a String[] holding a column index and a value; fields 2 and 4 of that
 * column's definition, plus the value, become one dialog entry. Ranges come back through
 * Bootstrap.queryResults, whose rows line up with selections by position. Fields 1 and 3 of the
 * definition give the SQL expression and the type used in the condition.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DetailQueryListener extends SelectionAdapter
  {
    DetailQueryListener(InvoiceEditorWindow parent, Vector v)
    {
      super();
      owner = parent;
      selections = v;        
    }
    
    public final void widgetSelected(SelectionEvent event)
    {
      Vector reports = new Vector();
      for(int i=0; i<selections.size(); i++)
      {
        // Field 0 of a selection is a decimal index into invoiceColumns; a non-numeric string
        // throws NumberFormatException.
        int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
        String value = ((String[])selections.get(i))[1];         
        String[] definition = owner.invoiceColumns.get(index);
        reports.addElement(new String[] {definition[2], definition[4], value});
      }        
      
      new Thread(new RangeSettingsDialog(owner.shell, owner.invoiceTableName, reports)).start();
          
      if(Bootstrap.queryResults.rowsSelected)
      {         
        Vector v = Bootstrap.queryResults.rows;
        // Results are applied only when their count equals the number of selections, because
        // result row i is paired with selections.get(i).
        if(v.size() == selections.size())
        {
          String str = "";
          // quotes in the entered values are doubled so they stay inside the SQL literals
          for(int i=0; i<v.size(); i++)          
            if(((String[])v.get(i))[0].equals("Y"))
            {
              int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
              String[] definition = owner.invoiceColumns.get(index);              
              String type = definition[3];
              String sql = definition[1];
                          
              // Each result row is {flag, low, high}, and only rows flagged "Y" add a condition;
              // for example, low "A" and high "C" on column c give "(c>='A' and c<='C') and ".
              if(((String[])v.get(i))[1].length() > 0 && ((String[])v.get(i))[2].length() > 0)
                str = str + "(" + sql + ">='" + ((String[])v.get(i))[1].replace("'", "''") + "' and " + sql + "<='" + ((String[])v.get(i))[2].replace("'", "''") + "') and ";
              else if(((String[])v.get(i))[1].length() > 0 && ((String[])v.get(i))[2].length() == 0)
                str = str + "(" + sql + ">='" + ((String[])v.get(i))[1].replace("'", "''") + "') and ";
              else if(((String[])v.get(i))[1].length() == 0 && ((String[])v.get(i))[2].length() > 0)
                str = str + "(" + sql + "<='" + ((String[])v.get(i))[2].replace("'", "''") + "') and ";
              else if(((String[])v.get(i))[1].length() == 0 && ((String[])v.get(i))[2].length() == 0)
              {
                if(type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double") || type.startsWith("numeric"))
                  str = str + sql + "=0 and ";  
                else
                  str = str + "length(" + sql + ")=0 and ";
              }
            }                  
                  
          // Removing the last four characters drops the trailing "and " but keeps a space, so
          // "(c>='A') and " becomes "(c>='A') "; with no flagged rows the clause is "".
          owner.whereClause = str.length() >= 4 ? str.substring(0, str.length()-4) : "";   
          
          // Invoices, details and items are then reloaded and redrawn in that order.
          owner.invoiceRows = owner.loadInvoices();           
          owner.fillInvoiceTable();
          
          owner.detailRows = owner.queryDetails();        
          owner.fillDetailTable();           
          owner.itemRows = owner.queryItems();       
          owner.fillItemTable(); 
        }        
      }  
    }
            
    private InvoiceEditorWindow owner;
    private final Vector selections;  
  }

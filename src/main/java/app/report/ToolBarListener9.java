/*
 * Handles clicks on one toolbar item of a RecordWindow and picks the action by the item's text; no
 * toolbars are disabled here. Besides column packing and paging, 切換年度 reads a year from YearDialog
 * and switches the static RecordWindow.tableName to that year's table when it exists. It then
 * resets Bootstrap.queryResults to one enabled date range, turns that range into the where-style
 * fragment in owner.rangeFilter, and reloads. 作廢 collects the first four columns of each checked
 * row and, after confirmation, passes them to owner.markVoid.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarListener9 extends SelectionAdapter
  {
    ToolBarListener9(RecordWindow parent, ToolItem item, Vector columns)
    {
      super();
      owner = parent;
      this.item = item;
      selections = columns;        
    }
    
    public final void widgetSelected(SelectionEvent e)
    {
      if(item.getText().equals("整理"))
        owner.packColumns(owner.table); 
      else if(item.getText().equals("上頁"))
      {
        // Steps back pageSize - 1 rows, clamped at 0. Example: top 40 with pageSize 15 gives 26.
        int index = owner.table.getTopIndex() - owner.pageSize + 1;       
        if(index <= 0) index = 0;
        owner.table.setTopIndex(index);
        owner.table.setSelection(index);       
      }   
      else if(item.getText().equals("下頁"))
      {
        // Example: top 40 with pageSize 15 and 50 items gives 54, which is clamped to 49.
        int index = owner.table.getTopIndex() + owner.pageSize - 1;
        if(index >= owner.table.getItemCount())
          index = owner.table.getItemCount() - 1;
        owner.table.setTopIndex(index);
        owner.table.setSelection(index);
      }
      else if(item.getText().equals("最前端"))
      {
        owner.table.setTopIndex(0);
        owner.table.setSelection(0);      
      }
      else if(item.getText().equals("最末端"))
      {
        owner.table.setTopIndex(owner.table.getItemCount()-1);
        owner.table.setSelection(owner.table.getItemCount()-1);      
      }
      else if(item.getText().equals("切換年度"))
      {
        // YearDialog runs on a new thread that is not joined, and yearValue is read right after
        // start.
        new Thread(new YearDialog(owner.shell, "")).start();
             
        String year = Bootstrap.queryResults.yearValue;                  
        // Only a three-character year that differs from the current archiveYear is handled;
        // anything else is ignored without a message.
        if(year.length() == 3 && !year.equals(owner.archiveYear))
        {                        
          String archiveName = "d_vdc_" + year;
          if(DbUtil.tableExists(owner.conn, archiveName))
          {
            // tableName is static, so the switch applies to every RecordWindow, not only to owner.
            RecordWindow.tableName = archiveName;
            owner.archiveYear = year;
            
            // Example: year "112" gives 112 + 1911 = 2023, so toDate is "2023/12/31". The string
            // comparison swaps in DataUtil.getDate() when that value sorts earlier.
            String toDate = String.valueOf(Integer.valueOf(owner.archiveYear.substring(0, 3)).intValue()+1911)+"/12/31";
            if(toDate.compareTo(DataUtil.getDate()) > 0)
              toDate = DataUtil.getDate();
      
            String fromDate = DataUtil.shiftDate(toDate, -31);
            
            // The query rows are rebuilt as four entries, and only the first is enabled with the
            // computed range. Their positions pair with selections by index below.
            Bootstrap.queryResults.clearRows();
            Bootstrap.queryResults.addRow(new String[] {"Y", fromDate + " 00:00:00", toDate + " 23:59:59"});
            Bootstrap.queryResults.addRow(new String[] {"N", "", ""});
            Bootstrap.queryResults.addRow(new String[] {"N", "", ""});
            Bootstrap.queryResults.addRow(new String[] {"N", "", ""});    
            
            Vector ranges = Bootstrap.queryResults.rows;    
            String filter = "";
            for(int i=0; i<ranges.size(); i++)          
              if(((String[])ranges.get(i))[0].equals("Y"))
              {
                // Element 0 of the matching selections entry is an index into owner.columnDefs,
                // whose element 1 is the column name used in the filter.
                int index = Integer.valueOf(((String[])selections.get(i))[0]).intValue(); 
                String[] definition = (String[])owner.columnDefs.get(index);
                String column = definition[1]; 
                // Example: column c with range a..b appends "(c>='a' and c<='b') and ".
                filter = filter + "(" + column + ">='" + ((String[])ranges.get(i))[1] + "' and " + column + "<='" + ((String[])ranges.get(i))[2] + "') and ";
              }
            
            // Cutting the last four characters drops the trailing "and ", leaving "(...) ". With
            // no enabled range, the filter stays empty.
            owner.rangeFilter = filter.length() >= 4 ? filter.substring(0, filter.length()-4) : "";
            
            owner.rows = owner.loadData();    
            owner.fillTable();           
          }
          else
          {
            MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText("");
            messageBox.setMessage("無 " + year + " 年度資料");
            messageBox.open();       
          }
        }
      }
      else if(item.getText().equals("作廢"))
      {    
        Vector reports = new Vector();
        for(int i=0; i<owner.table.getItemCount(); i++)	
          if(owner.table.getItems()[i].getChecked())
          {	
            // Each checked row is identified by the text of its first four columns.
            String[] keys = new String[] {owner.table.getItems()[i].getText(0),
                                       owner.table.getItems()[i].getText(1),
                                       owner.table.getItems()[i].getText(2),
                                       owner.table.getItems()[i].getText(3)};
                               
            reports.addElement(keys);
          }
        
        if(reports.size() > 0)
        {
          // SyncTask is started without waiting. If noteBuffer is empty afterwards, the void
          // request ends with no message.
          new Thread(new SyncTask(owner.shell, true)).start();       
                 
          if(Bootstrap.settings.noteBuffer.length() > 0)
          {           
            MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
            messageBox.setText("");
            messageBox.setMessage("是否作廢所勾選的資料?\n\n 共 " + reports.size() + " 筆\n");
            int result = messageBox.open(); 
            if(result == SWT.YES)
            {
              boolean success = owner.markVoid(reports);
                 
              // Because ?: binds before |, success shows only the information icon and failure
              // shows OK plus the error icon.
              messageBox = new MessageBox(owner.shell, (success) ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
              messageBox.setText("");
              messageBox.setMessage("作廢結果 : " + ((success) ? "成功" : "失敗"));
              messageBox.open();      
              
              if(success)
              {
                owner.rows = owner.loadData();
                owner.fillTable();
              }                                     
            }                                                   
          }
        }
        else
        {
          MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
          messageBox.setText("");
          messageBox.setMessage("沒有勾選資料\n");
          messageBox.open();  
        } 
      }  
      else if(item.getText().equals("離開"))
      {      
        owner.shell.close();      
      }  
    } 
    
    private RecordWindow owner;
    private final ToolItem item;
    /**
     * Entries pair by index with the query rows; element 0 of each is a columnDefs index.
     */
    private final Vector selections;  
  }

/*
 * Reacts to a row selection in the invoice table. It records the first selected row's key fields
 * and extended column values, labels the item group with the company name for that row's
 * transaction code, and then reloads the details and items.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener13 implements Listener
{
  private InvoiceEditorWindow owner;
  
  TableSelectionListener13(InvoiceEditorWindow parent)
  {
    super();
    owner = parent;
  }
  
  public final void handleEvent(Event event)
  {
    // Clicks on a row's check box carry SWT.CHECK and are ignored, so toggling a check mark does
    // not trigger a reload.
    if(event.detail != SWT.CHECK)
    {
      TableItem[] selections = owner.table.getSelection();          
      if(selections.length > 0)
      {
        // Columns 0, 1 and 2 of the row hold the invoice, transaction time and island values.
        owner.currentInvoice = selections[0].getText(0);            
        owner.currentTranTime = selections[0].getText(1);  
        owner.currentIsland = selections[0].getText(2);
        
        //更新延伸自定義欄位暫存資料
        for(int i=0; i<owner.extendedColumns.size(); i++)
        { 
          String[] def = owner.extendedColumns.get(i);
          // Field 8 of each extended definition names the table column to read, and field 9
          // receives that cell's text in the same array.
          int vindex = Integer.valueOf(owner.extendedColumns.get(i)[8]).intValue();
          def[9] = selections[0].getText(vindex);
          owner.extendedColumns.set(i, def);
        }        

        // Column 4 supplies the transaction code used to look up the company name.
        String trancode = selections[0].getText(4);
        owner.itemGroup.setText(InvoiceEditorWindow.getCompanyName(trancode)); 
            
        owner.detailRows = owner.queryDetails();        
        owner.fillDetailTable();           
        owner.itemRows = owner.queryItems();       
        owner.fillItemTable();        
      }
    }         
  }       
}

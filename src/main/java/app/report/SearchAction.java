/*
 * Finds the first main-table row whose third column equals the search text exactly, selects it,
 * and reloads the payment and item details for it. If no row matches, an error box is shown
 * instead.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchAction extends SelectionAdapter
{
     private PosForm window ; 

     private final Text searchText;

     SearchAction(PosForm window  , Text text )
     { 
         this.window = window  ; 
         this.searchText = text ; 
     }
     
     public final void widgetSelected(SelectionEvent event)
     {
         window.table.setFocus();
         final String tranTime = searchText.getText();
         int selectedIndex = 0;
         boolean flagFound = false;
         TableItem tableitem ;
         // Linear scan from row 0 that stops at the first match, leaving selectedIndex on it. An
         // empty search text matches the first row whose time cell is empty.
         for( ; selectedIndex < window.table.getItemCount(); selectedIndex++)
         {
             tableitem = window.table.getItem(selectedIndex);
             if(tableitem.getText(2).equals(tranTime) == true)
             {
                 flagFound = true;
                 break;
             }
         }
         if(flagFound)
         {
             window.table.setTopIndex(selectedIndex);
             window.table.setSelection(selectedIndex);
             // The matched row's island, gun number and time become the window's current keys;
             // they are set before the payment and item rows are rebuilt below.
             window.island = window.table.getItems()[selectedIndex].getText(0);
             window.gunNo  = window.table.getItems()[selectedIndex].getText(1);
             window.tranTime = window.table.getItems()[selectedIndex].getText(2);
             window.paymentRows = window.buildDetailRows();
             window.refreshPaymentTable();
             window.amountRows = window.loadItemRows();
             window.refreshItemTable();
             // The group caption is rebuilt from the same three values.
             window. detailGroup.setText("島別 " + window.island + " 槍號 " + window.gunNo + " 時間 " + window.tranTime);
         }
         else
         {
             MessageBox mb = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
             mb.setText("");
             mb.setMessage("沒有符合資料!!");
             mb.open();
         }
     }
}

/*
 * Acts on a tool-item click according to the item's current label. The actions are refresh,
 * paging, jumping to either end, toggling invoice checking, pruning the listed rows, running the
 * cancellation and closing. Every branch except closing ends by returning focus to the code input
 * box, so scanning can go on.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemSelectionAdapter extends SelectionAdapter 
{
  private final CancelInvoiceWindow window;
  private final ToolItem toolItem;
  
  ToolItemSelectionAdapter(CancelInvoiceWindow w, ToolItem i)
  {
    window = w;
    toolItem = i;
  }
  
  public final void widgetSelected(final SelectionEvent evt)
  {
    if (toolItem.getText().equals("整理"))
    {
      window.refreshTable();
    }
    else if (toolItem.getText().equals("上頁"))
    {
      window.pageOffset = window.table.getTopIndex();
      // Paging up overlaps one row: top index 50 with pageSize 20 gives 31, and results below 0
      // become 0.
      window.pageOffset = window.pageOffset - window.pageSize + 1;
      if (window.pageOffset<=0) window.pageOffset = 0;
      window.table.setTopIndex(window.pageOffset);
      window.table.setSelection(window.pageOffset);
    }
    else if (toolItem.getText().equals("下頁"))
    {
      window.pageOffset = window.table.getTopIndex();
      // Paging down also overlaps one row: top 50 with pageSize 20 gives 69, which becomes 59 when
      // the table has 60 items.
      window.pageOffset = window.pageOffset + window.pageSize - 1;
      if (window.pageOffset>=window.table.getItemCount()) window.pageOffset = window.table.getItemCount()-1;
      window.table.setTopIndex(window.pageOffset);
      window.table.setSelection(window.pageOffset);
    }
    else if (toolItem.getText().equals("最前端"))
    {
      window.pageOffset = 0;
      window.table.setTopIndex(window.pageOffset);
      window.table.setSelection(window.pageOffset);
    }
    else if (toolItem.getText().equals("最末端"))
    {
      // An empty table would give -1 here, so the offset is held at 0.
      if (window.table.getItemCount()-1<0)
      {
        window.pageOffset = 0;
      }
      else
      {
        window.pageOffset = window.table.getItemCount()-1;
      }
      window.table.setTopIndex(window.pageOffset);
      window.table.setSelection(window.pageOffset);
    }
    else if (toolItem.getText().startsWith("檢查發票"))
    {
      // The label is rewritten together with the flag, so the startsWith test still matches after
      // each toggle.
      window.checkInvoice = 
      	(window.checkInvoice==true)?false:true;
    	toolItem.setText("檢查發票|"+((window.checkInvoice)?"是":"否"));
    }
    else if (toolItem.getText().equals("清除點選"))
    {
      MessageBox box = new MessageBox(window.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
  		box.setText("");
  		box.setMessage("是否確定要清除點選資料?");
  		int result = box.open();
      if (result==SWT.YES)
      {
        // Rebuilds window.items from rows that are unchecked and have an empty column 6; all other
        // rows are dropped. Each kept row is copied as its seven column strings.
        Vector items = new Vector();
        for (int i=0;i<window.table.getItemCount();i++)
        {
          if (window.table.getItems()[i].getChecked()==true) continue;
          if (window.table.getItems()[i].getText(6).length()>0) continue;
          
          final String[] row = { window.table.getItems()[i].getText(0)
                                ,window.table.getItems()[i].getText(1)
                                ,window.table.getItems()[i].getText(2)
                                ,window.table.getItems()[i].getText(3)
                                ,window.table.getItems()[i].getText(4)
                                ,window.table.getItems()[i].getText(5)
                                ,window.table.getItems()[i].getText(6) };
          items.addElement(row);
        }
        window.items = items;
        window.refreshTable();
      }
    }
    else if (toolItem.getText().equals("執行作廢"))
    {
      MessageBox box = new MessageBox(window.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
  		box.setText("");
  		box.setMessage("是否確定要執行發票作廢 ?\n\n※請注意:作廢後不能還原※");
  		int result = box.open();
      if (result==SWT.YES)
      {
        // cancelInvoices returns the number cancelled, which is shown to the user; the list is
        // then emptied whatever the count was.
        int count = window.cancelInvoices();
        MessageBox msg = new MessageBox(window.shell, SWT.OK | SWT.ICON_INFORMATION);
        msg.setText("");
        msg.setMessage("發票作廢張數 "+count+" 張");
        msg.open();

        window.items = new Vector();
        window.refreshTable();
      }
    }
    else if (toolItem.getText().equals("離開"))
    {
      // Returns before the final refocus because the shell has just been closed.
      window.shell.close();
      return;
    }
    window.invoiceInput.setFocus();
  }
}

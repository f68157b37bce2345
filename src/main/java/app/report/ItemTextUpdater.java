/*
 * Sets the cell texts of a run of table items from the owner's rows, starting at the event index
 * and covering up to pageSize items, each row being a String[] of cell values.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class ItemTextUpdater implements Listener
{
  ItemTextUpdater(RecordWindow parent)
  {
    super();
    owner = parent;
  }  
  
  public final void handleEvent(Event event)
  {
    Widget item = event.item;       
    // A negative index is treated as 0.
    int start = Math.max(0, event.index);
    int end = start + owner.pageSize;
    // The end is clamped to the item count; with index 95, pageSize 10 and 100 items, items 95 to
    // 99 are set.
    if (end > owner.table.getItemCount())
      end = owner.table.getItemCount();
    
    if(owner.rows.size() > 0)
      for (int i = start; i < end; i++)
      {                
        TableItem ti = owner.table.getItem(i);
        ti.setText((String[])owner.rows.get(i));
      }
  }
  
  private RecordWindow owner;
}

/*
 * Fills table items from the owner's rows vector on each SetData event, up to visibleRowCount
 * items starting at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableScrollListener2 implements Listener {
  private ShiftEntryWindow owner;
  TableScrollListener2(ShiftEntryWindow owner) {
    this.owner = owner;
  }
  public final void handleEvent(Event e) {
    Widget item = e.item;
    int start = Math.max(0, e.index);
    // Clamped to the item count: index 95 with 20 visible rows and 100 items fills items 95 to 99.
    int limit = Math.min(start + owner.visibleRowCount, owner.table.getItemCount());
    if(owner.rows.size() > 0) {
      for(int i=start; i<limit; i++) {
        TableItem tableItem = owner.table.getItem(i);
        tableItem.setText((String[])owner.rows.get(i));
      }
    }
    
  }
}

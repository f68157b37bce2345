/*
 * Fills the text of virtual table rows on demand from the owner's loadedRows, whose entries must
 * line up with the table's item indexes.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyTableItemListener implements Listener {
   private OilChangeWindow owner;

   LazyTableItemListener(OilChangeWindow owner) {
      this.owner = owner;
   }

   // fills the requested rows of the virtual table, one page at a time
   public final void handleEvent(Event event) {
      Widget item = event.item;
      // A negative index is treated as 0; for example, index 40 with visibleRows 20 and 50 items
      // fills rows 40 to 49.
      int index = Math.max(0, event.index);
      int end = Math.min(index + this.owner.visibleRows, this.owner.table.getItemCount());

      for(int row = index; row < end; ++row) {
         TableItem tableItem;
         (tableItem = this.owner.table.getItem(row)).setText(this.owner.loadedRows.get(row));
      }

   }
}

/*
 * Fills table rows on demand from QuickSelect.rows, one page of pageSize rows starting at the
 * index the event reports.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableLazyFillListener implements Listener {
   private QuickSelect owner;

   TableLazyFillListener(QuickSelect owner) {
      this.owner = owner;
   }

   public final void handleEvent(Event event) {
      Widget item = event.item;
      int start = Math.max(0, event.index);
      // The page is clipped to the item count: index 40 with pageSize 20 and 50 items fills rows
      // 40 to 49.
      int end = Math.min(event.index + this.owner.pageSize, this.owner.table.getItemCount());

      for(int i = start; i < end; ++i) {
         // Row i takes the String[] at position i of rows, so that list must line up with the
         // table's row order.
         TableItem row;
         (row = this.owner.table.getItem(i)).setText((String[])this.owner.rows.get(i));
      }

   }
}

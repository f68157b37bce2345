package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

// Fills one page of virtual table items, starting at the requested index, from the loaded rows.
final class LazyItemFiller2 implements Listener {
   private ReportView owner;

   LazyItemFiller2(ReportView window) {
      this.owner = window;
   }

   public final void handleEvent(Event event) {
      Widget item = event.item;
      int index = Math.max(0, event.index);
      // The upper bound is capped at the item count; with index 95, 20 rows per page and 100
      // items, it fills 95..99.
      int lastIndex = Math.min(index + this.owner.rowsPerPage, this.owner.table.getItemCount());

      for(int i = index; i < lastIndex; ++i) {
         TableItem currentItem = this.owner.table.getItem(i);
         // Assumes rows has at least as many entries as the table has items.
         currentItem.setText(this.owner.rows.get(i));
      }
   }
}

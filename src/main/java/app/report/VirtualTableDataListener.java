/*
 * Fills rows of the owner's virtual table on demand. Starting at the requested index, it sets the
 * text of up to visibleRowCount rows from the matching entries of summaryRows.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualTableDataListener implements Listener {
   private ReportWindow2 owner;
   
   VirtualTableDataListener(ReportWindow2 rpt) {
      owner = rpt;
   }
   
   public final void handleEvent(Event event) {
      Widget item = event.item;
      // A negative index is treated as 0.
      int firstRow = Math.max(0, event.index);
      // The last row is capped at the item count. For index 95, 20 visible rows and 100 items,
      // rows 95 to 99 are filled.
      int lastRow = Math.min(firstRow + owner.visibleRowCount, owner.table.getItemCount());
      for (int i = firstRow; i < lastRow; i++) {
         TableItem row = owner.table.getItem(i);
         // Each entry of summaryRows must be a String array holding one value per column.
         row.setText((String[]) owner.summaryRows.get(i));
      }
   }
}

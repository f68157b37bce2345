/*
 * Fills table items from the editor's cached rows when the table requests item data. Starting at
 * the event's index, it writes up to one visible page of rows.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualItemListener implements Listener {
   private TableEditorThread owner;

   VirtualItemListener(TableEditorThread owner) {
      this.owner= owner;
   }

   public void handleEvent(Event event) {
      Widget item = event.item;
      int firstItem = Math.max(0, event.index);
      // The range is clamped to the table. Index 5 with 20 visible rows and 12 items fills rows 5
      // through 11, and a negative index starts at 0.
      int lastItem = Math.min(firstItem + owner.visibleRowCount, owner.table.getItemCount());
      // When there are no cached rows, no item text is written.
      if (owner.rows.size() > 0) {
         for (int i = firstItem; i < lastItem; i++) {
            TableItem rowItem = owner.table.getItem(i);
            rowItem.setText((String[])owner.rows.get(i));
         }
      }
   }
}

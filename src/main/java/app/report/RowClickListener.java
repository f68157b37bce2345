/*
 * Handles clicks on the owner's detailTable by finding the cell under the pointer. When the
 * first-column text of that row is nine characters long, it opens a SummaryPanel for it on a new
 * thread.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowClickListener implements Listener {
   private ReportWindow2 owner;
   
   RowClickListener(ReportWindow2 r1) {
      this.owner = r1;
   }
   
   public final void handleEvent(Event event) {
      Rectangle clientArea = owner.detailTable.getClientArea();
      Point pt = new Point(event.x, event.y);
      // The search starts from the first visible row and walks down.
      int index = owner.detailTable.getTopIndex();
      while (index < owner.detailTable.getItemCount()) {
         boolean visible = false;
         TableItem item = owner.detailTable.getItem(index);
         for (int i = 0; i < owner.detailTable.getColumnCount(); i++) {
            Rectangle rect = item.getBounds(i);
            // A cell is hit when its bounds contain the event point. The row key always comes from
            // column 0, whichever column was clicked.
            if (rect.contains(pt)) {
               String key = item.getText(0);
               String bout = "01";
               // Only nine-character keys open the panel, which is given the window, the key, 0
               // and "01".
               if (key.length() == 9) {
                  new Thread(new SummaryPanel(owner.window, key,
                        0, bout)).start();
               }
               break;
            }
            if (!visible && rect.intersects(clientArea)) {
               visible = true;
            }
         }
         // A row with no cell intersecting the client area ends the scan, because the visible rows
         // are used up.
         if (!visible)
            return;
         index++;
      }
      
   }
}

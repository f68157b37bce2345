/*
 * Turns a mouse-down on the address list table into a pick. Starting at the top visible row, it
 * finds the cell under the pointer. If that cell has text, it writes the text into the target
 * button and closes the popup.
 */
package app.dialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemClickListener implements Listener {
  private AddressListDialog dialog;
  private final Button button;

  ItemClickListener(AddressListDialog dialog, Button button) {
    this.dialog = dialog;
    this.button = button;
  }

  @Override
  public final void handleEvent(Event event) {
    Rectangle clientArea = this.dialog.table.getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = this.dialog.table.getTopIndex();
    while (index < this.dialog.table.getItemCount()) {
      boolean visible = false;
      TableItem item = this.dialog.table.getItem(index);
      for (int i = 0; i < this.dialog.table.getColumnCount(); i++) {
        Rectangle rect = item.getBounds(i);
        // A hit on a blank padding cell leaves the loop without closing, so the popup stays open.
        if (rect.contains(pt)) {
          if (item.getText(i).length() > 0) {
            this.button.setText(item.getText(i));
            this.dialog.shell.close();
            return;
          }
          break;
        }
        // A row counts as on screen if any cell checked before the hit overlaps the client area.
        if (!visible && rect.intersects(clientArea)) {
          visible = true;
        }
      }
      // stop once the rows are below the visible area
      if (!visible)
        return;
      index++;
    }
  }
}

/*
 * Raises each measured row height to fit the text extent of the cell being measured, and never
 * lowers it below the height SWT proposes.
 */
package app.dialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemHeightListener implements Listener {
  ItemHeightListener(AddressListDialog dialog) {}

  @Override
  public final void handleEvent(Event event) {
    TableItem item = (TableItem) event.item;
    String text = item.getText(event.index);
    Point size = event.gc.textExtent(text);
    event.height = Math.max(event.height, size.y);
  }
}

/*
 * Grows a row's measured height to fit the text of the cell being measured, never lowering a
 * height that is already larger; for example, a height of 18 with a 22-pixel text extent gives 22.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightAdjuster implements Listener {

  public final void handleEvent(Event event) {
    TableItem item = (TableItem)event.item;
    String text = item.getText(event.index);
    Point size = event.gc.textExtent(text);
    event.height = Math.max(event.height, size.y);
  }
}

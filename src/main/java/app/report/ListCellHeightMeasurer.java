/*
 * Raises the height in a measure event to the pixel height of the measured cell's text, as drawn
 * by the event's graphics context.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Measures cell heights for multi-line text.
 */
final class ListCellHeightMeasurer implements Listener {
  ListCellHeightMeasurer(EntryWindow editor) {
  }

  public final void handleEvent(Event event) {
    TableItem item = (TableItem)event.item;
    String text = item.getText(event.index);
    Point size = event.gc.textExtent(text);
    // Max never lowers a height already requested: a current 18 against text 32 pixels tall gives
    // 32.
    event.height = Math.max(event.height, size.y);
  }
}

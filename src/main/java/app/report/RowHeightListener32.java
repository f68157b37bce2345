/*
 * Grows a table row to fit the text of the cell being measured and never shrinks it. The GC's
 * text-extent height is compared with the proposed height, and the larger value is kept.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener32 implements Listener
{
  RowHeightListener32(RecordPickerDialog recordPickerDialog)
  {
  }

  public final void handleEvent(Event event)
  {
    String text = ((TableItem)event.item).getText(event.index);
    Point size = event.gc.textExtent(text);
    event.height = Math.max(event.height, size.y);
  }
}

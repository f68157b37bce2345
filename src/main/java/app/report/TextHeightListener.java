/*
 * Grows a table row's measured height so the text of the event's column fits, using the GC's text
 * extent.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TextHeightListener implements Listener
{
    TextHeightListener(final FixReportWindow window)
    {
    }

    @Override
	public final void handleEvent(final Event e)
    {
        final TableItem item = (TableItem) e.item;
        final Point size = e.gc.textExtent(item.getText(e.index));
        // Math.max keeps any taller height already set, so this handler never shrinks a row.
        e.height = Math.max(e.height, size.y);
    }
}

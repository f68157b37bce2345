/*
 * Sets a row's height while it is measured so the cell's text fits. The height grows to the text
 * extent but never shrinks below what SWT proposed.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener23
implements Listener {
    RowHeightListener23(PosForm form) {
    }

    @Override
    public final void handleEvent(Event event) {
        TableItem item0 = (TableItem)event.item;
        String text = item0.getText(event.index);
        Point size = event.gc.textExtent(text);
        // For example, a proposed height of 18 and a text 22 high gives 22, while 18 and 14 keeps
        // 18.
        event.height = Math.max(event.height, size.y);
    }
}

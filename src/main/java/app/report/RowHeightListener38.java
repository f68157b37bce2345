/*
 * Grows a table row's measured height to fit the text of the cell being measured.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowHeightListener38 implements Listener {
	RowHeightListener38(TankMonitor anOwner) {
	}
	
	@Override
	public final void handleEvent(Event event) {
		final TableItem item = (TableItem) event.item;
		final String text = item.getText(event.index);
		Point size = event.gc.textExtent(text);
		// Taking the maximum keeps the default height when the text is shorter, e.g. a height of
		// 18 stays 18 for text 14 high.
		event.height = Math.max(event.height, size.y);
	}
}

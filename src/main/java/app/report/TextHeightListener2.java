/*
 * Handles a measure event by raising the proposed row height to the text height of the item's cell
 * at the event's column, never lowering it.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TextHeightListener2 implements Listener {
	TextHeightListener2(PosForm owner) {
	}

	@Override
	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		Point size = e.gc.textExtent(item.getText(e.index));
		e.height = Math.max(e.height, size.y);
	}
}

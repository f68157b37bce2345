package app.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows a hand cursor when the pointer is over a cell of a visible row.
 */
final class HoverCursorHandlerB implements Listener {
	private final Table table;

	HoverCursorHandlerB(final Table table) {
		this.table = table;
	}

	@Override
	public final void handleEvent(final Event event) {

		Rectangle clientArea = table.getClientArea();

		Point pt = new Point(event.x, event.y);

		int index = table.getTopIndex();

		// Scan rows from the top index until the last item.
		while (index < table.getItemCount()) {
			boolean visible = false;

			TableItem item = table.getItem(index);

			for (int i = 0; i < table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);

				if (rect.contains(pt)) {
					// The shared system cursor is owned by the display and is not disposed here.
					table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
					return;
				}

				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}

			// A row with no visible cell means every later row is off screen too.
			if (!visible)
				return;

			index++;
		}
	}
}

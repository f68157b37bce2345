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
final class HoverCursorHandler implements Listener {
	private final Table table;

	HoverCursorHandler(Table table) {
		this.table = table;
	}

	@Override
	public final void handleEvent(Event event) {

		Rectangle clientArea = table.getClientArea();

		Point pt = new Point(event.x, event.y);

		int index = table.getTopIndex();

		// setFocus() runs on each pass, and the scan stops when the table cannot take focus.
		while (index < table.getItemCount() && table.setFocus()) {
			boolean visible = false;

			TableItem item = table.getItem(index);

			for (int i = 0; i < table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);

				if (rect.contains(pt)) {
					// A new Cursor is created on every hit and is not disposed here.
					table.setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_HAND));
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

/*
 * Sets the table cursor to the display's hand cursor when the event point falls inside a cell of a
 * visible row. Nothing here resets the cursor afterwards.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class HoverCursorListener implements Listener {
	private final Table table;

	HoverCursorListener(Table table) {
		this.table = table;
	}

	public final void handleEvent(final Event e) {
		final Rectangle clientArea = table.getClientArea();
		final Point pt = new Point(e.x, e.y);
		int index = table.getTopIndex();
		// Scans rows from the top visible one downward. A row with no cell intersecting the client
		// area ends the scan, since the rows below it are off-screen.
		while (index < table.getItemCount()) {
			boolean visible = false;
			final TableItem item = table.getItem(index);
			for (int i = 0; i < table.getColumnCount(); i++) {
				final Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					// Uses the display's shared system cursor, which is owned by the display and not disposed here.
					final Cursor cursor = Display.getDefault().getSystemCursor(SWT.CURSOR_HAND);
					table.setCursor(cursor);
					// Clearing visible before the break makes the check below return, so the scan
					// stops at the first cell that was hit.
					visible = false;
					break;
				}
				if (!visible && rect.intersects(clientArea))
					visible = true;
			}
			if (!visible)
				return;
			index++;
		}
	}
}

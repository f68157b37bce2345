/*
 * Shows a hand cursor while the pointer is over a cell of the panel's table, and the default
 * cursor otherwise. It tests the event point against each cell of the rows shown, starting at the
 * top index.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableCursorListener implements Listener {

	private ShiftReportWindow2 owner;

	TableCursorListener(ShiftReportWindow2 panel) {
		owner = panel;
	}

	@Override
	public final void handleEvent(final Event e) {

		Rectangle ca = owner.table.getClientArea();

		Point p = new Point(e.x, e.y);

		int index = owner.table.getTopIndex();

		// The cursor stays the default one unless the event point falls inside a cell.
		Cursor cursor = null;

		while (index < owner.table.getItemCount()) {

			boolean visită = false;

			final TableItem item = owner.table.getItem(index);

			for (int columnCount = 0; columnCount < owner.table.getColumnCount(); columnCount++) {

				Rectangle rect = item.getBounds(columnCount);

				if (rect.contains(p)) {

					cursor = Display.getDefault().getSystemCursor(SWT.CURSOR_HAND);

					// Clearing the flag on a hit makes the check after the column loop end the
					// scan.
					visită = false;

					break;
				} else if (!visită && rect.intersects(ca)) {
					visită = true;
				}
			}

			// A row with no cell overlapping the client area lies past the visible part, so
			// scanning stops there.
			if (!visită) {
				break;
			}

			index++;
		}

		owner.table.setCursor(cursor);
	}
}

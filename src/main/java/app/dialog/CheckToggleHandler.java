/*
 * Toggles a table row's check mark when the event point falls on a cell with text. Rows are
 * scanned from the top visible index and the scan stops at the first row lying wholly outside the
 * view.
 */
package app.dialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class CheckToggleHandler implements Listener {
	private final Table table;

	CheckToggleHandler(Table table) {
		this.table = table;
	}

	@Override
	public final void handleEvent(Event event) {

		Rectangle clientArea = table.getClientArea();

		Point pt = new Point(event.x, event.y);

		int index = table.getTopIndex();

		while (index < table.getItemCount()) {
			boolean visible = false;

			TableItem item = table.getItem(index);

			for (int i = 0; i < table.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);

				if (rect.contains(pt)) {
					if (item.getText(i).length() > 0) {
						item.setChecked(!item.getChecked());
						return;
					}
					// The point is on an empty cell, so nothing is toggled; the row's visibility
					// flag then decides whether scanning goes on.
					break;
				}

				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}

			// A row with no cell intersecting the client area lies outside the view, so no later
			// row can hold the point.
			if (!visible)
				return;

			index++;
		}
	}
}

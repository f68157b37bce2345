/*
 * On mouse-down, flips the check state of the dialog table row whose cell contains the click
 * point.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ToggleCheckListener implements Listener {
	private MultiSelectDialog dialog;

	ToggleCheckListener(MultiSelectDialog dialog){
		this.dialog = dialog;
	}

	public final void handleEvent(final Event e) {
		final Rectangle clientArea = dialog.table.getClientArea();
		final Point pt = new Point(e.x, e.y);
		int index = dialog.table.getTopIndex();
		// Scans rows from the top visible one and stops at the first row with no cell inside the
		// client area. The dialog's table has a single column, so a hit breaks before visible is
		// set, and the scan returns right after toggling.
		while (index < dialog.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = dialog.table.getItem(index);
			for (int i = 0; i < dialog.table.getColumnCount(); i++) {
				final Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					dialog.table.getItems()[index].setChecked(!dialog.table.getItems()[index].getChecked());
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

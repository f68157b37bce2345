/*
 * Flips a row's checkbox when the mouse goes down on any of its cells, scanning rows from the top
 * visible index downward.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ToggleCheckListener2 implements Listener {
	private MultiSelectDialog4 dialog;

	ToggleCheckListener2(MultiSelectDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = dialog.table.getClientArea();
		Point point = new Point(event.x, event.y);
		// visible records whether any column of the row overlaps the client area, and the first
		// row with no overlap ends the scan, so only on-screen rows are tested. A hit breaks out
		// of the column loop before visible is set. With the dialog's single column, a toggle
		// therefore also ends the scan.
		for (int topIndex = dialog.table.getTopIndex(); topIndex < dialog.table.getItemCount(); topIndex++) {
			int visible = 0;
			TableItem item = dialog.table.getItem(topIndex);
			for (int column = 0; column < dialog.table.getColumnCount(); column++) {
				Rectangle bounds;
				if ((bounds = item.getBounds(column)).contains(point)) {
					dialog.table.getItems()[topIndex].setChecked(!dialog.table.getItems()[topIndex].getChecked());
					break;
				}
				if (visible != 0 || !bounds.intersects(clientArea)) {
					continue;
				}
				visible = 1;
			}
			// Stop once the rows are past the visible area
			if (visible == 0) {
				return;
			}
		}
	}
}

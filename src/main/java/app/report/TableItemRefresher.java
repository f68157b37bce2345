/*
 * Refreshes a window of table items from owner.rows. Starting at the event index, floored at 0, it
 * sets the texts of up to visibleRowCount items and stops at the table's item count.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableItemRefresher implements Listener {
	private PosForm owner;

	TableItemRefresher(PosForm owner) {
		this.owner = owner;
	}

	@Override
	public final void handleEvent(Event e) {
		Widget item = e.item;
		int start = Math.max(0, e.index);
		// For example, index 95 with 10 visible rows and 100 items refreshes rows 95 to 99.
		int end = Math.min(start + owner.visibleRowCount,
				owner.table.getItemCount());
		for (int i = start; i < end; i++) {
			TableItem tableItem = owner.table.getItem(i);
			tableItem.setText(((String[]) owner.rows.get(i)));
		}
	}
}

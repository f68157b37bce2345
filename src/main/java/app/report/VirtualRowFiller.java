/*
 * Fills table items from the owner's cached rows when the table requests data. It starts at the
 * event index, clamped to 0, and sets text on up to rowsPerPage items, stopping at the item count;
 * nothing is filled while rows is empty.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VirtualRowFiller implements Listener {
	private OperatorTableWindow owner;

	VirtualRowFiller(OperatorTableWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int index = Math.max(0, event.index);
		int last = Math.min((index + owner.rowsPerPage),
				owner.table.getItemCount());
		if (owner.rows.size() <= 0) {
			return;
		}
		for (int i = index; i < last; i++) {
			TableItem rowItem = owner.table.getItem(i);
			rowItem.setText((String[]) owner.rows.get(i));
		}
	}
}

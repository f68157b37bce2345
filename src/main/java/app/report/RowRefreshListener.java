package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowRefreshListener implements Listener {
	private TankTableWindow owner;

	RowRefreshListener(TankTableWindow owner1) {
		this.owner = owner1;
	}

	public final void handleEvent(final Event event) {
		org.eclipse.swt.widgets.Widget item = null;
		item = event.item;
		// Fills from the requested index up to one page ahead, capped at the item count so the
		// last page stays in range.
		int start = event.index;
		// removeAll on GTK asks again for items it is dropping, with index -1: nothing to fill
		if (start < 0) return;
		/*
		 * Calculate the end of the range that needs to be
		 * updated.
		 */
		int end = Math.min(start + owner.rowsPerPage,
				owner.table.getItemCount());
		/*
		 * Set the text for the items in the requested range.
		 */
		for (int j = start; j < end; j++) {
			TableItem item2 = owner.table.getItem(j);
			item2.setText((String[]) owner.rows.get(j));
		}
	}
}

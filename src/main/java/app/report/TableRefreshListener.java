/*
 * Copies the tank monitor's rows into table items, starting at the event index and covering up to
 * visibleRows items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableRefreshListener implements Listener {
	private TankMonitor owner;
	
	TableRefreshListener(TankMonitor anOwner) {
		this.owner = anOwner;
	}
	
	@Override
	public final void handleEvent(Event event) {
		Widget item = event.item;
		// Clamping keeps the range inside the table, e.g. index 40 with 25 visible rows and 50
		// items fills items 40 to 49, so rows must have at least that many entries.
		int start = Math.max(0, event.index);
		int end = Math.min(start + owner.visibleRows, owner.table.getItemCount());
		for (int i = start; i < end; ++i) {
			TableItem it = owner.table.getItem(i);
			it.setText(owner.rows.get(i));
		}
	}
}

/*
 * Copies String-array rows from a shared vector into the lookup table, for the block of rows that
 * an event's index starts at.
 */
package app.dialog;

import java.util.Vector;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableFillListener implements Listener {
	private LookupRunnable lookup; private final Vector items;
	TableFillListener(LookupRunnable lookup, Vector items) {
		this.lookup = lookup;
		this.items = items;
	}
	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		// Example: index 7, lookup.row 10 and 12 table items fill rows 7 to 11; the cap keeps
		// getItem in range.
		int end = Math.min(start + lookup.row, lookup.table.getItemCount());
		if (items.size() > 0) {
			for (int i = start; i < end; i++) {
				TableItem tableItem = lookup.table.getItem(i);
				String[] s = (String[]) items.get(i);
				tableItem.setText(s);
			}
		}
	}
}

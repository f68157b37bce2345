/*
 * Fills table items with row data one page at a time, starting at the event's index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableFillListener4 implements Listener {

	private DetailQueryWindow owner;

	TableFillListener4(DetailQueryWindow g) {
		this.owner = g;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		int end = start + this.owner.rowsPerPage;
		// For example, index 40 with 20 rows per page and 50 items fills items 40 to 49.
		end = Math.min(end, this.owner.table.getItemCount());
		// When rows is not empty, it must hold at least end entries, each a String array of column
		// texts.
		if (this.owner.rows.size() > 0) {
			for (int i = start; i < end; i++) {
				TableItem child = this.owner.table.getItem(i);
				child.setText((String[]) this.owner.rows.get(i));
			}
		}
	}
}

/*
 * Fills main-table items from owner.rows, up to owner.fieldWidth items from the event index, cut
 * at the item count; with no rows, the items stay blank.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SummaryRowFiller implements Listener {
	private DataEntryWindow owner;
	SummaryRowFiller(DataEntryWindow g) {
		owner = g;
	}

	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		// A negative event index is clamped to 0.
		int startIndex = Math.max(0, e.index);
		int endIndex = Math.min(startIndex + owner.fieldWidth, owner.mainTable.getItemCount());
		if (owner.rows.size() <= 0) {
			return;
		}
		for (int i = startIndex; i < endIndex; ++i) {
			TableItem tableItem = owner.mainTable.getItem(i);
			tableItem.setText(owner.rows.get(i));
		}
	}
}

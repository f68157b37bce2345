/*
 * Fills detail-table items with text from owner.detailRows, for a run of rows starting at the
 * event index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class DetailRowFiller implements Listener {
	private DataEntryWindow owner;
	DetailRowFiller(DataEntryWindow g) {
		owner = g;
	}
	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		int startIndex = Math.max(0, e.index);
		// The run holds owner.fontSize items, cut at the item count; an empty detailRows leaves
		// the items blank.
		int endIndex = Math.min(startIndex + owner.fontSize, owner.detailTable.getItemCount());
		if (owner.detailRows.size() <= 0) {
			return;
		}
		for (int i = startIndex; i < endIndex; ++i) {
			TableItem tableItem = owner.detailTable.getItem(i);
			tableItem.setText(owner.detailRows.get(i));
		}
	}
}

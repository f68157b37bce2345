/*
 * Fills field-table items from owner.fieldRows, owner.fieldWidth items from the event index,
 * ending at the item count; for example, index 10, fieldWidth 20 and 25 items fill items 10 to 24.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ListRowFiller implements Listener {
	private DataEntryWindow owner;
	ListRowFiller(DataEntryWindow g) {
		owner = g;
	}

	public final void handleEvent(Event e) {
		TableItem item = (TableItem) e.item;
		int startIndex = Math.max(0, e.index);
		int endIndex = Math.min(startIndex + owner.fieldWidth, owner.fieldTable.getItemCount());
		for (int i = startIndex; i < endIndex; ++i) {
			TableItem tableItem = owner.fieldTable.getItem(i);
			tableItem.setText(owner.fieldRows.get(i));
		}
	}
}

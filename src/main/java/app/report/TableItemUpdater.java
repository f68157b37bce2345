package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Fills the rows of a virtual detail table from view.detailRows, starting at the row asked for and
 * covering up to detailRowCount rows.
 */
final class TableItemUpdater implements Listener {
	private EntryWindow view;

	TableItemUpdater(EntryWindow view) {
		this.view = view;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int index = event.index;
		// removeAll on GTK asks again for items it is dropping, with index -1: nothing to fill
		if (event.index < 0) return;
		// The bound stops at the table's item count, so a request near the end never reads past
		// the last row.
		int last = Math.min(index + view.detailRowCount,
				view.detailTable.getItemCount());
		for (int i = index; i < last; i++) {
			TableItem tableItem = view.detailTable.getItem(i);
			String[] data = (String[]) view.detailRows.get(i);
			tableItem.setText(data);
		}
	}
}

package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 建表
 */
final class ItemPopulateListener implements Listener {

	private SalesWindow owner;

	ItemPopulateListener(SalesWindow salesCash) {
		this.owner = salesCash;
	}

	public void handleEvent(Event event) {
		int start = Math.max(0, event.index);
		int end   = Math.min(start + owner.rowsPerPage, owner.table.getItemCount());
		if (owner.rows.size() > 0) {
			for (int i = start; i < end; i++) {
				TableItem item = owner.table.getItem(i);
				item.setText((String[]) owner.rows.get(i));
			}
		}
	}
}

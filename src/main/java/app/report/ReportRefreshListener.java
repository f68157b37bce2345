package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class ReportRefreshListener implements Listener {
	private OilTableWindow owner;
	
	ReportRefreshListener(OilTableWindow anOwner) {
		owner = anOwner;
	}
	
	@Override
	public final void handleEvent(Event event) {
		Widget item = event.item;
		int begRow = event.index;
		// Clamped to the item count, so rows past the last one are never asked for.
		int endRow = Math.min(begRow + owner.rowsPerPage, owner.table.getItemCount());
		// With no rows loaded, the items are left empty and get(i) is never reached.
		if (owner.rows.size() > 0) {
			for (int i = begRow; i < endRow; ++i) {
				TableItem it = owner.table.getItem(i);
				it.setText((String[]) owner.rows.get(i));
			}
		}
	}
}

package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Fills the rows of a virtual table one page at a time, starting from the requested item.
 */
final class PageFillListener implements Listener {
	private ShiftReportView view;

	PageFillListener(ShiftReportView shiftReportView) {
		view = shiftReportView;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = Math.max(0, event.index);
		// The end is capped at the item count, so the last page can be short.
		int end = Math.min(start + view.rowsPerPage, view.table.getItemCount());
		// When no rows are loaded, items are left blank.
		if (view.rows.size() > 0) {
			for (int i = start; i < end; i++) {
				TableItem tableItem = view.table.getItem(i);
				tableItem.setText((String[]) view.rows.get(i));
			}
		}
	}
}

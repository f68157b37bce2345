package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ItemTextFiller implements Listener {
	private ReportForm view;

	ItemTextFiller(ReportForm view) {
		this.view = view;
	}

	public final void handleEvent(Event e) {
		var item = e.item;
		var start = Math.max(0, e.index);
		var end = Math.min(start + view.pageSize, view.table.getItemCount());
		if (view.rows.size() <= 0) {
			return;
		}
		for (var index = start; index < end; index++) {
			var item_process = view.table.getItem(index);
			item_process.setText((String[])view.rows.get(index));
		}
	}
}

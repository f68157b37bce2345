package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/* 虛擬表格：只填入顯示區塊內的交易資料列 */
final class TableItemUpdateListener implements Listener {
	private ShiftReport owner;

	TableItemUpdateListener(ShiftReport owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		int end = Math.min(event.index + owner.visibleRows, owner.table.getItemCount());
		if (owner.records.size() > 0) {
			for (int i = event.index; i < end; i++) {
				owner.table.getItem(i).setText((String[]) owner.records.get(i));
			}
		}
	}
}

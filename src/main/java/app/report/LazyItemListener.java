package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/* 虛擬表格：只填入顯示區塊內的資料列 */
final class LazyItemListener implements Listener {
	private BankDetailWindow owner;

	LazyItemListener(BankDetailWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		int end = Math.min(event.index + owner.pageSize, owner.table.getItemCount());
		if (owner.records.size() > 0) {
			for (int i = event.index; i < end; i++) {
				owner.table.getItem(i).setText((String[]) owner.records.get(i));
			}
		}
	}
}

/*
 * Fills virtual table rows on demand from owner.records, one page at a time starting at the index
 * the event asks for.
 */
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
		// removeAll sends SetData with index -1 for the items it releases
		int start = Math.max(0, event.index);
		// E.g. index 95, pageSize 20 and 100 items: only rows 95 to 99 are set.
		int end = Math.min(start + owner.pageSize, owner.table.getItemCount());
		if (owner.records.size() > 0) {
			for (int i = start; i < end; i++) {
				owner.table.getItem(i).setText((String[]) owner.records.get(i));
			}
		}
	}
}

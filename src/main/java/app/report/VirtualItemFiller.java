/*
 * Fills the virtual table's items with text from owner.rows on request, one page per event.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * 虛擬抓取表格資料項目
 */
final class VirtualItemFiller implements Listener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 */
	VirtualItemFiller(TransactionReport owner) {
		this.owner = owner;
	}
	private TransactionReport owner;
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void handleEvent(Event e) {
		Widget item = e.item;
		
		// Text is set for up to pageSize rows from the requested index, stopping at the item
		// count: index 95, pageSize 20 and 100 items fill rows 95 to 99.
		int start = Math.max(0, e.index);
		
		int end = Math.min(start + owner.pageSize, owner.table.getItemCount());
		
		for(int i = start; i < end; i++) {
			TableItem tableItem = owner.table.getItem(i);
			// Each owner.rows entry is a String[] of cell texts in column order, indexed like the
			// table rows.
			tableItem.setText((String[]) owner.rows.get(i));
		}
	}
}

/*
 * Fills virtual table rows from the window's items on demand. For each SetData event, it sets text
 * for up to pageSize rows starting at the requested index, capped at the table's item count.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSetDataListener2 implements Listener {

	private CancelInvoiceWindow owner;

	TableSetDataListener2(CancelInvoiceWindow threadUI) {

		owner = threadUI;
	}

	public final void handleEvent(Event event) {

		TableItem item;
		int start = Math.max(0, event.index);
		int min = Math.min(start + owner.pageSize, owner.table.getItemCount());
        
		if (owner.items.size() > 0) {
			
			for (int i=start;i<min;i++) {
	
				item = owner.table.getItem(i);
				item.setText(((String[])owner.items.get(i)));			
			}
		}
	}
}

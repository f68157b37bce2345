package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Fills a virtual item table one page at a time from itemRows.
 */
final class TableDataListener3 implements Listener {

	private InvoiceEditorWindow form;
	
	TableDataListener3(InvoiceEditorWindow form) {
		this.form = form;
	}
	
	public final void handleEvent(Event e) {
		Widget item = e.item;
		int begin = Math.max(0, e.index);
		// Capped at the item count so the final page does not read past the rows.
		int end = Math.min(begin + form.itemRowsPerPage, form.itemTable.getItemCount());
		for (int i = begin; i < end; i++) {
			TableItem rowItem = form.itemTable.getItem(i);
			rowItem.setText(form.itemRows.get(i));
		}
	}
}

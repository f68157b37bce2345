package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Fills a virtual detail table one page of rows at a time, starting at the requested index.
 */
final class PrimaryTableDataListener implements Listener {

	private InvoiceEditorWindow form;
	
	PrimaryTableDataListener(InvoiceEditorWindow form) {
		this.form = form;
	}
	
	public final void handleEvent(Event e) {
		Widget item = e.item;
		int begin = e.index;
		// removeAll on GTK asks again for items it is dropping, with index -1: nothing to fill
		if (e.index < 0) return;
		// Stops at the item count, so the last page may be shorter than detailRowsPerPage.
		int end = Math.min(begin + form.detailRowsPerPage, form.detailTable.getItemCount());
		for (int i = begin; i < end; i++) {
			TableItem rowItem = form.detailTable.getItem(i);
			rowItem.setText(form.detailRows.get(i));
		}
	}
}

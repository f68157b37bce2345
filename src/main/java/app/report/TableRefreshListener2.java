package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableRefreshListener2 implements Listener {
	private InvoiceEditorWindow panel;

	TableRefreshListener2(InvoiceEditorWindow panel) {
		this.panel = panel;
	}

	/**
	 * Fills up to invoiceRowsPerPage rows from event.index, clipped to the table's item count,
	 * e.g. index 95, page 10, 100 items fills 95 to 99.
	 */
	public final void handleEvent(Event event) {
		Widget item = event.item;
		int start = event.index;
		// removeAll on GTK asks again for items it is dropping, with index -1: nothing to fill
		if (event.index < 0) return;
		int end = Math.min(start + panel.invoiceRowsPerPage, panel.table.getItemCount());
		for (int i = start; i < end; i++) {
			TableItem row = panel.table.getItem(i);
			row.setText(panel.invoiceRows.get(i));
		}

	}
}

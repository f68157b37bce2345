/*
 * SetData listener for InvoiceTypeChooser's virtual table that copies text from the owner's rows
 * into a batch of table items.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class LazyRowFiller2 implements Listener {
    private InvoiceTypeChooser owner;

    LazyRowFiller2(InvoiceTypeChooser chooser) {
        owner = chooser;
    }

    // Fills the virtual table's rows from the requested index onward.
    public final void handleEvent(Event event) {
	    Widget item = event.item;
    	// Fills at most visibleRowCount rows, capped at the item count; with index 1, 6 visible
    	// rows and 3 items, rows 1 and 2 get their text.
    	int start = Math.max(0, event.index);
	    int end = Math.min(start + owner.visibleRowCount, owner.table.getItemCount());
	    for(int row = start; row < end; row++) {
	        TableItem tableitem = owner.table.getItem(row);
	        tableitem.setText((String[])owner.rows.get(row));
	    }
    }
}

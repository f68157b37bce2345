/*
 * Loads the detail table for the first selected row of owner.table whenever the selection changes.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener8 implements Listener {
    private TransactionReport2 owner;

    TableSelectionListener8(TransactionReport2 owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event event) {
        // Events whose detail is 32 are ignored; any other selection with at least one item sets
        // custId from column 0 before queryDetail reads it.
        if (event.detail != 32) {
            TableItem[] selectedItems = this.owner.table.getSelection();
            if (selectedItems.length > 0) {
                this.owner.custId = selectedItems[0].getText(0);
                this.owner.detailRows = this.owner.queryDetail();
                this.owner.fillDetailTable();
            }
        }
    }
}

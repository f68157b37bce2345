/*
 * Confirm button handler for InvoiceTypeChooser: copies the selected row's column-0 type code,
 * such as "M2", into Bootstrap.queryResults.filterStart and closes the window; with no selection
 * nothing happens.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

final class ConfirmListener3 extends SelectionAdapter {
	private InvoiceTypeChooser owner;
	
    ConfirmListener3(InvoiceTypeChooser chooser) {
        owner = chooser;
    }

    public final void widgetSelected(SelectionEvent selectionevent) {
    	TableItem items[];
        if((items = owner.table.getSelection()).length > 0) {
            String s = items[0].getText(0);
            Bootstrap.queryResults.filterStart = s;
            owner.window.close();
        }
    }
}

/*
 * Double-click or Enter handler for InvoiceTypeChooser's table: stores the selected row's type
 * code in Bootstrap.queryResults.filterStart and closes the window; with no selection nothing
 * happens.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowActivateListener2 implements Listener {
	private InvoiceTypeChooser owner;
	
    RowActivateListener2(InvoiceTypeChooser chooser) {
        owner = chooser;
    }

    public final void handleEvent(Event event) {
    	TableItem items[];
        if((items = owner.table.getSelection()).length > 0) {
            String s = items[0].getText(0);
            Bootstrap.queryResults.filterStart = s;
            owner.window.close();
        }
    }
}

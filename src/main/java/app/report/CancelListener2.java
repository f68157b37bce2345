/*
 * Cancel button handler for InvoiceTypeChooser: sets Bootstrap.queryResults.filterStart to an
 * empty string and closes the window, which ends the chooser's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener2 extends SelectionAdapter {
	private InvoiceTypeChooser owner;
	
    CancelListener2(InvoiceTypeChooser chooser) {
        owner = chooser;
    }

    public final void widgetSelected(SelectionEvent selectionevent) {
    	Bootstrap.queryResults.filterStart = "";
    	owner.window.close();
    }
}

/*
 * Unchecks each table row whose column 6 is non-empty and leaves the check state of every other
 * row as it is; it reads the table through the window given at construction.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClearUsedItemsListener implements Listener {
	private InvoiceEditWindow ticketPanel;

	ClearUsedItemsListener(InvoiceEditWindow window) {
		ticketPanel = window;
	}

	public final void handleEvent(Event event) {
		// unchecks every row whose column 6 already holds a value
		for(int i=0; i<this.ticketPanel.table.getItemCount(); i++) {
			if(this.ticketPanel.table.getItems()[i].getText(6).length() > 0) {
				this.ticketPanel.table.getItems()[i].setChecked(false);
			}
		}
	}
}

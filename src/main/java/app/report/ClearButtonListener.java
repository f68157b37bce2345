/*
 * Handles the dialog's clear button. It leaves the result "null", which the table click handler
 * takes as an order to blank the row's quantity column, and then closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearButtonListener
extends SelectionAdapter {
	private QuantityDialog dialog;

	ClearButtonListener(QuantityDialog quantityDialog) {
		super();
		this.dialog = quantityDialog;
	}

	@Override
	public final void widgetSelected(final SelectionEvent event) {
		OrderPanel.setCurrentUser("null");
		this.dialog.dialog.close();
	}
}

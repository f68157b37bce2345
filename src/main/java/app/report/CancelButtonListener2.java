/*
 * Handles the dialog's cancel button. It leaves an empty result, which the table click handler
 * treats as no change, and then closes the dialog shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelButtonListener2
extends SelectionAdapter {
	private QuantityDialog dialog;

	CancelButtonListener2(QuantityDialog quantityDialog) {
		super();
		this.dialog = quantityDialog;
	}

	@Override
	public final void widgetSelected(final SelectionEvent event) {
		OrderPanel.setCurrentUser("");
		this.dialog.dialog.close();
	}
}

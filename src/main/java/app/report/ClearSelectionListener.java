/*
 * Cancel action for DateRangeDialog2: it empties both shared result fields that
 * ConfirmRangeListener2 fills with the start and end dates, then closes the dialog's shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearSelectionListener extends SelectionAdapter {

	private DateRangeDialog2 dialog;

	ClearSelectionListener(final DateRangeDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		Bootstrap.queryResults.category = "";
		Bootstrap.queryResults.description = "";
		dialog.shell.close();
	}
}

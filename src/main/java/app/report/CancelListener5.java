/*
 * Cancel action for RocDateDialog: it empties Bootstrap.queryResults.category so that no date is
 * reported, then closes the dialog's shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener5 extends SelectionAdapter {

	private RocDateDialog dialog;

	CancelListener5(final RocDateDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		Bootstrap.queryResults.category = "";
		dialog.shell.close();
	}
}

/*
 * Closes the multi-select dialog's shell without touching the target text field, so the selection
 * is discarded.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener7 extends SelectionAdapter {
	private MultiSelectDialog dialog;

	CancelListener7(MultiSelectDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		dialog.shell.close();
	}
}

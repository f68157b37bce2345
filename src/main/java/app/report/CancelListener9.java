/*
 * Closes the multi-select dialog's shell when the cancel button is pressed, leaving the target
 * text cell unchanged.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelListener9 extends SelectionAdapter {
	private MultiSelectDialog4 dialog;

	CancelListener9(MultiSelectDialog4 dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		dialog.shell.close();
	}
}

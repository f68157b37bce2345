/*
 * Closes the class selection dialog's shell when cancel is pressed, adding nothing to pendingRows.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelSelectionAdapter extends SelectionAdapter {

	private ClassSelectDialog owner;

	CancelSelectionAdapter(ClassSelectDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.shell.close();
	}
}

/*
 * Rebuilds the class selection table from the dialog's rows, which clears every check mark and
 * recomputes pageSize.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshSelectionAdapter extends SelectionAdapter {

	private ClassSelectDialog owner;

	RefreshSelectionAdapter(ClassSelectDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {
		owner.refreshRows();
	}
}

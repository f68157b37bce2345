/*
 * Unchecks every row of the class selection table, so a following confirm adds nothing to
 * pendingRows.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeselectAllAdapter extends SelectionAdapter {

	private ClassSelectDialog owner;

	DeselectAllAdapter(ClassSelectDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < owner.table.getItemCount(); i++) {
			owner.table.getItems()[i].setChecked(false);
		}
	}
}

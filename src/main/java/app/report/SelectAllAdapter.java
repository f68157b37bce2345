/*
 * Checks every row of the class selection table, so a following confirm copies every slot into
 * pendingRows.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllAdapter extends SelectionAdapter {

	private ClassSelectDialog owner;

	SelectAllAdapter(ClassSelectDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < owner.table.getItemCount(); i++) {
			owner.table.getItems()[i].setChecked(true);
		}
	}
}

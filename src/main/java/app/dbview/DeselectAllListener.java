/*
 * Unticks each row of the editor table; the selected row and the loaded fields are unchanged.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全不選: unticks every row.
 */
final class DeselectAllListener extends SelectionAdapter {
	private TableEditorThread owner;

	DeselectAllListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.owner.table.getItemCount(); i++) {
			this.owner.table.getItem(i).setChecked(false);
		}
	}
}

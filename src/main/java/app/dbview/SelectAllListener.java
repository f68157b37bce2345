/*
 * Sets the check mark on each item of the owner's table in turn; an empty table leaves nothing to
 * do.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 全選: ticks every row.
 */
final class SelectAllListener extends SelectionAdapter {
	private TableEditorThread owner;

	SelectAllListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.owner.table.getItemCount(); i++) {
			this.owner.table.getItem(i).setChecked(true);
		}
	}
}

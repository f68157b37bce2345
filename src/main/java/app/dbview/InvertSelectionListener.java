/*
 * Flips the tick of each row in one pass, so ticked rows become unticked and the rest become
 * ticked.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 反向選: inverts the tick of every row.
 */
final class InvertSelectionListener extends SelectionAdapter {
	private TableEditorThread owner;

	InvertSelectionListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.owner.table.getItemCount(); i++) {
			this.owner.table.getItem(i).setChecked(!this.owner.table.getItem(i).getChecked());
		}
	}
}

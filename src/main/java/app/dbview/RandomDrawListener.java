package app.dbview;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills the rows of the virtual table on demand from the requested index to the end of the visible page.
 */
final class RandomDrawListener implements Listener {
	private TableEditorThread owner;

	RandomDrawListener(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		int end = Math.min(event.index + 20, this.owner.table.getItemCount());
		for (int i = event.index; i < end && i < this.owner.rows.size(); i++) {
			this.owner.table.getItem(i).setText((String[]) this.owner.rows.get(i));
		}
	}
}

package app.dbview;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills each row of the virtual table when it is asked for.
 */
final class RandomDrawListener implements Listener {
	private TableEditorThread owner;

	RandomDrawListener(TableEditorThread owner) {
		this.owner = owner;
	}

	/**
	 * SetData handler; each entry of owner.rows is the String[] of one row's cells, one string per
	 * column.
	 */
	public final void handleEvent(Event event) {
		// only the requested item: GTK also asks while the rows are being cleared
		if (event.index >= 0 && event.index < this.owner.rows.size()) {
			((TableItem) event.item).setText((String[]) this.owner.rows.get(event.index));
		}
	}
}
